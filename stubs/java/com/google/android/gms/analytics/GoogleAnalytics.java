// Stand-in for Google Analytics' GoogleAnalytics: one instance, one Tracker per tracking id, nothing is sent anywhere.
package com.google.android.gms.analytics;

import android.content.Context;

import java.util.HashMap;

public class GoogleAnalytics {
	private static GoogleAnalytics instance;
	private final HashMap<String, Tracker> trackers = new HashMap<>();

	public static GoogleAnalytics getInstance(Context context) {
		if(instance == null)
			instance = new GoogleAnalytics();
		return instance;
	}

	public Tracker newTracker(String trackingId) {
		if(!trackers.containsKey(trackingId))
			trackers.put(trackingId, new Tracker());
		return trackers.get(trackingId);
	}
}
