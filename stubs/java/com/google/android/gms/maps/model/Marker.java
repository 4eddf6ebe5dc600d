// Stand-in for Google Maps' Marker: keeps position, icon, anchor and visibility; the GoogleMap draws it.
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

public final class Marker {
	private final GoogleMap map;
	private final LatLng position;
	// Read by GoogleMap when it draws the marker.
	public final float anchorU;
	public final float anchorV;
	public BitmapDescriptor icon;
	public boolean visible = true;

	public Marker(GoogleMap map, MarkerOptions options) {
		this.map = map;
		position = options.position;
		icon = options.icon;
		anchorU = options.anchorU;
		anchorV = options.anchorV;
	}

	public LatLng getPosition() {
		return position;
	}

	public void setIcon(BitmapDescriptor icon) {
		this.icon = icon;
		map.draw();
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
		map.draw();
	}

	public void showInfoWindow() {
		map.showInfoWindow(this);
	}
}
