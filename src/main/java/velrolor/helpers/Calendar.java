package velrolor.helpers;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.CalendarContract.Calendars;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.Reminders;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class Calendar
{
	private static final String DEBUG_TAG = "CalendarActivity";
	static Boolean _connected = false;
	/**
	 * Set by GetCalenders and written into each inserted event, so GetCalenders must run before
	 * any insert.
	 */
	int _calId = -1; 
	SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy HH:mm");
	/**
	 * Only column 0 (_ID) is read, by getCalendarIcsAndBeyond.
	 */
	public static final String[] EVENT_PROJECTION = new String[] { 
	Calendars._ID, // 0
    Calendars.ACCOUNT_NAME, // 1
    Calendars.CALENDAR_DISPLAY_NAME, // 2
    Calendars.OWNER_ACCOUNT // 3
	};

	Activity _activity;

	public Calendar(Activity activity)
	{
		_activity = activity;
	}

	/**
	 * Returns -1 when the text does not match the pattern, and addEvent rejects -1 as an invalid
	 * time.
	 */
	private long getDateAsLongFromString(String date)
	{//"dd-MM-yyyy HH:mm";
		long l = -1;
		try
		{
			Date newDate = df.parse(date);
			l = newDate.getTime();
		}
		catch (ParseException e)
		{}
		return l;
	}

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	private boolean addEventIcsAndBeyond(long startTime, long endTime, String title, String location, String description, boolean allDay, boolean alarm, StringBuilder res)
	{
		ContentResolver cr = _activity.getContentResolver();
		ContentValues values = new ContentValues();
		// The calendar provider keeps all-day events in UTC, from midnight of their date.
		if (allDay) {
			// All-day times are kept in UTC from midnight, so adding the zone offset moves local
			// midnight to the same clock time in UTC. With an offset of +1 hour, local midnight is
			// 23:00 UTC on the day before, and adding one hour gives 00:00 UTC on the event's
			// date.
			startTime += TimeZone.getDefault().getOffset(startTime);
			endTime += TimeZone.getDefault().getOffset(endTime);
		}
		values.put(Events.DTSTART, startTime);
		values.put(Events.DTEND, endTime);
		values.put(Events.TITLE, title);
		values.put(Events.DESCRIPTION, description);
		values.put(Events.EVENT_LOCATION, location);
		values.put(Events.CALENDAR_ID, _calId);
		values.put(Events.ALL_DAY, allDay);
		values.put(Events.EVENT_TIMEZONE, allDay ? "UTC" : "Europe/Copenhagen");

		// The provider returns the new row's URI, and its last segment is the event id.
		Uri uri = cr.insert(Events.CONTENT_URI, values);
		
		// get the event ID that is the last element in the Uri 
        long eventID = Long.parseLong(uri.getLastPathSegment());
        res.append(eventID);

		if (alarm)
		{
			ContentValues valuesReminder = new ContentValues();
			// The reminder fires as an alert 15 minutes before the event.
			valuesReminder.put(Reminders.MINUTES, 15);
			valuesReminder.put(Reminders.EVENT_ID, eventID);
			valuesReminder.put(Reminders.METHOD, Reminders.METHOD_ALERT);
			cr.insert(Reminders.CONTENT_URI, valuesReminder);
		}
		return true;
	}
	
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	private boolean editEventIcsAndBeyond(long mEventId, StringBuilder res)
	{
		ContentValues values = new ContentValues();
		
		// The new title for the event
		values.put(Events.TITLE, "New event title");
		// Event-kolonnen som ID'et er parsed til. 
		// Dvs. i dette eksempel opdateeres værdien for events → _ID  = id
		Uri updateUri = ContentUris.withAppendedId(Events.CONTENT_URI, mEventId);
		// True only when exactly one row was changed.
		int rows = _activity.getContentResolver().update(updateUri, values, null, null);
		if(rows == 1)
			return true;
		else
			return false;
	}
	
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	private int deleteEventIcsAndBeyond(long mEventId, StringBuilder res)
	{
		//Event-kolonnen som ID'et er parsed til.
		Uri deleteUri = ContentUris.withAppendedId(Events.CONTENT_URI, mEventId);
		// Returns how many rows were removed, which is 0 when no event has this id.
		return _activity.getContentResolver().delete(deleteUri, null, null);
	}
	
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	private int getCalendarIcsAndBeyond()
	{
	    ContentResolver cr = _activity.getContentResolver();
	    Uri uri = Calendars.CONTENT_URI;   
	    Cursor cur = cr.query(uri, EVENT_PROJECTION,
	                             null, null, null);
	    int calId = -1;
	    // Only the first calendar is used
	    while (cur.moveToNext()) {
	        calId = (int)cur.getLong(0);
	        break;
	    }
	    cur.close();
		return calId;
	}
	
	public boolean addEvent(String title, String location, String description, String startDate, String endDate, Boolean allDay, Boolean alarm, StringBuilder res)
	{
		long startTime = getDateAsLongFromString(startDate);
		long endTime = getDateAsLongFromString(endDate);
		// Unparseable strings arrive as -1 and are rejected by the overload.
		return addEvent(title, location, description, startTime, endTime, allDay, alarm, res);
	}
	
	public boolean addEvent(String title, String location, String description, long startTime, long endTime, Boolean allDay, Boolean alarm, StringBuilder res)
	{
		// The calendar lookup runs before any time check, so a missing calendar is reported even
		// when the times are also bad.
		if (!GetCalenders())
		{
			res.append("Could not get a handle to the calendar");
			return false;
		}
		
		int allDayInt = allDay? 1 : 0;
		// All-day events end at their own start, so any given end time is ignored.
		if (allDay)
			endTime = startTime;

		if (startTime == -1 || endTime == -1)
		{
			res.append("Wrong start or end time in parameters");
			return false;
		}

		// Greater than HONEYCOMB_MR2 means ICS or later, which matches the TargetApi on the ICS
		// helpers. The helper appends the event id itself.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2)
			addEventIcsAndBeyond(startTime, endTime, title, location, description, allDay, alarm, res);
		else
		{
			ContentValues event = new ContentValues();
			event.put(Events.CALENDAR_ID, _calId);
			event.put(Events.TITLE, title);
			if (Helpers.isSet(description))
				event.put(Events.DESCRIPTION, description);
			event.put(Events.EVENT_LOCATION, location);

			if (allDay)
			{
				if (startTime!=-1)
				{
					
					event.put(Events.DTSTART, startTime);
					event.put(Events.DTEND, startTime);
				}
				else
				{
					res.append("Ugyldigt start tidspunkt - kunne ikke tilføjes til kalenderen");
					return false;
				}
			}
			else
			{
				if (startTime!=-1 && endTime!=-1)
				{
					event.put(Events.DTSTART, startTime);
					event.put(Events.DTEND, endTime);
				}
				else
				{
					res.append("Ugyldigt start eller slut tidspunkt - kunne ikke tilføjes til kalenderen");
					return false;
				}
			}

			event.put(Events.ALL_DAY, allDayInt);
			event.put(Events.STATUS, Events.STATUS_CONFIRMED);
			// The old provider is given these columns by raw name, each with value 0.
			event.put("visibility", 0);
			event.put("transparency", 0);

			if (alarm)
				event.put(Events.HAS_ALARM, 1);
			else
				event.put(Events.HAS_ALARM, 0);

			// getCalendarUriBase ends with a slash, so appending "events" forms the table URI.
			Uri eventsUri = Uri.parse(getCalendarUriBase() + "events");
			Uri event_uri = _activity.getContentResolver().insert(eventsUri, event);
			// Appends the last path segment, the new id, so both branches report the id in the
			// same form.
			res.append(event_uri.getPath().substring(event_uri.getPath().lastIndexOf('/') + 1));
		}
		return true;
	}
	
	public int delEntry(int id)
	{
		// The lookup result is ignored, because deleting by event id needs no calendar id.
		GetCalenders();
		
		int iNumRowsDeleted = 0;
		
		
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2)
			iNumRowsDeleted = deleteEventIcsAndBeyond(id,  new StringBuilder());
		else
		{		
		Uri eventsUri = Uri.parse(getCalendarUriBase() + "events");
		Uri eventUri = ContentUris.withAppendedId(eventsUri, id);
		iNumRowsDeleted = _activity.getContentResolver().delete(eventUri, null, null);
		Log.i(DEBUG_TAG, "Deleted " + iNumRowsDeleted + " calendar entry.");
		}
		return iNumRowsDeleted;
	}

	/**
	 * Returns true after storing a calendar id in _calId. On ICS and later the first calendar is
	 * used; on older versions the first selected calendar with a non-null name. It returns false
	 * when there is none.
	 */
	private boolean GetCalenders()
	{
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2)
		{
			_calId = getCalendarIcsAndBeyond();
			if (_calId == -1)
				return false;
			else
				return true;
		}
		else
		{
			Cursor managedCursor = null;
			String[] projection = new String[] { "_id", "name" };
			// Keeps only the calendars whose selected column is 1.
			String selection = "selected=1";
			String path = "calendars";
			managedCursor = getCalendarManagedCursor(projection, selection, path);
			if (managedCursor != null && managedCursor.moveToFirst())
			{
				Log.i(DEBUG_TAG, "Listing Selected Calendars Only");
				String calName;
				String calId;
				int nameColumn = managedCursor.getColumnIndex("name");
				int idColumn = managedCursor.getColumnIndex("_id");
				do
				{
					calName = managedCursor.getString(nameColumn);
					calId = managedCursor.getString(idColumn);
					Log.i(DEBUG_TAG, "Found Calendar '" + calName + "' (ID=" + calId + ")");
					if (calName != null)
					{
						_calId = Integer.parseInt(calId);
						return true;
					}
				}
				while (managedCursor.moveToNext());
			}
			else
			{
				Log.i(DEBUG_TAG, "No Calendars");
				return false;
			}
			// Reached when every selected calendar has a null name.
			return false;
		}
	}

	/**
	 * Tries the older authority first and falls back to com.android.calendar. Returns null when
	 * both fail. managedQuery ties the cursor's lifetime to the activity.
	 */
	private Cursor getCalendarManagedCursor(String[] projection, String selection, String path)
	{
		Cursor managedCursor = null;

		Uri calendars = Uri.parse("content://calendar/" + path);
		try
		{
			managedCursor = _activity.managedQuery(calendars, projection, selection, null, null);
		}
		catch (IllegalArgumentException e)
		{
			Log.w(DEBUG_TAG, "Failed to get provider at [" + calendars.toString() + "]");
		}
			
		if (managedCursor == null)
		{
			calendars = Uri.parse("content://com.android.calendar/" + path);
			try
			{
				managedCursor = _activity.managedQuery(calendars, projection, selection, null, null);
			}
			catch (IllegalArgumentException e)
			{
				Log.w(DEBUG_TAG, "Failed to get provider at [" + calendars.toString() + "]");
			}
		}
		return managedCursor;
	}

	/**
	 * Probes which calendar authority answers and returns its base with a trailing slash, or null
	 * when neither answers.
	 */
	private String getCalendarUriBase()
	{
		String calendarUriBase = null;
		Uri calendars = Uri.parse("content://calendar/calendars");
		Cursor managedCursor = null;
		try
		{
			managedCursor = _activity.managedQuery(calendars, null, null, null, null);
		}
		catch (Exception e)
		{}

		if (managedCursor != null)
		{
			calendarUriBase = "content://calendar/";
		}
		else
		{
			calendars = Uri.parse("content://com.android.calendar/calendars");
			try
			{
				managedCursor = _activity.managedQuery(calendars, null, null, null, null);
			}
			catch (Exception e)
			{}

			if (managedCursor != null)
			{
				calendarUriBase = "content://com.android.calendar/";
			}
		}
		return calendarUriBase;
	}
}
