/*
 * Shows points of interest as markers on a Google map, which the user can narrow with category
 * toggles and a text search, or shows a single point when currentGuid is set. Once Play Services
 * are present, onActivityCreated wires up the filter view and onResume calls initMap. The
 * map-ready callback then builds the markers with updateMarkers and frames them through
 * filterMarkers. filterMarkers works out visibility on a background thread from the shared
 * marker_reference and filterItems maps and hands the result to the UI thread, which fits the
 * camera and shows or hides markers. The camera change listener keeps the min/max corner fields at
 * the last visible region, which is the view shown when nothing matches.
 */
package dk.pelnodex.tallshipsaalesund.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMap.InfoWindowAdapter;
import com.google.android.gms.maps.GoogleMap.OnInfoWindowClickListener;
import com.google.android.gms.maps.GoogleMap.OnMarkerClickListener;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import dk.pelnodex.tallshipsaalesund.Config;
import dk.pelnodex.tallshipsaalesund.R;
import dk.pelnodex.tallshipsaalesund.TSFragment;
import dk.pelnodex.tallshipsaalesund.TSHelper;
import dk.pelnodex.tallshipsaalesund.model.ModelDesc;
import dk.pelnodex.tallshipsaalesund.model.ModelPoi;
import dk.pelnodex.tallshipsaalesund.view.TSFilterView;
import dk.pelnodex.tallshipsaalesund.view.TSFilterView.FilterClickListener;
import dk.pelnodex.tallshipsaalesund.view.TSFilterView.FilterEntry;

import velrolor.helpers.Helpers;

import java.util.ArrayList;
import java.util.HashMap;

import json.TSData.Category;

public class FrMap extends TSFragment {
    /**
     * Pixels for 55dp, subtracted from Config.HEIGHT whenever the camera is fitted to bounds; set
     * in onActivityCreated.
     */
    private int heightCompensation;
    private GoogleMap map;
    private MapFragment fragment;
    /**
     * Search index holding, for each POI, its lowercased keywords followed by the lowercased words
     * of its title; filled by updateMarkers only in the all-POIs mode.
     */
    HashMap<ModelPoi, String[]> filterItems = new HashMap<>();
    /**
     * Background worker started by filterMarkers; it is null whenever no filtering pass is
     * running, and it is set and cleared only while synchronized on the fragment.
     */
    Thread filterThread;
    /**
     * Set by each filter request and cleared at the start of each pass; if it is set again
     * mid-pass, that pass skips posting its stale result and the loop runs again.
     */
    boolean needFiltering;
    TSFilterView filterView;
    /**
     * Static, so the category toggles are built from preferences once per process and shared by
     * every FrMap instance; a later toggle updates the entry and its preference together.
     */
    private static ArrayList<FilterEntry> filter;
    /**
     * Marker currently drawn with the selected icon; reset to null whenever updateMarkers clears
     * the map.
     */
    Marker selectedMarker;

    /**
     * Fallback bounding box corners: these starting values set the initial camera centre, and
     * onCameraChange overwrites them with the last visible region, which filterMarkers shows when
     * no marker is visible.
     */
    float minlat = 62.466457f;
    float minlng = 6.141951f;
    float maxlat = 62.479565f;
    float maxlng = 6.169548f;

    /**
     * Maps each marker on the map to its POI; rebuilt by updateMarkers and read by the filter
     * thread, the info window and the click listeners.
     */
    private HashMap<Marker, ModelPoi> marker_reference = new HashMap<>();
    /**
     * Pixels for 40dp, used as padding when fitting the camera to bounds.
     */
    private int markerPadding;

    /**
     * Latest search text; a blank value means the category toggles alone decide visibility.
     */
    String searchString = "";


    @Override
    protected int getLayout() {
        return R.layout.fragment_map;
    }

    @Override
    public void onStart() {
        super.onStart();
        setTitle(getString(R.string.title_map));
    }

