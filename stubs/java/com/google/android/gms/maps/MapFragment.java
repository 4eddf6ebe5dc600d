// Stand-in for Google Maps' MapFragment: its view is a plain FrameLayout that its GoogleMap draws the markers into;
// the map is handed out once that view exists.
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;

public class MapFragment extends Fragment {
	private GoogleMap map;
	private final ArrayList<OnMapReadyCallback> waiting = new ArrayList<>();

	public static MapFragment newInstance() {
		return new MapFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FrameLayout view = new FrameLayout(getActivity());
		map = new GoogleMap(view, new GoogleMapOptions().camera);
		for(OnMapReadyCallback callback : waiting)
			map.deliver(callback);
		waiting.clear();
		return view;
	}

	public void getMapAsync(OnMapReadyCallback callback) {
		if(map == null)
			waiting.add(callback);
		else
			map.deliver(callback);
	}
}
