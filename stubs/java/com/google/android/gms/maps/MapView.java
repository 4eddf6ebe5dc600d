// Stand-in for Google Maps' MapView: a plain FrameLayout that its GoogleMap draws the markers into.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
	private final GoogleMap map;

	public MapView(Context context, GoogleMapOptions options) {
		super(context);
		map = new GoogleMap(this, options.camera);
	}

	/**
	 * This does nothing because the map exists from the constructor. A real MapView needs onCreate
	 * forwarded first.
	 */
	public void onCreate(Bundle savedInstanceState) {
	}

	public void getMapAsync(OnMapReadyCallback callback) {
		map.deliver(callback);
	}
}
