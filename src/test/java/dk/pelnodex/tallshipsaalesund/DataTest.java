/*
 * Checks the data layer against the sample content the test server serves: parsing into events,
 * POIs and ships, direct fetches through the data controller, and the ordering of the download
 * queue. The first two tests start the app with launch() so the controller holds parsed data and a
 * running server. The queue test builds its own queue and needs no app or network.
 */
package dk.pelnodex.tallshipsaalesund;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import dk.pelnodex.tallshipsaalesund.model.ModelDesc.DescType;
import dk.pelnodex.tallshipsaalesund.model.ModelEvent;
import dk.pelnodex.tallshipsaalesund.model.ModelPoi;

import org.junit.Test;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import velrolor.datafetch.IDAsyncDataFetcherContent;
import velrolor.datafetch.IDAsyncDataFetcherContent.AsyncDataFetcherQueuePriority;
import velrolor.datafetch.IDAsyncDataFetcherContent.AsyncDataFetcherRequestMode;
import velrolor.datafetch.IDDataController.IDDataControllerDataType;
import velrolor.datafetch.IDDownloadDelegateI;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.util.PriorityQueue;
import java.util.zip.DeflaterOutputStream;

import java.util.ArrayList;
import java.util.List;

public class DataTest extends AppTestBase {

	@Test
	public void sampleDataBecomesSortedEventsPoisAndShips() throws Exception {
		// The assertions read TSHelper straight after launch returns, with no further wait.
		launch();

		// one model event per parsable start time: "2038-07-04 10:00" is skipped
		List<String> ids = new ArrayList<>();
		for(ModelEvent e : TSHelper.getEvents())
			ids.add(e.id);
		// The -1 and -2 ids are separate model events, one per start time, so one source item with
		// several times gives several entries.
		assertEquals(List.of("t-briefing", "t-opening", "t-crewparty-1", "t-openship", "t-crewparty-2", "t-parade", "t-concert", "t-sail"), ids);
		// assertSame requires the event to point at the very POI object TSHelper holds, not an
		// equal copy.
		assertSame(TSHelper.getPoi("poi-stage"), TSHelper.getEvent("t-concert").poi);

		List<String> ships = new ArrayList<>();
		for(ModelPoi p : TSHelper.getShips())
			ships.add(p.getDesc(DescType.TITLE));
		// Titles come back in alphabetical order, with ø sorting after v.
		assertEquals(List.of("Christian Radich", "Hawila", "Statsraad Lehmkuhl", "Svanen", "Sørlandet"), ships);
		assertEquals(10, TSHelper.getPois().size());

		// each text takes its type from the header of its desc type
		ModelPoi radich = TSHelper.getShip("ship-radich");
		assertEquals("Oslo", radich.getDesc(DescType.SHIP_HOME_PORT));
		assertEquals("1937", radich.getDesc(DescType.SHIP_BUILD));
		assertEquals("Concert", TSHelper.getEvent("t-concert").getDesc(DescType.TITLE_SHORT));
	}

	@Test
	public void directFetchesAnswerOnceOnTheMainThread() throws Exception {
		launch();
		TSDataController data = TSDataController.getInstance();
		// A JSON file for no data source, with the controller as its callback, is saved.
		File file = new File(activity.getCacheDir(), "pictures.json");
		// The waitFor further down checks that this file has grown, which relies on this call
		// tying the file path to the "pictures" id that the later fetch uses.
		data.fetchFileIfNeededAndGetBoolean(Config.PICTURES_URL, "pictures", file.getPath(), IDDataControllerDataType.JSON, AsyncDataFetcherRequestMode.GET, null);
		List<String> heard = new ArrayList<>();
		IDDownloadDelegateI delegate = new IDDownloadDelegateI() {
			// Each callback adds one entry, so the size of heard counts the answers delivered.
			public void OnSucces(IDAsyncDataFetcherContent c) { heard.add(new String(c.getFileData())); }
			// Records whether the failure arrived on the main looper's thread; the final assert
			// requires true.
			public void OnFail(IDAsyncDataFetcherContent c) { heard.add("failed, main thread " + (Looper.myLooper() == Looper.getMainLooper())); }
			public void onProgressUpdate(IDAsyncDataFetcherContent c, int percentage, String viewTag) {}
		};
		// A deflated answer is inflated.
		HttpServer deflating = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		deflating.createContext("/", exchange -> {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			try (DeflaterOutputStream out = new DeflaterOutputStream(body)) {
				// The body is deflated in full before the headers go out, so its exact length can
				// be passed to sendResponseHeaders.
				out.write("{\"pics\":[]}".getBytes());
			}
			exchange.getResponseHeaders().set("Content-Encoding", "deflate");
			exchange.sendResponseHeaders(200, body.size());
			exchange.getResponseBody().write(body.toByteArray());
			exchange.close();
		});
		deflating.start();
		data.fetchJsonAndGetBoolean("http://localhost:" + deflating.getAddress().getPort() + "/", null, null, "pictures", null, IDDataControllerDataType.JSON, AsyncDataFetcherRequestMode.GET, delegate);
		// Waits for both the callback and the cache file write, which may finish in either order.
		waitFor(() -> heard.size() == 1 && file.length() > 0);
		deflating.stop(0);
		// A request that can't connect is reported once, as a failure.
		server.stop();
		// Nulling the field keeps stopServer in the base class from stopping it a second time.
		server = null;
		// PICTURES_URL points at the stopped server, so this request cannot connect.
		data.fetchJsonAndGetBoolean(Config.PICTURES_URL, null, null, "pictures", null, IDDataControllerDataType.JSON, AsyncDataFetcherRequestMode.GET, delegate);
		waitFor(() -> heard.size() > 1);
		// When the failure arrives the list must hold exactly these two entries in this order.
		assertEquals(List.of("{\"pics\":[]}", "failed, main thread true"), heard);
	}

	@Test
	public void highPriorityDownloadsGoFirst() {
		PriorityQueue<IDAsyncDataFetcherContent> queue = new PriorityQueue<>();
		// The low entry is added first, so getting the high one from poll shows the order comes
		// from priority, not insertion.
		queue.add(new IDAsyncDataFetcherContent(Config.IMAGE_URL + "a", IDDataControllerDataType.IMAGE, "image", AsyncDataFetcherQueuePriority.LOW, null));
		queue.add(new IDAsyncDataFetcherContent(Config.DATA_URL, IDDataControllerDataType.JSON, "tsdata", AsyncDataFetcherQueuePriority.HIGH, null));
		assertEquals("tsdata", queue.poll().getDataID());
	}
}
