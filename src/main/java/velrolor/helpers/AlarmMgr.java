package velrolor.helpers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

public class AlarmMgr
{
	public static void addAlarm(int daysInt, int hour, int min, int repeatEveryDay, int id, Intent intent, Context context)
	{
		AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

		// Day i in the loop below is the index into this 7-slot array, so each alarm uses request
		// code id + i and one id covers up to seven alarms (id .. id+6).
		boolean[] daysArr = BitDays.createDaysArray(daysInt);
		int i = 0;
		for (boolean dayBool : daysArr)
		{
			if (dayBool)
			{
				// Slot i counts from Monday, getNextOccurrence from Sunday.
				Calendar cal = Helpers.getNextOccurrence((i + 1) % 7, hour, min);
				// Set the alarm to start at approximately hour, min.
				long alertTime = cal.getTimeInMillis();
			
				// The request code and flags must match the ones cancelAlarm builds for the same day,
				// or the cancel will not find this alarm. A one-shot intent would end a repeating
				// alarm after its first firing.
				PendingIntent pendingintent = PendingIntent.getBroadcast(context, id + i, intent, 0);
			
				// repeatEveryDay is a count of days, turned into milliseconds; 1 gives 86,400,000
				// ms and 7 gives a weekly repeat. The long cast comes first so large counts do not
				// overflow int.
				if (repeatEveryDay != 0)
					alarmMgr.setRepeating(AlarmManager.RTC, alertTime, (long)repeatEveryDay * AlarmManager.INTERVAL_DAY, pendingintent);
				else
					alarmMgr.set(AlarmManager.RTC, alertTime, pendingintent);
			}
			i++;
		}
	}

	public static void addAlarm(Calendar cal, int triggerAlarmBeforeInMinutes, int id, Intent intent, Context context)
	{
		AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

		// This changes the caller's Calendar in place; with 30 minutes, an event at 10:00 fires at
		// 09:30.
		cal.add(Calendar.MINUTE, -1 * triggerAlarmBeforeInMinutes); // Adjust to trigger early
		long alertTime = cal.getTimeInMillis();
		
		long now = Calendar.getInstance().getTimeInMillis();
		// An alert time that is already past is dropped without setting anything.
		if(alertTime > now)
		{
			PendingIntent pendingintent = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_ONE_SHOT);			
			alarmMgr.set(AlarmManager.RTC, alertTime, pendingintent);
		}
	}
	
	/**
	 * This walks the days the same way as addAlarm, so daysInt, id and the intent must be the ones
	 * used when the alarm was added.
	 */
	public static void cancelAlarm(int daysInt, int hour, int min, int id, Intent intent, Context context)
	{
		AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

		boolean[] daysArr = BitDays.createDaysArray(daysInt);
		int i = 0;
		for (boolean dayBool : daysArr)
		{
			if (dayBool)
			{
				PendingIntent pendingintent = PendingIntent.getBroadcast(context, id + i, intent, 0);
				alarmMgr.cancel(pendingintent);
			}
			i++;
		}
	}

	public static void cancelAlarm(int id, Intent intent, Context context)
	{
		AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			
		PendingIntent pendingintent = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_ONE_SHOT);
		alarmMgr.cancel(pendingintent);
		
	}


}
