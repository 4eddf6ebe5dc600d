// Stand-in for Google Maps' CameraUpdate: where the camera looks, how close, and for which view size (0: the map's own).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
	final LatLng target;
	final float zoom;
	final int width;
	final int height;

	CameraUpdate(LatLng target, float zoom, int width, int height) {
		this.target = target;
		this.zoom = zoom;
		this.width = width;
		this.height = height;
	}
}
