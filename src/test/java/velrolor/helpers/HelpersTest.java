/*
 * Exercises the helper library's alarms, calendar events, image fetching, hashing and app info
 * through Robolectric shadows. Alarm checks diff the shadow alarm manager's scheduled list before
 * and after each addAlarm call. Calendar checks capture inserts in a test provider registered
 * under the calendar authority, and the image check runs the fetcher against a local stub server
 * and joins its FetchImages thread. Tests that change the default locale or time zone restore it
 * in finally.
 */
package velrolor.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CalendarContract.Events;

import java.io.File;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowBitmapFactory;

import stubserver.StubServer;

/** The library's helpers as a new caller would use them. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class HelpersTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void alarmsFallOnTheChosenWeekdaysAndToday() throws Exception {
		// Monday and Wednesday, slot 0 being Monday.
		assertEquals(setOf(Calendar.MONDAY, Calendar.WEDNESDAY),
				alarmDays(BitDays.createIntFromDays(new boolean[] { true, false, true, false, false, false, false }), 1));
		// "Today".
		assertEquals(setOf(Calendar.getInstance().get(Calendar.DAY_OF_WEEK)), alarmDays(-1, 10));
		// The weekend where the week starts on Saturday, on a thread of its own in case it never returns.
		Locale locale = Locale.getDefault();
		Locale.setDefault(new Locale("ar", "EG"));
		try {
			// 3 sets the first two day bits, which under a week starting on Saturday are Saturday
			// and Sunday.
			FutureTask<Set<Integer>> weekend = new FutureTask<Set<Integer>>(() -> alarmDays(3, 20));
			Thread thread = new Thread(weekend);
			// A daemon thread cannot keep the JVM alive if it is still hanging after the timeout.
			thread.setDaemon(true);
			thread.start();
			assertEquals(setOf(Calendar.SATURDAY, Calendar.SUNDAY), weekend.get(10, TimeUnit.SECONDS));
		} finally {
			Locale.setDefault(locale);
		}
	}

	/** Sets alarms at 10:30 on the days given and answers the weekdays they are scheduled on. */
	private Set<Integer> alarmDays(int days, int id) throws Exception {
		AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// Snapshot of alarms set by earlier calls, so only this call's alarms are counted.
		List<ScheduledAlarm> before = shadowOf(alarms).getScheduledAlarms();
		AlarmMgr.addAlarm(days, 10, 30, 7, id, new Intent("alarm"), context);
		List<ScheduledAlarm> scheduled = shadowOf(alarms).getScheduledAlarms();
		scheduled.removeAll(before);
		Set<Integer> weekdays = new HashSet<Integer>();
		for (ScheduledAlarm alarm : scheduled) {
			Calendar at = Calendar.getInstance();
			at.setTimeInMillis(alarm.getTriggerAtMs());
			assertEquals(10, at.get(Calendar.HOUR_OF_DAY));
			assertEquals(30, at.get(Calendar.MINUTE));
			// The first trigger lies within one week of now.
			assertTrue(alarm.getTriggerAtMs() - System.currentTimeMillis() < 7 * 24 * 3600 * 1000L);
			// A weekly alarm fires again after its first time.
			alarm.operation.send();
			alarm.operation.send();
			// The weekday is taken from the first trigger time read above.
			weekdays.add(at.get(Calendar.DAY_OF_WEEK));
		}
		return weekdays;
	}

	private static Set<Integer> setOf(Integer... days) {
		return new HashSet<Integer>(Arrays.asList(days));
	}

	@Test
	public void calendarEventKeepsItsEndAndLocation() {
		Robolectric.setupContentProvider(TestCalendarProvider.class, "com.android.calendar");
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		StringBuilder res = new StringBuilder();
		// 14:30 to 16:00 on the same day, with the location given second.
		assertTrue(new velrolor.helpers.Calendar(activity).addEvent("Concert", "Harbour stage", "Brass band",
				"05-07-2026 14:30", "05-07-2026 16:00", false, false, res));
		// res receives the new event's id; the provider numbers the first insert 1.
		assertEquals("1", res.toString());
		ContentValues event = TestCalendarProvider.events.get(0);
		// 90 minutes is 5,400,000 ms.
		assertEquals(90 * 60 * 1000L, event.getAsLong(Events.DTEND) - event.getAsLong(Events.DTSTART));
		assertEquals("Harbour stage", event.getAsString(Events.EVENT_LOCATION));
		// An all-day event is kept in UTC, from midnight of its own date.
		TimeZone zone = TimeZone.getDefault();
		// Oslo is set so a local midnight would differ from the UTC midnight the all-day event
		// must use.
		TimeZone.setDefault(TimeZone.getTimeZone("Europe/Oslo"));
		try {
			assertTrue(new velrolor.helpers.Calendar(activity).addEvent("Sail parade", "Harbour", "",
					"06-07-2026 00:00", "06-07-2026 00:00", true, false, new StringBuilder()));
		} finally {
			TimeZone.setDefault(zone);
		}
		event = TestCalendarProvider.events.get(1);
		assertEquals("UTC", event.getAsString(Events.EVENT_TIMEZONE));
		assertEquals(LocalDate.of(2026, 7, 6).atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli(), (long) event.getAsLong(Events.DTSTART));
	}

	/** A calendar provider with one calendar that keeps the events it is given. */
	public static class TestCalendarProvider extends ContentProvider {
		/**
		 * Static so the test can read what the provider instance stored; cleared when the provider
		 * is created.
		 */
		static final List<ContentValues> events = new ArrayList<ContentValues>();

		@Override
		public boolean onCreate() {
			events.clear();
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			MatrixCursor calendars = new MatrixCursor(projection);
			// One calendar row with id 7; the row has four values, so the projection asked for
			// must have four columns.
			calendars.addRow(new Object[] { 7, "festival@example.org", "Festival", "festival@example.org" });
			return calendars;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			events.add(values);
			// The id equals the list size, so the first insert gets 1 and the second 2.
			return ContentUris.withAppendedId(uri, events.size());
		}

		@Override
		public String getType(Uri uri) { return null; }

		@Override
		public int delete(Uri uri, String selection, String[] args) { return 0; }

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	@Test
	public void fetchedImagesAreReadBack() throws Exception {
		StubServer server = StubServer.start();
		try {
			File dir = new File(context.getCacheDir(), "fetched");
			dir.mkdirs();
			ArrayList<ImageObject> images = new ArrayList<ImageObject>();
			// A malformed URL and a file that is no image are skipped, and the rest still fetched.
			images.add(new ImageObject("no url", "no-url"));
			// A real URL whose body is not an image.
			images.add(new ImageObject(dk.pelnodex.tallshipsaalesund.Config.VERSION_URL, "version"));
			// With invalid data disallowed, decoding the version response fails, so it is not
			// saved as an image.
			ShadowBitmapFactory.setAllowInvalidImageData(false);
			for (String guid : new String[] { "img-sponsor-1", "img-sponsor-2" })
				images.add(new ImageObject(dk.pelnodex.tallshipsaalesund.Config.SERVER_URL + "image/" + guid, guid));
			new ImageFetcher(images, dir);
			// Joins the fetcher's thread, found by name, for up to 10 s each.
			for (Thread thread : Thread.getAllStackTraces().keySet())
				if (thread.getName().equals("FetchImages"))
					thread.join(10000);
			// Robolectric decodes a bitmap from any path: the saved files show where they went.
			ShadowBitmapFactory.setAllowInvalidImageData(true);
			// The non-image response left no file behind.
			assertFalse(new File(dir, "version.png").exists());
			// Entries 2 and 3 are the two sponsor images; each was saved as a non-empty PNG and
			// reads back.
			for (ImageObject image : images.subList(2, 4)) {
				assertTrue(new File(dir, image.GetId() + ".png").length() > 0);
				assertNotNull(image.GetImage(dir));
			}
		} finally {
			server.stop();
		}
	}

	@Test
	public void md5AndAppInfo() {
		// Fixed 32-digit lower-case hex digests; the second input checks a non-ASCII character.
		assertEquals("00411460f7c92d2124a67ea0f4cb5f85", Helpers.md5("363"));
		assertEquals("e4ec5f3205b96e00d7f70c2c992aee97", Helpers.md5("Ålesund"));
		// Package name, version code and version name, in parentheses.
		assertEquals("(dk.pelnodex.tallshipsaalesund, 1, 1.0)", Helpers.getAppInfo(context));
	}
}
