/*
 * Drives the programme tab through its UI: the list and its rows, the event and POI pages, day and
 * category filters, the search box and favourites. Helpers open the tab, read rows by asking the
 * list adapter for fresh row views, and click filter options found by their tag. The favourite
 * test restarts the process with newProcess() to show the choice comes back from storage rather
 * than from memory.
 */
package dk.pelnodex.tallshipsaalesund;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;

import org.junit.Test;

import dk.pelnodex.tallshipsaalesund.fragment.FrEvent;
import dk.pelnodex.tallshipsaalesund.fragment.FrEventOverview;

import java.util.List;
import java.util.Map;

public class EventTest extends AppTestBase {

	/**
	 * Tab button 2 is the programme; this returns once the event list has an adapter, so callers
	 * can read rows at once.
	 */
	private ListView openProgramme() throws Exception {
		launch();
		activity.findViewById(R.id.tabbar_btn_2).performClick();
		waitFor(() -> ((ListView) activity.findViewById(R.id.event_list)).getAdapter() != null);
		return activity.findViewById(R.id.event_list);
	}

	private String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** Shown rows as "short title|place|time", or "no events" when the text shows instead of the list. */
	private String rows() {
		if(activity.findViewById(R.id.event_no_events).getVisibility() == View.VISIBLE)
			return "no events";
		ListView list = activity.findViewById(R.id.event_list);
		ListAdapter adapter = list.getAdapter();
		StringBuilder sb = new StringBuilder();
		for(int i = 0; i < adapter.getCount(); i++) {
			// A null convertView makes the adapter build a new row for each position, so the
			// result does not depend on which rows are on screen.
			View row = adapter.getView(i, null, list);
			sb.append(text(row, R.id.listitem_event_title)).append('|').append(text(row, R.id.listitem_event_place)).append('|')
					.append(text(row, R.id.listitem_event_time)).append('\n');
		}
		return sb.toString();
	}

	/**
	 * The filter panel is opened first; the option is then found by its tag, the filter's id as a
	 * string.
	 */
	private void filter(String id) {
		activity.findViewById(R.id.searchbar_filter).performClick();
		activity.findViewById(R.id.event_filter).findViewWithTag(id).performClick();
	}

	/**
	 * Only the text is set, with no submit, so the list must refilter on the text change itself.
	 */
	private void search(String words) {
		((EditText) activity.findViewById(R.id.searchbar_input)).setText(words);
	}

	private int count() {
		// When the no-events text shows, the list count is not consulted and 0 is returned.
		return activity.findViewById(R.id.event_no_events).getVisibility() == View.VISIBLE ? 0 : ((ListView) activity.findViewById(R.id.event_list)).getCount();
	}

