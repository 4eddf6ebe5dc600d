// Stand-in for Google Maps' BitmapDescriptorFactory: icons from drawable resources only.
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {
	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(resourceId);
	}
}
