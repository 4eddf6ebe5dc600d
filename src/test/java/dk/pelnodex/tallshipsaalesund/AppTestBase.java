package dk.pelnodex.tallshipsaalesund;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.Callable;

import stubserver.StubServer;
import velrolor.datafetch.IDAsyncDataFetcherQueue;

/**
 * Starts the stand-in server and the app as a user would. Robolectric keeps static fields between
 * tests in one JVM, where a real device starts a new process: each test resets them here.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected StubServer server;
	protected ActivityController<MainActivity> controller;
	protected MainActivity activity;

	@Before
	public void startServer() throws Exception {
		// Statics are cleared before the server starts, so nothing left by an earlier test in this
		// JVM reaches the new one.
		forgetStatics();
		server = StubServer.start();
	}

	@After
	public void stopServer() throws Exception {
		// Downloads must end before the server stops. Otherwise they would fail or finish inside
		// the next test.
		downloadsDone();
		// Tests that stop the server themselves set it to null so that it is not stopped twice.
		if(server != null)
			server.stop();
	}

	/** Waits until the app's downloads have ended: none may outlive its test or process. */
	private void downloadsDone() throws Exception {
		// The private field is read by name. Renaming it in IDAsyncDataFetcherQueue breaks this
		// only at run time.
		Field active = IDAsyncDataFetcherQueue.class.getDeclaredField("activeTasks");
		active.setAccessible(true);
		waitFor(() -> ((Collection<?>) active.get(IDAsyncDataFetcherQueue.getInstance())).isEmpty());
	}

	/**
	 * Ends the app as a killed process ends, once its downloads are done (they write the cache
	 * that the next start reads); files and preferences stay.
	 */
	protected void newProcess() throws Exception {
		downloadsDone();
		// The lifecycle runs in a device's order: pause, then stop, then destroy. The statics are
		// cleared only after that, so the next launch builds new singletons over the same files
		// and preferences.
		controller.pause().stop().destroy();
		forgetStatics();
	}

	/**
	 * Every field is looked up by name through reflection. A renamed or retyped field fails here
	 * at run time, not at compile time.
	 */
	private static void forgetStatics() throws Exception {
		setStatic("dk.pelnodex.tallshipsaalesund.TSDataController", "instance", null);
		setStatic("velrolor.datafetch.IDAsyncDataFetcherQueue", "asyncDataFetcher", null);
		setStatic("velrolor.helpers.ImageDownloader", "downloading", new ArrayList<Object>());
		setStatic("dk.pelnodex.tallshipsaalesund.TSHelper", "categoryMap", null);
		setStatic("dk.pelnodex.tallshipsaalesund.TSHelper", "desctypeMap", null);
		setStatic("dk.pelnodex.tallshipsaalesund.fragment.FrMap", "filter", null);
		setStatic("dk.pelnodex.tallshipsaalesund.fragment.FrEventOverview", "activeFilter", 1003);
		setStatic("dk.pelnodex.tallshipsaalesund.fragment.FrEventOverview", "state", null);
		setStatic("dk.pelnodex.tallshipsaalesund.fragment.FrShipOverview", "lastItem", 0);
		setStatic("dk.pelnodex.tallshipsaalesund.MainActivity", "parseInitialized", false);
		setStatic("com.parse.Parse", "eventuallyQueue", null);
		// Parse.destroy is not public, so it has to be made accessible before it can be invoked.
		Method destroy = Class.forName("com.parse.Parse").getDeclaredMethod("destroy");
		destroy.setAccessible(true);
		destroy.invoke(null);
	}

	private static void setStatic(String className, String field, Object value) throws Exception {
		Field f = Class.forName(className).getDeclaredField(field);
		f.setAccessible(true);
		f.set(null, value);
	}

	/** Starts the app with the push question already answered (no), and waits for the first tab. */
	protected MainActivity launch() throws Exception {
		// The file name and key must be the ones the app reads. commit writes the value
		// synchronously before the activity is built.
		RuntimeEnvironment.getApplication().getSharedPreferences("Tallships", Context.MODE_PRIVATE).edit().putBoolean("PUSH_CHOICE", false).commit();
		MainActivity started = launchAsIs();
		waitFor(() -> activity.getFragmentManager().findFragmentById(R.id.fragment_container) != null);
		return started;
	}

	/** Starts the app without touching its preferences or waiting. */
	protected MainActivity launchAsIs() {
		// setup() takes the activity through create, start and resume, so it is on screen when
		// this returns.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		return activity;
	}

	/** Runs the main looper while downloads and other threads work, until the condition holds. */
	protected void waitFor(Callable<Boolean> condition) throws Exception {
		// The deadline is 10 s of wall time. The condition is checked before each idle, so one
		// that already holds costs no waiting.
		long end = System.currentTimeMillis() + 10000;
		while(!condition.call()) {
			if(System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting");
			shadowOf(Looper.getMainLooper()).idle();
			// The short sleep lets background threads move on between looper runs.
			Thread.sleep(10);
		}
		// One more idle runs whatever the last background step posted before the caller goes on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The screen that the fragment container shows now. */
	@SuppressWarnings("unchecked")
	protected <T> T screen() {
		// Idling first commits pending fragment transactions, so the lookup sees the current
		// screen.
		shadowOf(Looper.getMainLooper()).idle();
		return (T) activity.getFragmentManager().findFragmentById(R.id.fragment_container);
	}
}