	@Test
	public void programmeListsEveryTimeAndOpensEventAndPoiPages() throws Exception {
		ListView list = openProgramme();
		assertEquals("Programme", text(activity.findViewById(R.id.tabbar).getRootView(), R.id.topbar_title));
		// The row order matches the event order checked in DataTest, not weekday order: the Friday
		// briefing comes before the Thursday opening.
		assertEquals("CAPTAINS' BRIEFING|Information tent|Friday: 10.00 - 11.00\n"
				+ "OPENING CEREMONY|Skansekaia stage|Thursday: 18.00 - 19.30\n"
				+ "CREW PARTY|Skansekaia stage|Thursday: 22.00 - 01.00\n"
				+ "OPEN SHIP|Christian Radich|Friday: All day\n"
				+ "CREW PARTY|Skansekaia stage|Friday: 01.00 - 03.00\n"
				+ "CREW PARADE|Bus terminal|Saturday: 14.00 - 15.00\n"
				+ "CONCERT|Skansekaia stage|Saturday: 20.00 - 22.00\n"
				+ "PARADE OF SAIL|Information tent|Sunday: 12.00 - 15.00\n", rows());
		// The June 2026 briefing has passed: grey, and the list starts below it.
		int gray = activity.getColor(R.color.tsr_text_gray);
		assertEquals(gray, ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.listitem_event_title)).getCurrentTextColor());
		assertTrue(gray != ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.listitem_event_title)).getCurrentTextColor());
		// A first visible position of 1 shows the list scrolled past the one passed event.
		assertEquals(1, list.getFirstVisiblePosition());
		// Waits until a row image has been requested from the server, so image fetches for rows
		// have started.
		waitFor(() -> server.requests.contains("GET /image/img-ev-opening"));

		list.performItemClick(null, 6, 0);
		FrEvent page = screen();
		View v = page.getView();
		// The top bar shows the event's short title in upper case, "Concert" becoming "CONCERT",
		// while the page header shows the full title.
		assertEquals("CONCERT", text(activity.findViewById(R.id.tabbar).getRootView(), R.id.topbar_title));
		assertEquals("HARBOUR CONCERT", text(v, R.id.event_title));
		TextView description = v.findViewById(R.id.event_description);
		// The description holds a link span, and LinkMovementMethod makes that span react to taps.
		assertEquals("https://example.org/concert", ((Spanned) description.getText()).getSpans(0, description.length(), URLSpan.class)[0].getURL());
		assertTrue(description.getMovementMethod() instanceof LinkMovementMethod);
		assertEquals("Skansekaia stage", text(v, R.id.event_place));
		assertEquals("Saturday: 20.00 - 22.00", text(v, R.id.event_time));
		// The image view's tag holds the id of the image it shows.
		assertEquals("img-ev-concert", v.findViewById(R.id.image).getTag());
		assertEquals(1, ((ViewGroup) v.findViewById(R.id.event_map)).getChildCount());

		// An event without an image shows its POI's.
		activity.findViewById(R.id.topbar_back).performClick();
		assertEquals(FrEventOverview.class, screen().getClass());
		((ListView) activity.findViewById(R.id.event_list)).performItemClick(null, 2, 0);
		assertEquals("img-poi-stage", ((FrEvent) screen()).getView().findViewById(R.id.image).getTag());

		// The map opens a POI's page: no place, time or star.
		TSFragment.switchToFragment(2, "poi-info", true);
		v = ((FrEvent) screen()).getView();
		assertEquals("INFORMATION TENT", text(v, R.id.event_title));
		assertTrue(text(v, R.id.event_description).length() > 0);
		assertEquals("img-poi-info", v.findViewById(R.id.image).getTag());
		assertEquals(1, ((ViewGroup) v.findViewById(R.id.event_map)).getChildCount());
		assertEquals(View.GONE, v.findViewById(R.id.event_place_container).getVisibility());
		assertEquals(View.GONE, v.findViewById(R.id.event_favourite).getVisibility());
	}

	@Test
	public void dayFiltersCountTimesBefore0400ToThePreviousDay() throws Exception {
		openProgramme();
		View filters = activity.findViewById(R.id.event_filter);
		assertEquals("Thursday", text(filters.findViewWithTag("1"), R.id.filter_text));
		assertEquals("Friday", text(filters.findViewWithTag("2"), R.id.filter_text));
		// The Friday 01.00 crew party is listed under Thursday, because times before 04.00 count
		// to the previous day.
		filter("1");
		assertEquals("OPENING CEREMONY|Skansekaia stage|Thursday: 18.00 - 19.30\n"
				+ "CREW PARTY|Skansekaia stage|Thursday: 22.00 - 01.00\n"
				+ "CREW PARTY|Skansekaia stage|Friday: 01.00 - 03.00\n", rows());
		filter("2");
		assertEquals("OPEN SHIP|Christian Radich|Friday: All day\n", rows());
		// Tags 1000 to 1003 are not days: they give 5, 3, 0 and 8 rows; 1002 is the favourites,
		// empty in a fresh process, and 1003 shows all eight events.
		filter("1000");
		assertEquals(5, count());
		filter("1001");
		assertEquals(3, count());
		filter("1002");
		assertEquals("no events", rows());
		filter("1003");
		assertEquals(8, count());
	}

	@Test
	public void searchWordsMustEachStartAWord() throws Exception {
		openProgramme();
		// "par" starts words in four rows: both crew parties, the crew parade and the parade of
		// sail.
		search("par");
		assertEquals(4, count());
		// Both words must start words in the same row, which leaves the two crew parties and the
		// crew parade.
		search("par cre");
		assertEquals(3, count());
		// "arty" sits inside "party" but starts no word, so nothing matches.
		search("arty");
		assertEquals("no events", rows());
		// These words appear in none of the shown titles or places, so the search also reads the
		// events' other text.
		search("ålesund");
		assertEquals("PARADE OF SAIL|Information tent|Sunday: 12.00 - 15.00\n", rows());
		search("åpning");
		assertEquals("OPENING CEREMONY|Skansekaia stage|Thursday: 18.00 - 19.30\n", rows());
	}

	@Test
	public void favouriteIsSentKeptAcrossRestartAndFiltered() throws Exception {
		ListView list = openProgramme();
		// The tracker's sent list records each hit as a map of parameters, read below by the keys
		// &ec, &ea and &el.
		List<Map<String, String>> sent = GoogleAnalytics.getInstance(activity).newTracker(Config.GA_TRACKING_ID).sent;
		int before = sent.size();
		list.performItemClick(null, 6, 0);
		activity.findViewById(R.id.event_favourite).performClick();
		assertEquals(before + 1, sent.size());
		assertEquals("Favourite", sent.get(before).get("&ec"));
		assertEquals("Event", sent.get(before).get("&ea"));
		assertEquals("1", sent.get(before).get("&el"));

		// newProcess clears static state but keeps files and preferences, so the favourite seen
		// after reopening must come from storage.
		newProcess();
		openProgramme();
		filter("1002");
		assertEquals("CONCERT|Skansekaia stage|Saturday: 20.00 - 22.00\n", rows());
		ListView shown = activity.findViewById(R.id.event_list);
		ImageView star = shown.getAdapter().getView(0, null, shown).findViewById(R.id.listitem_event_favourite);
		// getCreatedFromResId gives the drawable resource the row's star was loaded from; the
		// small star marks a favourite.
		assertEquals(R.drawable.icon_star_small, shadowOf(star.getDrawable()).getCreatedFromResId());
	}
}
