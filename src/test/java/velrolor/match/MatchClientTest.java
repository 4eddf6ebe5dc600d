/*
 * Runs two match controllers against an in-memory HTTP match server started fresh for each test,
 * so users and messages never carry over between tests. setUp sends the fetch queue's AsyncTasks
 * to a paused executor and clears the queue singleton, so no request runs until the test says so.
 * Each network call in the test is followed by settle(), which runs queued requests and delivers
 * their main-thread callbacks before anything is asserted.
 */
package velrolor.match;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import java.io.File;
import java.io.InvalidClassException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stubserver.StubServer;
import velrolor.datafetch.IDAsyncDataFetcherQueue;
import velrolor.datafetch.IDDataPersister;
import velrolor.match.IDMatchController.IDMatchControllerNetwork;

/** The match client against the stand-in match server: user, friends, messages. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class MatchClientTest {

	private StubServer server;
	/**
	 * Holds submitted background work until runAll() is called; tearDown shuts it down after the
	 * server stops.
	 */
	private final PausedExecutorService downloads = new PausedExecutorService();

	@Before
	public void setUp() throws Exception {
		server = StubServer.start();
		// The fetch queue's AsyncTasks run here, so the test decides when they have finished. The
		// queue is a singleton: forget one that an earlier test left with requests in flight.
		ShadowPausedAsyncTask.overrideExecutor(downloads);
		// Reads the private static field by name; if that field is renamed, getDeclaredField
		// throws NoSuchFieldException and every test fails here in setUp.
		Field queue = IDAsyncDataFetcherQueue.class.getDeclaredField("asyncDataFetcher");
		queue.setAccessible(true);
		queue.set(null, null);
		Context context = RuntimeEnvironment.getApplication();
		// Must run before any controller is built, since the test later reads the kept user id
		// back through this store.
		IDDataPersister.init(IDDataPersister.IDDataPersisterPath.CACHE, context.getCacheDir(),
				context.getSharedPreferences("match", Context.MODE_PRIVATE), context);
	}

	@After
	public void tearDown() {
		server.stop();
		downloads.shutdown();
	}

	/** Runs the queued requests and their callbacks until none is left. */
	private void settle() {
		// Idling first runs anything already posted to the main thread. The loop repeats because a
		// finished request posts its callback, and that callback may queue another request.
		// Example: one request gives runAll() == 1, the idle delivers its result, then runAll() ==
		// 0 ends the loop.
		shadowOf(getMainLooper()).idle();
		while (downloads.runAll() > 0)
			shadowOf(getMainLooper()).idle();
	}

	@Test
	public void userFriendsAndMessages() throws Exception {
		// The stub server reads app and action from this query; the controllers append further
		// parameters.
		String baseUrl = dk.pelnodex.tallshipsaalesund.Config.SERVER_URL + "match?app=tallships";
		// Two phones: each controller keeps its own local user.
		IDMatchController anna = new IDMatchController(baseUrl, new IDMResUserParser());
		IDMatchController bo = new IDMatchController(baseUrl, new IDMResUserParser());
		final ArrayList<String> annaEvents = new ArrayList<String>();
		anna.setCallbackDelegate(new IDMatchControllerDelegateI() {
			public void matchControllerInitialized() { annaEvents.add("initialized"); }
			public void userFriendsReady() { annaEvents.add("friends"); }
			public void messagesLoaded() { annaEvents.add("messages"); }
			public void localUserReady() { annaEvents.add("user"); }
		});

		// Bo is created first, so the server, whose counter starts at 1, gives Bo id "1" and Anna
		// id "2".
		bo.getLocalUser().setNickName("Bo");
		bo.getLocalUser().setFacebookId("fb-bo");
		bo.createOrUpdateLocalUser();
		settle();
		anna.getLocalUser().setNickName("Anna");
		anna.getLocalUser().setFacebookId("fb-anna");
		anna.createOrUpdateLocalUser();
		settle();
		String annaId = anna.getLocalUser().getUserId();
		String boId = bo.getLocalUser().getUserId();
		assertTrue(anna.hasSession() && bo.hasSession() && !annaId.equals(boId));
		// Only Anna has a delegate, so only her callbacks are recorded, and in this order.
		assertEquals(Arrays.asList("user", "messages", "initialized"), annaEvents);
		// The id is kept, so the next start updates the same user.
		assertEquals(annaId, new IDMatchLocalUser("", "", "", "", "", "").getUserId());

		// The server matches only users whose fb_id is listed and skips the caller, so "fb-nobody"
		// adds nothing and one friend is expected.
		assertTrue(anna.getAllLocalUsersFriendsFromFriendIDs(new ArrayList<String>(Arrays.asList("fb-bo", "fb-nobody")), IDMatchControllerNetwork.Facebook));
		settle();
		assertEquals(1, anna.getLocalUserFriends().size());
		assertEquals("fb-bo", anna.getUserById(boId).getFb_id());

		// The server numbers messages with the same counter as users, so after ids "1" and "2"
		// this message gets id "3".
		anna.sendMessageToUserWithMessage("Ahoy Bo", 1, boId, "meet at the pier", false);
		settle();
		// Bo sees the message only after he fetches his messages himself; sending does not push it
		// to his controller.
		bo.getActiveMessages();
		settle();
		assertEquals(1, bo.getMessagesChat().size());
		IDMatchMessageChat chat = bo.getMessagesChat().get(0);
		// The payload goes through encodeObject and decodeObject and comes back equal to the
		// original string.
		assertEquals(Arrays.asList("Ahoy Bo", annaId, "Anna", "meet at the pier"),
				Arrays.asList(chat.getMsg(), chat.getFrom_id(), chat.getNickname(), bo.decodeObject(chat.getPayload())));
		// A payload of any other class is refused.
		assertThrows(InvalidClassException.class, () -> bo.decodeObject(anna.encodeObject(new File("pier.jpg"))));

		// The server updates the message only if the caller is its sender or receiver, which Anna
		// is.
		anna.updataMessageWithId(chat.getId(), "Ahoy Bo, at eight", boId, 1, "meet at the pier", false);
		settle();
		bo.getActiveMessages();
		settle();
		assertEquals("Ahoy Bo, at eight", bo.getMessagesChat().get(0).getMsg());

		// After the delete, Bo's refetch must replace his list with an empty one, not keep the old
		// entry.
		anna.deleteMessage(chat.getId());
		settle();
		bo.getActiveMessages();
		settle();
		assertEquals(0, bo.getMessagesChat().size());
	}
}
