/*
 * Keeps one Google Analytics tracker in a static field and sends event hits through it; init must
 * run before analyticsSendEvent, which otherwise meets a null tracker.
 */
package dk.pelnodex.tallshipsaalesund;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * Sends the app's analytics events to Google Analytics; init runs once at start.
 */
public class TSGoogleAnalytics {
	private static Tracker tracker;

	public static void init(Context context) {
		// A second call replaces the tracker with a new one.
		tracker = GoogleAnalytics.getInstance(context).newTracker(Config.GA_TRACKING_ID);
	}

	public static void analyticsSendEvent(String category, String action, String label, long value) {
		tracker.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).setValue(value).build());
	}
}
