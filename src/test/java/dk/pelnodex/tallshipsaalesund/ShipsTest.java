/*
 * Checks the ships tab and a ship's page against the stub data: titles with home ports, images
 * fetched and cached, the page's fields, the website dialog and the map link. text reads a
 * TextView by id, shows compares an ImageView's drawable with a resource, and openShip clicks a
 * list row. A ship is always opened from a freshly launched list.
 */
package dk.pelnodex.tallshipsaalesund;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import dk.pelnodex.tallshipsaalesund.fragment.FrMap;
import dk.pelnodex.tallshipsaalesund.fragment.FrShip;
import dk.pelnodex.tallshipsaalesund.fragment.FrShipOverview;

import java.io.File;

public class ShipsTest extends AppTestBase {

	private String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** True when the view shows the given drawable resource (the resources hand out one constant state per drawable). */
	private boolean shows(ImageView view, int drawable) {
		// A view with no drawable never counts as showing the resource.
		return view.getDrawable() != null && view.getDrawable().getConstantState() == activity.getDrawable(drawable).getConstantState();
	}

	private void openShip(int position) {
		ListView ships = activity.findViewById(R.id.list_ship);
		// Builds the row view itself for the click, passing the position as the row id as well.
		ships.performItemClick(ships.getAdapter().getView(position, null, ships), position, position);
	}

	@Test
	public void shipsTabListsShipsByTitleWithHomePortAndImages() throws Exception {
		launch();
		assertTrue(screen() instanceof FrShipOverview);
		ListView ships = activity.findViewById(R.id.list_ship);
		controller.pause().resume();       // back in the app, the list still has its one footer
		assertEquals(1, ships.getFooterViewsCount());
		String[][] expected = { { "CHRISTIAN RADICH", "Oslo" }, { "HAWILA", "Gothenburg" }, { "STATSRAAD LEHMKUHL", "Bergen" },
				{ "SVANEN", "Stavanger" }, { "SØRLANDET", "Kristiansand" } };
		// The adapter count includes the footer, so it is subtracted to get the five ships.
		assertEquals(expected.length, ships.getAdapter().getCount() - ships.getFooterViewsCount());
		for(int i = 0; i < expected.length; i++) {
			View row = ships.getAdapter().getView(i, null, ships);
			assertEquals(expected[i][0], text(row, R.id.listitem_ship_title));
			assertEquals(expected[i][1], text(row, R.id.listitem_ship_location));
		}

		ListView images = activity.findViewById(R.id.list_image);
		assertEquals(expected.length, images.getAdapter().getCount());
		// Waits until the first image row has swapped its placeholder for the downloaded picture.
		waitFor(() -> images.getChildCount() > 0 && !shows((ImageView) images.getChildAt(0).findViewById(R.id.image), R.drawable.placeholder));
		// The picture was requested from the server by its guid and saved under the same name in
		// the images directory.
		assertTrue(server.requests.contains("GET /image/img-ship-radich"));
		assertTrue(new File(Config.imagesDir, "img-ship-radich").exists());

		// Clicking an image opens the ship page of that ship.
		images.performItemClick(images.getChildAt(0), 0, 0);
		assertTrue(screen() instanceof FrShip);
		assertEquals("CHRISTIAN RADICH", text(activity.findViewById(R.id.scroll), R.id.ship_name));
	}

	@Test
	public void shipPageShowsItsShipWebsiteOnlyWithUrlAndMapOpensMapTab() throws Exception {
		launch();
		openShip(0);
		View page = activity.findViewById(R.id.scroll);
		assertEquals("Ship", text(activity.getWindow().getDecorView(), R.id.topbar_title));
		// Joined with | so a single assertion shows every field when it fails.
		assertEquals("CHRISTIAN RADICH|Oslo|Full-rigged ship|73 m|A|39 m|1937",
				String.join("|", text(page, R.id.ship_name), text(page, R.id.ship_from), text(page, R.id.ship_type), text(page, R.id.ship_length),
						text(page, R.id.ship_class), text(page, R.id.ship_height), text(page, R.id.ship_year)));
		TextView description = page.findViewById(R.id.ship_description);
		assertTrue(description.getText().toString().startsWith("Norway's full-rigged school ship."));
		// The description text holds exactly one link span.
		assertEquals(1, ((Spanned) description.getText()).getSpans(0, description.length(), URLSpan.class).length);
		waitFor(() -> !shows((ImageView) activity.findViewById(R.id.image), R.drawable.placeholder));
		// The small map on the page is drawn once its inner view holds exactly one child, the
		// ship's pin.
		waitFor(() -> ((ViewGroup) ((ViewGroup) page.findViewById(R.id.ship_map)).getChildAt(0)).getChildCount() == 1);
		ImageView pin = (ImageView) ((ViewGroup) ((ViewGroup) page.findViewById(R.id.ship_map)).getChildAt(0)).getChildAt(0);
		assertTrue(shows(pin, R.drawable.btn_pin_large_ship_unselected));
		page.scrollTo(0, 100);             // the picture above follows the scroll
		assertTrue(activity.findViewById(R.id.image).getAnimation() != null);

		View website = page.findViewById(R.id.ship_url);
		assertEquals(View.VISIBLE, website.getVisibility());
		website.performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.ship_leave_app_header), shadowOf(dialog).getTitle().toString());
		assertEquals(activity.getString(R.string.ship_leave_app_msg), shadowOf(dialog).getMessage().toString());
		// Confirming the leave-app dialog starts a view intent for the ship's website.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent browser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("https://example.org/ships/radich", browser.getDataString());

		// Back to the ships tab to open the fifth ship, index 4.
		activity.findViewById(R.id.tabbar_btn_0).performClick();
		openShip(4);
		View other = activity.findViewById(R.id.scroll);
		// This ship has no year, shown as "-", and no URL, so its website row is hidden.
		assertEquals("SØRLANDET|-", text(other, R.id.ship_name) + "|" + text(other, R.id.ship_year));
		assertEquals(View.GONE, other.findViewById(R.id.ship_url).getVisibility());

		other.findViewById(R.id.map_click).performClick();
		FrMap map = screen();
		// The map opened from a ship page carries that ship's guid.
		assertEquals("ship-sorlandet", map.currentGuid);
	}
}
