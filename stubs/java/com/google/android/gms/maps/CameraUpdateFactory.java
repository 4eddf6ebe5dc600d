// Stand-in for Google Maps' CameraUpdateFactory: at zoom z, 256 pixels show 360 / 2^z degrees of longitude and that
// times cos(latitude) of latitude (see GoogleMap).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
	public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
		return new CameraUpdate(latLng, zoom, 0, 0);
	}

	/**
	 * Centres the bounds and takes the closest zoom (at most 21) at which they fit into width x height less the
	 * padding on each side.
	 */
	public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int width, int height, int padding) {
		LatLng sw = bounds.southwest;
		LatLng ne = bounds.northeast;
		LatLng centre = new LatLng((sw.latitude + ne.latitude) / 2, (sw.longitude + ne.longitude) / 2);
		double lngZoom = Math.log(360.0 * (width - 2 * padding) / 256 / (ne.longitude - sw.longitude)) / Math.log(2);
		// This uses the cosine of the centre latitude only, which approximates the real map's
		// Mercator projection.
		double latZoom = Math.log(360.0 * (height - 2 * padding) / 256 * Math.cos(Math.toRadians(centre.latitude)) / (ne.latitude - sw.latitude)) / Math.log(2);
		return new CameraUpdate(centre, (float)Math.min(21, Math.min(lngZoom, latZoom)), width, height);
	}
}
