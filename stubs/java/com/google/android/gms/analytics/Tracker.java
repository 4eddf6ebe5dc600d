// Stand-in for Google Analytics' Tracker: keeps every hit it was sent, in order.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Tracker {
	public final List<Map<String, String>> sent = new ArrayList<>();

	Tracker() {
	}

	public void send(Map<String, String> hit) {
		sent.add(hit);
	}
}
