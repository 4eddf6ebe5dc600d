// Stand-in for Google Maps' BitmapDescriptor: keeps the drawable resource id of a marker icon.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
	// Read by GoogleMap when it draws the marker.
	public final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}
}