    @Override
    public void onStop() {
        super.onStop();
        // Hides the soft keyboard opened for the search bar, so it does not stay up after the
        // fragment leaves the screen.
        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getView().findViewById(R.id.searchbar_input).getWindowToken(), 0);
    }

    private String catName(Category category) {
        // Takes the content of the category's first description, so each category needs at least
        // one description or get(0) throws.
        return category.getDesc().get(0).getContent();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // All setup here, including filterView, runs only when Play Services are available;
        // onResume checks the same status before calling initMap.
        if(GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity().getApplicationContext()) == ConnectionResult.SUCCESS) {
            markerPadding = Helpers.convertDipToPixels(getActivity(), 40);
            heightCompensation = Helpers.convertDipToPixels(getActivity(), 55);

            // Each category starts active unless a FILTER-<id> preference stores false.
            if (filter == null) {
                filter = new ArrayList<>();
                SharedPreferences prefs = getActivity().getSharedPreferences("Tallships", Context.MODE_PRIVATE);
                for(Category category : TSHelper.getOrigCategory()) {
                    boolean active = prefs.getBoolean("FILTER-" + category.getId(), true);
                    filter.add(new FilterEntry(category.getId(), catName(category), TSHelper.getImageRessource(category, true, false), TSHelper.getImageRessource(category, false, false), active));
                }
            }

            filterView = (TSFilterView) getView().findViewById(R.id.map_filter);
            filterView.setFilterList(filter);
            // Each keystroke stores the text and requests an animated refilter; rapid typing folds
            // into a running pass through needFiltering.
            filterView.addSearchWatcher(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    searchString = s.toString();
                    filterMarkers(true);
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            filterView.setSearchHint(getString(R.string.map_search_hint));
            filterView.setOnFilterClickListener(new FilterClickListener() {
                @Override
                public void onClick(FilterEntry entry, FilterEntry[] list) {
                    // Flips the toggle, persists it under the same FILTER-<id> key read above, and
                    // refilters with animation.
                    entry.active = !entry.active;
                    getActivity().getSharedPreferences("Tallships", Context.MODE_PRIVATE).edit().putBoolean("FILTER-" + entry.id, entry.active).commit();
                    filterMarkers(true);
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The status code from isGooglePlayServicesAvailable is passed to getErrorDialog, so the
        // dialog matches the reported problem.
        if(GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity().getApplicationContext()) != ConnectionResult.SUCCESS) {
            GooglePlayServicesUtil.getErrorDialog(GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity()
                    .getApplicationContext()), getActivity(), 0).show();
        }
        else {
            initMap();
        }
    }

    /**
     * Synchronized with the reset block at the end of the thread, so checking and starting
     * filterThread cannot interleave with clearing it. With currentGuid set no thread starts,
     * because filterItems is left empty in that mode.
     */
    private synchronized void filterMarkers(final boolean animate) {
        needFiltering = true;
        if(filterThread == null && currentGuid == null) {
            filterThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Loops until a pass finishes with no new request; each pass rebuilds
                    // visibility from scratch using the current searchString and toggles.
                    while(needFiltering) {
                        needFiltering = false;
                        final HashMap<Marker, Boolean> markerVisible = new HashMap<>();

                        // Lowercased and split on single spaces; a POI stays visible only if every
                        // word matches.
                        String[] searchwords = searchString.toLowerCase().split(" ");
                        String[] extrawords = new String[searchwords.length];
                        for(int i = 0;i < searchwords.length;i++) {
                            // Words with å, ø or æ get an alternate spelling with aa, oe and ae,
                            // so that "ålesund" also matches "aalesund". Words without these
                            // letters leave a null entry, and the null check below skips it.
                            if(searchwords[i].indexOf('\u00e5') >= 0 || searchwords[i].indexOf('\u00f8') >= 0 || searchwords[i].indexOf('\u00e6') >= 0)
                                extrawords[i] = searchwords[i].replaceAll("æ", "ae").replaceAll("ø", "oe").replaceAll("å", "aa");
                        }
                        for(Marker marker : marker_reference.keySet()) {
                            ModelPoi poi = marker_reference.get(marker);
                            // With a blank search, visibility comes only from the toggle of the
                            // POI's category.
                            if(searchString.trim().length() == 0) {
                                markerVisible.put(marker, filterView.getFilterFromId(poi.category.getId()).active);
                            }
                            else {
                                // Each search word must be a prefix of some word in the POI's
                                // index, and the loop stops at the first word without a match. For
                                // example, "tall shi" matches a title "Tall Ships Race": "tall"
                                // prefixes "tall" and "shi" prefixes "ships". While a search is
                                // active, category toggles are ignored.
                                boolean found = false;
                                String[] name = filterItems.get(poi);
                                for(int i = 0;i < searchwords.length;i++) {
                                    found = false;
                                    for(String n : name)
                                        if(n.startsWith(searchwords[i]) || (extrawords[i] != null && n.startsWith(extrawords[i])))
                                            found = true;
                                    if(!found)
                                        break;
                                }

                                markerVisible.put(marker, found);
                            }
                        }

                        // Posts only if no newer request arrived during this pass and the fragment
                        // is still attached; otherwise the loop runs again with fresher input.
                        if(!needFiltering && getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Collects the positions of all markers that will be visible.
                                    LatLngBounds.Builder builder = new LatLngBounds.Builder();
                                    boolean _found = false;
                                    for(Marker m : markerVisible.keySet())
                                        if(markerVisible.get(m)) {
                                            builder.include(m.getPosition());
                                            _found = true;
                                        }

                                    if(_found) {
                                        // Fits the widened bounds into Config.WIDTH by
                                        // Config.HEIGHT minus heightCompensation, with
                                        // markerPadding; a non-animated request still animates,
                                        // but for 1 ms.
                                        LatLngBounds bounds = adjustBoundsForMaxZoomLevel(builder.build());
                                        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds, Config.WIDTH, Config.HEIGHT - heightCompensation, markerPadding);
                                        map.animateCamera(cameraUpdate, animate ? 300 : 1, null);

                                    }
                                    else {
                                        // No visible marker: goes back to the last visible region
                                        // saved by onCameraChange, or to the starting corners if
                                        // the camera has not changed yet.
                                        LatLngBounds bounds = new LatLngBounds(new LatLng(minlat, minlng), new LatLng(maxlat, maxlng));
                                        if(animate)
                                            map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, Config.WIDTH, Config.HEIGHT - heightCompensation, markerPadding), 300, null);
                                        else
                                            map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, Config.WIDTH, Config.HEIGHT - heightCompensation, markerPadding));
                                    }

                                    // Visibility is applied after the camera update has been
                                    // started.
                                    for(Marker m : markerVisible.keySet()) {
                                        m.setVisible(markerVisible.get(m));
                                    }
                                }
                            });

                        }
                    }
                    // Reset when the loop exits, so the next filterMarkers call starts a new
                    // thread; a request made after the loop's last check starts it here.
                    synchronized(FrMap.this) {
                        filterThread = null;
                        if(needFiltering)
                            filterMarkers(animate);
                    }
                }
            });
            filterThread.start();
        }
    }

    /**
     * When we only have a very small geographical area to display, a
     * zoom level may be calculated to be higher than is possible to render
     * a pleasing image.
     * If the bounding box spans less than 0.002 degrees in latitude (or else in longitude),
     * it is widened in that direction.
     *
     * @param bounds the bounds to adjust
     * @return the adjusted lat lng bounds
     */
    private LatLngBounds adjustBoundsForMaxZoomLevel(LatLngBounds bounds) {
        LatLng sw = bounds.southwest;
        LatLng ne = bounds.northeast;
        double deltaLat = Math.abs(sw.latitude - ne.latitude);
        double deltaLon = Math.abs(sw.longitude - ne.longitude);

        final double minDelta = 0.002;
        // Example: a latitude span of 0.001 moves each edge out by 0.002 - 0.0005 = 0.0015, giving
        // a span of 0.004. Longitude is widened only when latitude is not, so a single point (both
        // spans 0) is widened in latitude only, by 0.002 on each side.
        if (deltaLat < minDelta) {
            sw = new LatLng(sw.latitude - (minDelta - deltaLat / 2.0d), sw.longitude);
            ne = new LatLng(ne.latitude + (minDelta - deltaLat / 2.0d), ne.longitude);
            bounds = new LatLngBounds(sw, ne);
        }
        else if (deltaLon < minDelta) {
            sw = new LatLng(sw.latitude, sw.longitude - (minDelta - deltaLon / 2.0d));
            ne = new LatLng(ne.latitude, ne.longitude + (minDelta - deltaLon / 2.0d));
            bounds = new LatLngBounds(sw, ne);
        }

        return bounds;
    }

    /**
     * Removes all markers and resets the selection, the marker map and the search index before
     * rebuilding, so no stale marker stays referenced.
     */
    private void updateMarkers() {
        map.clear();
        selectedMarker = null;
        marker_reference.clear();
        filterItems.clear();
        // All-POIs mode adds a marker and a search index entry for each POI; single-POI mode adds
        // only that POI's marker and no index.
        if(currentGuid == null) {
            for(ModelPoi poi : TSHelper.getPois()) {
                ArrayList<String> f = new ArrayList<>();
                for(String tag : poi.keywords)
                    f.add(tag.toLowerCase());
                for(String tag : poi.getDesc(ModelDesc.DescType.TITLE).split(" "))
                    f.add(tag.toLowerCase());
                filterItems.put(poi, f.toArray(new String[f.size()]));

                BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(TSHelper.getImageRessource(poi.category, false, true));
                // Anchored at the bottom centre of the icon, so the icon's lower edge sits on the
                // POI position. The icon with the first flag false is swapped for the true variant
                // when the marker is selected.
                MarkerOptions mo = new MarkerOptions().anchor(.5f, 1f).position(new LatLng(poi.lat, poi.lng)).icon(icon);
                marker_reference.put(map.addMarker(mo), poi);
            }
        }
        else {
            ModelPoi poi = TSHelper.getPoi(currentGuid);
            BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(TSHelper.getImageRessource(poi.category,false, true));
            MarkerOptions mo = new MarkerOptions().anchor(.5f, 1f).position(new LatLng(poi.lat, poi.lng)).icon(icon);
            marker_reference.put(map.addMarker(mo), poi);
        }
    }

    private void initMap() {
        // The MapFragment is created and added only once; later resumes reuse it but still call
        // getMapAsync, so the listeners and markers are set up again on each resume.
        if(fragment == null) {
            GoogleMapOptions options = new GoogleMapOptions();
            options.compassEnabled(true);
            options.zoomControlsEnabled(false);
            // Single-POI mode starts centred on that POI at zoom 15.
            if(currentGuid != null) {
                ModelPoi poi = TSHelper.getPoi(currentGuid);
                options.camera(CameraPosition.fromLatLngZoom(new LatLng(poi.lat, poi.lng), 15));
            }
            else {
                // The camera starts at the centre of the corner values. filterMarkers(false) later
                // moves the camera anyway.
                options.camera(CameraPosition.fromLatLngZoom(new LatLng((minlat + maxlat) / 2, (minlng + maxlng) / 2), 15));
            }
            fragment = MapFragment.newInstance();
            // Above API 17 the map is nested with the child fragment manager; older versions use
            // the activity's fragment manager.
            if(Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
                getChildFragmentManager()
                        .beginTransaction()
                        .replace(R.id.map, fragment)
                        .commit();
            }
            else {//For all api versions up to 17
                getFragmentManager()
                        .beginTransaction()
                        .replace(R.id.map, fragment)
                        .commit();
            }
        }

        fragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                map = googleMap;
                map.getUiSettings().setZoomControlsEnabled(false);
                map.getUiSettings().setCompassEnabled(true);
                // Padding of 130dp at the top and 65dp at the bottom keeps controls and camera
                // fits out of those strips of the screen.
                map.setPadding(0, Helpers.convertDipToPixels(getActivity(), 130), 0, Helpers.convertDipToPixels(getActivity(), 65));
                map.setInfoWindowAdapter(new InfoWindowAdapter() {
                    @Override
                    public View getInfoWindow(Marker marker) {
                        // Builds the whole info window from the POI's uppercased title; because
                        // this method never returns null, getInfoContents is not consulted.
                        View view = View.inflate(getActivity(), R.layout.item_mapinfo, null);
                        ModelPoi poi = marker_reference.get(marker);
                        for(ModelDesc desc : poi.desc)
                            if(desc.type == ModelDesc.DescType.TITLE) {
                                Helpers.setText(view, R.id.info_text, desc.content.toUpperCase());
                                break;
                            }
                        return view;
                    }

                    @Override
                    public View getInfoContents(Marker marker) {
                        return null;
                    }
                });
                map.setOnMarkerClickListener(new OnMarkerClickListener() {
                    @Override
                    public boolean onMarkerClick(Marker marker) {
                        // Restores the normal icon of the previously selected marker and gives the
                        // clicked one the selected icon; returning false keeps the map's default
                        // handling, which opens the info window.
                        if(selectedMarker != marker) {
                            if(selectedMarker != null)
                                selectedMarker.setIcon(BitmapDescriptorFactory.fromResource(TSHelper.getImageRessource(marker_reference.get(selectedMarker).category, false, true)));
                            selectedMarker = marker;
                            if(selectedMarker != null)
                                selectedMarker.setIcon(BitmapDescriptorFactory.fromResource(TSHelper.getImageRessource(marker_reference.get(selectedMarker).category, true, true)));
                        }
                        return false;
                    }
                });
                map.setOnInfoWindowClickListener(new OnInfoWindowClickListener() {
                    @Override
                    public void onInfoWindowClick(Marker marker) {
                        ModelPoi poi = marker_reference.get(marker);
                        // In single-POI mode the click goes back; otherwise BIGSHIP and SMALLSHIP
                        // POIs call switchToFragment with 0 and all other POIs with 2.
                        if (currentGuid != null) {
                            getActivity().onBackPressed();
                        } else if (poi.category != null && (poi.category.getId_name().equals("BIGSHIP") || poi.category.getId_name().equals("SMALLSHIP")))
                            switchToFragment(0, poi.id, true);
                        else
                            switchToFragment(2, poi.id, true);
                    }
                });
                map.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
                    @Override
                    public void onCameraChange(CameraPosition cameraPosition) {
                        // Stores the visible region in the corner fields used as the no-match
                        // fallback, and in preferences under the MAP_ keys.
                        LatLngBounds bounds = map.getProjection().getVisibleRegion().latLngBounds;
                        minlat = (float)bounds.southwest.latitude;
                        minlng = (float)bounds.southwest.longitude;
                        maxlat = (float)bounds.northeast.latitude;
                        maxlng = (float)bounds.northeast.longitude;

                        getActivity().getSharedPreferences("Tallships", Context.MODE_PRIVATE).edit()
                                .putFloat("MAP_MIN_LAT", (float) bounds.southwest.latitude)
                                .putFloat("MAP_MIN_LNG", (float) bounds.southwest.longitude)
                                .putFloat("MAP_MAX_LAT", (float) bounds.northeast.latitude)
                                .putFloat("MAP_MAX_LNG", (float) bounds.northeast.longitude)
                                .commit();
                    }
                });
                map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                // Replaces any camera position kept by a reused fragment with the POI at zoom 15.
                if(currentGuid != null) {
                    ModelPoi poi = TSHelper.getPoi(currentGuid);
                    map.moveCamera(
                            CameraUpdateFactory.newLatLngZoom(
                                    new LatLng(poi.lat, poi.lng), 15));
                }

                updateMarkers();

                // Highlights the single POI's marker, opens its info window and hides the filter
                // view, since filtering does not apply in this mode.
                if(currentGuid != null) {
                    ModelPoi poi = TSHelper.getPoi(currentGuid);
                    for (Marker _marker : marker_reference.keySet()) {
                        if (marker_reference.get(_marker) == poi) {
                            _marker.setIcon(BitmapDescriptorFactory.fromResource(TSHelper.getImageRessource(poi.category, true, true)));
                            _marker.showInfoWindow();
                            break;
                        }

                    }
                    filterView.setVisibility(View.GONE);
                }

                // Frames the markers without animation; in single-POI mode it only sets
                // needFiltering and starts no thread.
                filterMarkers(false);
            }
        });
    }
}
