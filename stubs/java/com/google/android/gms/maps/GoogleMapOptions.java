// Stand-in for Google Maps' GoogleMapOptions: only the camera is used; the stand-in draws no compass or zoom controls.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class GoogleMapOptions {
	CameraPosition camera = new CameraPosition(new LatLng(0, 0), 0);

	/**
	 * Lite mode changes nothing here. The real map then shows a still image.
	 */
	public GoogleMapOptions liteMode(boolean enabled) {
		return this;
	}

	public GoogleMapOptions camera(CameraPosition camera) {
		this.camera = camera;
		return this;
	}

	public GoogleMapOptions compassEnabled(boolean enabled) {
		return this;
	}

	public GoogleMapOptions zoomControlsEnabled(boolean enabled) {
		return this;
	}
}
