/*
 * Drives the map tab through Robolectric and reads its state back from the map view's children.
 * Each ImageView child is a pin named by its drawable resource with the btn_pin_ prefix dropped,
 * and a trailing TextView is the info window. Pin lists are sorted and compared only after waitFor
 * sees them settle, so marker order never matters and duplicates count by number. The tests cover
 * the category filter and its persistence in a new process, word search and clearing, and a ship
 * page's single-ship map. assertCameraFits checks that the pins are framed below the search bar.
 */
package dk.pelnodex.tallshipsaalesund;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import dk.pelnodex.tallshipsaalesund.fragment.FrEvent;
import dk.pelnodex.tallshipsaalesund.fragment.FrMap;
import dk.pelnodex.tallshipsaalesund.fragment.FrShip;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class MapTest extends AppTestBase {

	/** The stand-in map's view: a pin ImageView per visible marker, then the info window. */
	private ViewGroup map() {
		// The fragment's container holds the map view as its first child once it is built; while
		// the container is empty null is returned, which pins() treats as no pins.
		ViewGroup container = ((TSFragment) screen()).getView().findViewById(R.id.map);
		return container.getChildCount() == 0 ? null : (ViewGroup) container.getChildAt(0);
	}

	/** The visible pins' drawable names, sorted. */
	private List<String> pins() {
		List<String> names = new ArrayList<>();
		ViewGroup map = map();
		// The null check sits in the loop condition, so a map that is not built yet gives an empty
		// list instead of a NullPointerException.
		for(int i = 0; map != null && i < map.getChildCount(); i++)
			if(map.getChildAt(i) instanceof ImageView)
				names.add(pinName(map.getChildAt(i)));
		Collections.sort(names);
		return names;
	}

	private String pinName(View pin) {
		// The Robolectric shadow records the resource id the drawable was created from; its entry
		// name minus the prefix is the pin name, e.g. btn_pin_music_unselected becomes
		// music_unselected.
		return activity.getResources().getResourceEntryName(shadowOf(((ImageView) pin).getDrawable()).getCreatedFromResId()).replace("btn_pin_", "");
	}

	private View pin(String name) {
		// Returns the first match, so with duplicate names such as the three large ships the first
		// of them is clicked; no match fails the test.
		for(int i = 0; i < map().getChildCount(); i++)
			if(map().getChildAt(i) instanceof ImageView && pinName(map().getChildAt(i)).equals(name))
				return map().getChildAt(i);
		throw new AssertionError("no pin " + name);
	}

	private View infoWindow() {
		// The info window comes after the pins, so only the last child is checked; with no window
		// open the last child is a pin and null results.
		View last = map().getChildAt(map().getChildCount() - 1);
		return last instanceof TextView ? last : null;
	}

	private void waitForPins(String... expected) throws Exception {
		// Sorted to match pins(); an empty argument list waits for a map with no pins at all.
		List<String> want = new ArrayList<>(Arrays.asList(expected));
		Collections.sort(want);
		waitFor(() -> pins().equals(want));
	}

	/** Every pin lies in the map below the search bar; several pins span at least half of it, a single one is centred. */
	private void assertCameraFits() throws Exception {
		// the filter pass moves the camera in the background: wait for it to settle
		waitFor(() -> {
			ViewGroup map = map();
			View filter = activity.findViewById(R.id.map_filter);
			// Pins may not sit above this line: the bottom of the search input's parent while the
			// filter bar is visible, otherwise 0, the map's top.
			int top = filter.getVisibility() == View.VISIBLE ? ((View) filter.findViewById(R.id.searchbar_input).getParent()).getBottom() : 0;
			// The seeds let the first pin set all four bounds.
			float minX = Float.MAX_VALUE, maxX = -1, minY = Float.MAX_VALUE, maxY = -1;
			for(int i = 0; i < map.getChildCount(); i++) {
				if(!(map.getChildAt(i) instanceof ImageView))
					continue;
				ImageView pin = (ImageView) map.getChildAt(i);
				if(pin.getTranslationY() < top)
					return false;
				// A pin's anchor is its bottom centre, e.g. a 40 px wide pin translated to x 100
				// anchors at x 120.
				float x = pin.getTranslationX() + pin.getDrawable().getIntrinsicWidth() / 2f;
				float y = pin.getTranslationY() + pin.getDrawable().getIntrinsicHeight();
				minX = Math.min(minX, x); maxX = Math.max(maxX, x); minY = Math.min(minY, y); maxY = Math.max(maxY, y);
			}
			// An anchor past the left, right or bottom edge fails; minY is used only in the spread
			// checks below.
			if(minX < 0 || maxX > map.getWidth() || maxY > map.getHeight())
				return false;
			// All anchors on one point, as with a single pin, must lie within 1 px of the
			// horizontal centre.
			if(maxX == minX && maxY == minY)
				return Math.abs(map.getWidth() / 2f - maxX) <= 1;
			// Otherwise the spread must reach half the width or half the height below the bar,
			// e.g. a 1080 x 1920 map with top 200 needs 540 px across or 860 px down.
			return maxX - minX >= map.getWidth() / 2f || maxY - minY >= (map.getHeight() - top) / 2f;
		});
	}

	/**
	 * The full unfiltered set, ten pins: three large ships, two small ships and one each of five
	 * other categories.
	 */
	private static final String[] ALL = { "large_ship_unselected", "large_ship_unselected", "large_ship_unselected",
			"small_ship_unselected", "small_ship_unselected", "music_unselected", "restaurant_unselected", "toilet_unselected",
			"info_unselected", "transport_unselected" };
	/**
	 * The first three entries are the large ships, so copying from index 3 leaves the seven other
	 * pins.
	 */
	private static final String[] NO_LARGE_SHIPS = Arrays.copyOfRange(ALL, 3, ALL.length);

	private void openMap() throws Exception {
		launch();
		// Tab button 1 opens the map; the assertion guards every test that starts here.
		activity.findViewById(R.id.tabbar_btn_1).performClick();
		assertTrue(screen() instanceof FrMap);
	}

	@Test
	public void filterTogglesACategoryRemembersItAcrossStartsAndAShipInfoWindowOpensTheShip() throws Exception {
		openMap();
		waitForPins(ALL);
		assertCameraFits();

		View filter = activity.findViewById(R.id.map_filter);
		filter.findViewById(R.id.searchbar_filter).performClick();
		// Each category row is found by its tag and must be visible with this label, seven in all.
		String[][] entries = { { "cat-bigship", "Large ships" }, { "cat-smallship", "Small ships" }, { "cat-restaurant", "Food" },
				{ "cat-toilet", "Toilets" }, { "cat-stages", "Stages" }, { "cat-info", "Information" }, { "cat-transport", "Transport" } };
		for(String[] entry : entries) {
			View v = filter.findViewWithTag(entry[0]);
			assertEquals(View.VISIBLE, v.getVisibility());
			assertEquals(entry[1], ((TextView) v.findViewById(R.id.filter_text)).getText().toString());
		}
		filter.findViewWithTag("cat-bigship").performClick();
		waitForPins(NO_LARGE_SHIPS);
		assertCameraFits();
		// A category turned off shows the unselected drawable of its filter button.
		assertEquals(R.drawable.btn_filter_large_ship_unselected,
				shadowOf(((ImageView) filter.findViewWithTag("cat-bigship").findViewById(R.id.filter_image)).getDrawable()).getCreatedFromResId());

		// The filter must come back from storage in the new process: the large ships stay hidden
		// although the filter is not touched again.
		newProcess();
		openMap();
		waitForPins(NO_LARGE_SHIPS);
		pin("music_unselected").performClick();
		controller.pause().resume();       // the pins are made anew; another one can still be selected
		waitForPins(NO_LARGE_SHIPS);
		pin("small_ship_unselected").performClick();
		String title = ((TextView) infoWindow()).getText().toString();
		// Either of the two small ships may be the one clicked, so both titles are accepted.
		assertTrue(title.equals("SVANEN") || title.equals("HAWILA"));
		// The clicked pin switches to its selected drawable.
		assertTrue(pins().contains("small_ship_selected"));
		infoWindow().performClick();
		assertTrue(screen() instanceof FrShip);
		// The ship page opened from the window carries the guid of the ship named in it.
		assertEquals(title.equals("SVANEN") ? "ship-svanen" : "ship-hawila", ((TSFragment) screen()).currentGuid);
	}

	@Test
	public void searchWordsNarrowThePinsAndClearingRestoresTheFilter() throws Exception {
		openMap();
		waitForPins(ALL);
		View filter = activity.findViewById(R.id.map_filter);
		filter.findViewById(R.id.searchbar_filter).performClick();
		// Turns toilets off, leaving nine pins.
		filter.findViewWithTag("cat-toilet").performClick();
		String[] noToilet = { "large_ship_unselected", "large_ship_unselected", "large_ship_unselected", "small_ship_unselected",
				"small_ship_unselected", "music_unselected", "restaurant_unselected", "info_unselected", "transport_unselected" };
		waitForPins(noToilet);

		TextView search = filter.findViewById(R.id.searchbar_input);
		search.setText("pub");             // a title word; the search ignores the category filter
		waitForPins("toilet_unselected");
		assertCameraFits();
		search.setText("fish harb");       // every word must start a keyword or title word
		waitForPins("restaurant_unselected");
		search.setText("fish bus");
		// No pin matches both words, so the map is left with no pins.
		waitForPins();
		search.setText("Statsråd");        // å also matches aa: "Statsraad Lehmkuhl"
		waitForPins("large_ship_unselected");
		assertCameraFits();

		pin("large_ship_unselected").performClick();
		// The only pin, once clicked, is selected and opens its window.
		assertEquals(Arrays.asList("large_ship_selected"), pins());
		assertEquals("STATSRAAD LEHMKUHL", ((TextView) infoWindow()).getText().toString());

		filter.findViewById(R.id.searchbar_clear).performClick();
		// Clearing restores the toilet-free filter and keeps the selection, so one large ship now
		// shows as selected; waitForPins sorts the array again.
		noToilet[0] = "large_ship_selected";
		waitForPins(noToilet);

		pin("restaurant_unselected").performClick();
		// Selecting another pin deselects the large ship.
		assertFalse(pins().contains("large_ship_selected"));
		assertTrue(pins().contains("restaurant_selected"));
		assertEquals("HARBOUR RESTAURANT", ((TextView) infoWindow()).getText().toString());
		infoWindow().performClick();
		// A point of interest opens an event page with its own guid.
		assertTrue(screen() instanceof FrEvent);
		assertEquals("poi-restaurant", ((TSFragment) screen()).currentGuid);
	}

	@Test
	public void aShipPageMapShowsOnlyThatShipAndItsInfoWindowGoesBack() throws Exception {
		launch();
		((ListView) activity.findViewById(R.id.list_ship)).performItemClick(null, 0, 0);
		assertTrue(screen() instanceof FrShip);
		activity.findViewById(R.id.map_click).performClick();
		assertTrue(screen() instanceof FrMap);
		// The info window opens without a click, so the test waits for it.
		waitFor(() -> infoWindow() != null);
		assertEquals(Arrays.asList("large_ship_selected"), pins());
		assertEquals("CHRISTIAN RADICH", ((TextView) infoWindow()).getText().toString());
		assertCameraFits();
		// The filter bar is hidden here, so assertCameraFits measures from the map's top.
		assertEquals(View.GONE, activity.findViewById(R.id.map_filter).getVisibility());

		infoWindow().performClick();
		assertTrue(screen() instanceof FrShip);
		assertEquals("ship-radich", ((TSFragment) screen()).currentGuid);
	}
}
