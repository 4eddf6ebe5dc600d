/*
 * Walks the guide tab from a fresh launch: the menu's row sizes, the leave-app question before
 * outside links, the toast for empty entries, the paged guide, info and behind screens, and the
 * sponsor list. Pages are read from FrGuideInfoBehind's private mViewPages list by reflection.
 * Link opening is checked through the intent the activity starts once the dialog's yes button is
 * clicked.
 */
package dk.pelnodex.tallshipsaalesund;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;

import dk.pelnodex.tallshipsaalesund.fragment.FrGuide;
import dk.pelnodex.tallshipsaalesund.fragment.FrGuideInfoBehind;
import dk.pelnodex.tallshipsaalesund.fragment.FrMap;
import dk.pelnodex.tallshipsaalesund.fragment.FrWeSupport;
import velrolor.helpers.Helpers;
import velrolor.views.DotLine;

/** The guide tab: its menu, the guide/info/behind pages and the sponsors, from the start of the app. */
public class GuideTest extends AppTestBase {

	@Test
	public void menuSizesRowsAsksBeforeLinksAndNeedsGuideEntries() throws Exception {
		launch();
		activity.findViewById(R.id.tabbar_btn_4).performClick();
		assertTrue(screen() instanceof FrGuide);
		assertEquals("Guide", title());
		// Row 3 is 45 percent of Config.WIDTH, cut to an int: a width of 720 gives 324.
		assertEquals((int) (Config.WIDTH * 0.45), activity.findViewById(R.id.guide_row3).getHeight());
		// Row 1 gets what is left of the height after 135 dip and two rows of 0.45 width; at 720
		// by 1280 and density 1 that is 1280 - 135 - 648 = 497.
		assertEquals(Config.HEIGHT - Helpers.convertDipToPixels(activity, 135) - (int) (Config.WIDTH * 0.90), activity.findViewById(R.id.guide_row1).getHeight());

		activity.findViewById(R.id.guide_instagram).performClick();
		assertEquals(activity.getString(R.string.guide_leave_app_header), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		assertLinkOpens(activity.getString(R.string.guide_instagram_url));

		// Clearing the parsed info list in place empties the data the Info button reads, with no
		// new fetch.
		TSDataController.getInstance().getDataParser().getTSData().getInfo().clear();
		activity.findViewById(R.id.guide_info).performClick();
		assertEquals(activity.getString(R.string.guide_no_entries), ShadowToast.getTextOfLatestToast());
		// With no entries the toast shows and the menu stays on screen.
		assertTrue(screen() instanceof FrGuide);
	}

	@Test
	public void pagesShowEachEntryAndTheMapOpensAtIt() throws Exception {
		launch();
		activity.findViewById(R.id.tabbar_btn_4).performClick();

		activity.findViewById(R.id.guide_guide).performClick();
		assertEquals("Guide", title());
		DotLine dots = activity.findViewById(R.id.guide_info_behind_dots);
		assertEquals(View.VISIBLE, dots.getVisibility());
		View welcome = page(0);
		assertEquals("Welcome to Ålesund", text(welcome, R.id.gibd_header));
		assertEquals("Your festival guide", text(welcome, R.id.gibd_header_sub));
		assertEquals("Four days of ships, music and harbour life.", text(welcome, R.id.gibd_description));
		// The height is checked, not the visibility: the place and time block takes no room for an
		// entry without them.
		assertEquals(0, welcome.findViewById(R.id.gibd_place_and_time).getHeight());
		assertEquals(View.GONE, welcome.findViewById(R.id.gibd_website).getVisibility());
		assertEquals(View.VISIBLE, page(1).findViewById(R.id.gibd_website).getVisibility());
		// The image loads in the background; waitFor runs the main looper until its drawable is
		// set.
		waitFor(() -> ((ImageView) welcome.findViewById(R.id.gibd_image)).getDrawable() != null);
		((ViewPager) activity.findViewById(R.id.swipe_view)).setCurrentItem(1);
		// Changing the pager's page moves the dot line's private selected index to 1, read by
		// reflection.
		assertEquals(1, field(dots, "selected"));

		// Clicking the tab button again returns to the guide menu before the next entry is opened.
		activity.findViewById(R.id.tabbar_btn_4).performClick();
		activity.findViewById(R.id.guide_info).performClick();
		assertEquals("Info", title());
		View firstAid = page(0);
		assertEquals("Red Cross tent, Skansekaia", text(firstAid, R.id.gibd_place));
		assertEquals("10.00 - 02.00", text(firstAid, R.id.gibd_time));
		assertEquals(1, ((ViewGroup) firstAid.findViewById(R.id.gibd_map)).getChildCount());
		// The map area on a page opens the map tab at that entry's guid, checked through FrMap's
		// currentGuid.
		firstAid.findViewById(R.id.map_click).performClick();
		assertMapAt("info-firstaid");

		activity.findViewById(R.id.tabbar_btn_4).performClick();
		activity.findViewById(R.id.guide_behind_app).performClick();
		assertEquals("Behind the app", title());
		// The dot line is hidden on this screen, unlike on the guide pages.
		assertEquals(View.GONE, activity.findViewById(R.id.guide_info_behind_dots).getVisibility());
		View behind = page(0);
		assertEquals(View.GONE, behind.findViewById(R.id.gibd_place_header).getVisibility());
		waitFor(() -> ((ImageView) behind.findViewById(R.id.gibd_logo)).getDrawable() != null);
		assertTrue(server.requests.contains("GET /image/img-behind-logo"));
		behind.findViewById(R.id.gibd_website).performClick();
		assertLinkOpens("https://example.org/about");
		behind.findViewById(R.id.map_click).performClick();
		assertMapAt("behind-app");
	}

	@Test
	public void weSupportListsTheSponsorsImages() throws Exception {
		launch();
		activity.findViewById(R.id.tabbar_btn_4).performClick();
		activity.findViewById(R.id.guide_we_support).performClick();
		assertTrue(screen() instanceof FrWeSupport);
		assertEquals("We support", title());
		ListView list = activity.findViewById(R.id.we_support_list);
		// Three rows, one per sponsor image.
		assertEquals(3, list.getAdapter().getCount());
		waitFor(() -> ((ImageView) list.getChildAt(0).findViewById(R.id.we_support_image)).getDrawable() != null);
		assertTrue(server.requests.contains("GET /image/img-sponsor-1"));
	}

	private String title() {
		return ((TextView) activity.findViewById(R.id.topbar_title)).getText().toString();
	}

	private static String text(View page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	@SuppressWarnings("unchecked")
	private View page(int position) throws Exception {
		FrGuideInfoBehind pages = screen();
		// Reads the pages the fragment built rather than the pager's children, so a page that has
		// not been shown, such as page 1 above, can be checked too.
		return ((ArrayList<View>) field(pages, "mViewPages")).get(position);
	}

	private static Object field(Object owner, String name) throws Exception {
		// getDeclaredField on the runtime class finds only fields declared in that class, not
		// inherited ones.
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}

	/** Says yes to leaving the app, which then views the link. */
	private void assertLinkOpens(String url) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper lets the click's work run before the started intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		// The intent must be a VIEW of exactly the expected link.
		assertEquals(url, intent.getDataString());
	}

	private void assertMapAt(String guid) {
		FrMap map = screen();
		assertEquals(guid, map.currentGuid);
	}
}
