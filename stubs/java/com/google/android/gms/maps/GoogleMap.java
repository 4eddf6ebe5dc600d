// Stand-in for Google Maps' GoogleMap: keeps markers, the camera and the visible region, draws no tiles. Into its view
// (light blue) it puts an ImageView per visible marker at the marker's point, and the info window above its marker.
// The visible region is shown in the view less the map padding.
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.VisibleRegion;

import java.util.ArrayList;

public class GoogleMap {
	public static final int MAP_TYPE_NORMAL = 1;

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);
	}

	public interface CancelableCallback {
		void onFinish();
	}

	private final FrameLayout view;
	private final UiSettings uiSettings = new UiSettings();
	private final ArrayList<Marker> markers = new ArrayList<>();
	private CameraPosition camera;
	private LatLngBounds region;
	private Marker infoWindowMarker;
	private View infoWindow;
	private InfoWindowAdapter infoWindowAdapter;
	private OnInfoWindowClickListener onInfoWindowClickListener;
	private OnMarkerClickListener onMarkerClickListener;
	private OnCameraChangeListener onCameraChangeListener;
	private int paddingLeft, paddingTop, paddingRight, paddingBottom;

	GoogleMap(FrameLayout view, CameraPosition camera) {
		this.view = view;
		view.setBackgroundColor(0xFFAAD3DF);
		setCamera(new CameraUpdate(camera.target, camera.zoom, 0, 0));
		// Points are placed by the view's size, so they are placed again when the size is known or changes.
		view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
				if(right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop)
					v.post(new Runnable() {
						@Override
						public void run() {
							draw();
						}
					});
			}
		});
	}

	void deliver(final OnMapReadyCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onMapReady(GoogleMap.this);
			}
		});
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public Projection getProjection() {
		return new Projection(new VisibleRegion(region));
	}

	public void setPadding(int left, int top, int right, int bottom) {
		paddingLeft = left;
		paddingTop = top;
		paddingRight = right;
		paddingBottom = bottom;
		draw();
	}

	// The stand-in draws no map content, so the map type changes nothing.
	public void setMapType(int type) {
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		onInfoWindowClickListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		onMarkerClickListener = listener;
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		onCameraChangeListener = listener;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(this, options);
		markers.add(marker);
		draw();
		return marker;
	}

	public void clear() {
		markers.clear();
		infoWindowMarker = null;
		draw();
	}

	public void moveCamera(CameraUpdate update) {
		setCamera(update);
		if(onCameraChangeListener != null)
			onCameraChangeListener.onCameraChange(camera);
	}

	// The animation ends at once.
	public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
		moveCamera(update);
		if(callback != null)
			callback.onFinish();
	}

	/** Called by Marker.showInfoWindow: the adapter's window, else its contents; none without an adapter. */
	public void showInfoWindow(final Marker marker) {
		if(infoWindowAdapter == null)
			return;
		View window = infoWindowAdapter.getInfoWindow(marker);
		if(window == null)
			window = infoWindowAdapter.getInfoContents(marker);
		if(window == null)
			return;
		// The adapter's view is added live, and any click listener it had is replaced. The real
		// map draws the info window as a still image, so only the info window listener sees clicks
		// there.
		window.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(onInfoWindowClickListener != null)
					onInfoWindowClickListener.onInfoWindowClick(marker);
			}
		});
		infoWindowMarker = marker;
		infoWindow = window;
		draw();
	}

	private void setCamera(CameraUpdate update) {
		camera = new CameraPosition(update.target, update.zoom);
		double degreesPerPixel = 360 / Math.pow(2, update.zoom) / 256;
		double halfLng = degreesPerPixel * (update.width > 0 ? update.width : width()) / 2;
		double halfLat = degreesPerPixel * (update.height > 0 ? update.height : height()) * Math.cos(Math.toRadians(update.target.latitude)) / 2;
		LatLng t = update.target;
		region = new LatLngBounds(new LatLng(t.latitude - halfLat, t.longitude - halfLng), new LatLng(t.latitude + halfLat, t.longitude + halfLng));
		draw();
	}

	// The size of the view less the padding.
	private int width() {
		return (view.getWidth() > 0 ? view.getWidth() : view.getResources().getDisplayMetrics().widthPixels) - paddingLeft - paddingRight;
	}

	private int height() {
		return (view.getHeight() > 0 ? view.getHeight() : view.getResources().getDisplayMetrics().heightPixels) - paddingTop - paddingBottom;
	}

	/** Called by Marker when its icon or visibility changes: puts the visible markers and the info window in the view again. */
	public void draw() {
		view.removeAllViews();
		if(infoWindowMarker != null && !infoWindowMarker.visible)
			infoWindowMarker = null;
		float infoX = 0, infoBottom = 0;
		for(final Marker marker : markers) {
			if(!marker.visible)
				continue;
			ImageView icon = new ImageView(view.getContext());
			// An icon is required here. Unlike the real map, no default pin stands in for a marker
			// without one.
			icon.setImageResource(marker.icon.resourceId);
			LatLng p = marker.getPosition();
			float x = (float)((p.longitude - region.southwest.longitude) / (region.northeast.longitude - region.southwest.longitude) * width()) + paddingLeft;
			float y = (float)((region.northeast.latitude - p.latitude) / (region.northeast.latitude - region.southwest.latitude) * height()) + paddingTop;
			int w = icon.getDrawable().getIntrinsicWidth();
			int h = icon.getDrawable().getIntrinsicHeight();
			icon.setTranslationX(x - marker.anchorU * w);
			icon.setTranslationY(y - marker.anchorV * h);
			icon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// As the real map does unless the listener consumes the click: info window, then centre on the marker.
					if(onMarkerClickListener == null || !onMarkerClickListener.onMarkerClick(marker)) {
						marker.showInfoWindow();
						moveCamera(new CameraUpdate(marker.getPosition(), camera.zoom, 0, 0));
					}
				}
			});
			view.addView(icon, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			if(marker == infoWindowMarker) {
				infoX = x - marker.anchorU * w + w / 2f;
				infoBottom = y - marker.anchorV * h;
			}
		}
		if(infoWindowMarker != null) {
			infoWindow.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
			infoWindow.setTranslationX(infoX - infoWindow.getMeasuredWidth() / 2f);
			infoWindow.setTranslationY(infoBottom - infoWindow.getMeasuredHeight());
			view.addView(infoWindow, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
	}
}
