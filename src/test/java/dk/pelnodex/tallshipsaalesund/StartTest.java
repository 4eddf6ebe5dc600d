/*
 * Covers start-up: the ships tab comes first, each tab button opens its fragment and back returns
 * from a ship. A start with neither server nor cached data shows the connection error. The data
 * file is fetched again only when the server's version changes; that test serves its own copy of
 * the stub data from a temporary directory so version.json can be rewritten between processes.
 */
package dk.pelnodex.tallshipsaalesund;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import dk.pelnodex.tallshipsaalesund.fragment.FrEventOverview;
import dk.pelnodex.tallshipsaalesund.fragment.FrGallery;
import dk.pelnodex.tallshipsaalesund.fragment.FrGuide;
import dk.pelnodex.tallshipsaalesund.fragment.FrMap;
import dk.pelnodex.tallshipsaalesund.fragment.FrShip;
import dk.pelnodex.tallshipsaalesund.fragment.FrShipOverview;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import stubserver.StubServer;

public class StartTest extends AppTestBase {

	@Test
	public void startShowsShipsThenEveryTabAndBackReturns() throws Exception {
		launch();
		ListView ships = activity.findViewById(R.id.list_ship);
		// The footer is not a ship, so it is left out of the count of five.
		assertEquals(5, ships.getAdapter().getCount() - ships.getFooterViewsCount());
		assertEquals("Ships", ((TextView) activity.findViewById(R.id.topbar_title)).getText().toString());

		Class<?>[] tabs = { FrShipOverview.class, FrMap.class, FrEventOverview.class, FrGallery.class, FrGuide.class };
		int[] buttons = { R.id.tabbar_btn_0, R.id.tabbar_btn_1, R.id.tabbar_btn_2, R.id.tabbar_btn_3, R.id.tabbar_btn_4 };
		// Walks from the last tab to the first, so the ships list is showing for the next step.
		for(int i = 4; i >= 0; i--) {
			activity.findViewById(buttons[i]).performClick();
			assertEquals(tabs[i], screen().getClass());
		}

		// Looked up again, as coming back to the tab may have built a new list view.
		ships = activity.findViewById(R.id.list_ship);
		ships.performItemClick(null, 0, 0);
		assertTrue(screen() instanceof FrShip);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.topbar_back).getVisibility());
		activity.findViewById(R.id.topbar_back).performClick();
		assertTrue(screen() instanceof FrShipOverview);
		// At top level the back button is INVISIBLE, not GONE.
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.topbar_back).getVisibility());
	}

	@Test
	public void noServerAndNoCacheShowsTheConnectionError() throws Exception {
		server.stop();
		server = null;
		// A push choice is stored before launch, so the latest alert is expected to be the
		// connection error.
		RuntimeEnvironment.getApplication().getSharedPreferences("Tallships", Context.MODE_PRIVATE).edit().putBoolean("PUSH_CHOICE", false).commit();
		launchAsIs();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals(activity.getString(R.string.error_no_connection_title),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}

	@Test
	public void sameVersionKeepsTheCacheAndANewVersionFetchesTheData() throws Exception {
		File dir = Files.createTempDirectory("stubdata").toFile();
		Files.copy(new File("stubs/data/data.json").toPath(), new File(dir, "data.json").toPath());
		// Version "1" is what the first two starts see.
		Files.write(new File(dir, "version.json").toPath(), "{\"version\":\"1\"}".getBytes());
		server.stop();
		server = StubServer.start(dir);

		launch();
		// The first start fetches the data once and loads five ships.
		waitFor(() -> Collections.frequency(server.requests, "GET /data.json") == 1 && TSHelper.getShips().size() == 5);

		newProcess();
		launch();
		// The second start asks for the version again and finds it unchanged.
		waitFor(() -> Collections.frequency(server.requests, "GET /version.json") == 2);
		// The data file is not fetched again; the five ships come from the cache.
		assertEquals(1, Collections.frequency(server.requests, "GET /data.json"));
		assertEquals(5, TSHelper.getShips().size());

		// Bumping the version to "2" makes the third start fetch the data a second time.
		Files.write(new File(dir, "version.json").toPath(), "{\"version\":\"2\"}".getBytes());
		newProcess();
		launch();
		waitFor(() -> Collections.frequency(server.requests, "GET /data.json") == 2);
	}
}
