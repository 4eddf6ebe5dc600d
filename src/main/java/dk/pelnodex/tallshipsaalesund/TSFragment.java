package dk.pelnodex.tallshipsaalesund;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * Base of the app's screens: inflates getLayout(), reads the guid and the fromOtherView flag that
 * switchToFragment put in the arguments, and routes through MainActivity.
 */
public abstract class TSFragment extends Fragment {
	/**
	 * Argument keys written by MainActivity.showFragment and read back here.
	 */
	static final String ARG_GUID = "guid";
	static final String ARG_FROM_OTHER_VIEW = "fromOtherView";

	/** The item this screen shows, or null for a tab's first screen. */
	protected String currentGuid;

	protected abstract int getLayout();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments currentGuid stays null, which is the same as a tab's first screen.
		if(getArguments() != null)
			currentGuid = getArguments().getString(ARG_GUID);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the view to the container
		// itself.
		return inflater.inflate(getLayout(), container, false);
	}

	/** True when this screen was opened from a screen of another tab. */
	protected boolean fromOtherView() {
		return getArguments() != null && getArguments().getBoolean(ARG_FROM_OTHER_VIEW);
	}

	protected void setTitle(String title) {
		getActivity().setTitle(title);
	}

	public static void switchToFragment(int tab, String guid) {
		switchToFragment(tab, guid, false);
	}

	public static void switchToFragment(int tab, String guid, boolean fromOtherView) {
		// Relies on MainActivity.current, which is set in its onCreate; before that this throws a
		// NullPointerException.
		MainActivity.current.showFragment(tab, guid, fromOtherView);
	}

	/** Puts a small lite-mode map with one pin at the given place into group. */
	protected void addLiteMapView(Bundle savedInstanceState, ViewGroup group, final double lat, final double lng, float zoom, final int pinRes) {
		// Lite mode draws a still map image, centred on the pin at the given zoom.
		GoogleMapOptions options = new GoogleMapOptions().liteMode(true).camera(CameraPosition.fromLatLngZoom(new LatLng(lat, lng), zoom));
		MapView mapView = new MapView(getActivity(), options);
		// The MapView gets onCreate here; no later lifecycle calls are forwarded to it.
		mapView.onCreate(savedInstanceState);
		group.addView(mapView);
		mapView.getMapAsync(new OnMapReadyCallback() {
			@Override
			public void onMapReady(GoogleMap map) {
				// lat, lng and pinRes are final so this callback, which runs once the map is
				// ready, can use them.
				map.addMarker(new MarkerOptions().position(new LatLng(lat, lng)).icon(BitmapDescriptorFactory.fromResource(pinRes)));
			}
		});
	}
}
