/*
 * Each test launches through launchAsIs, clicks one button of the latest alert and idles the main
 * looper so the answer is acted on. It then reads the installations recorded by the stub server.
 */
package dk.pelnodex.tallshipsaalesund;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.Locale;

/** The push question on first start: yes subscribes to the device language's channel, no to none; it is asked once. */
public class PushTest extends AppTestBase {

	/**
	 * The latest alert after the launch must carry the push question's title before the chosen
	 * button is clicked.
	 */
	private void startAndAnswer(int button) {
		launchAsIs();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.push_choice_title), shadowOf(dialog).getTitle());
		dialog.getButton(button).performClick();
		// Runs the main-thread work the click queued before the test continues.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void yesSubscribesToEnglish() throws Exception {
		startAndAnswer(DialogInterface.BUTTON_POSITIVE);
		waitFor(() -> !server.parse.installations.isEmpty());
		// The single installation is stored under key "1"; its channels list holds only the
		// language code.
		assertEquals(Arrays.asList("en"), server.parse.installations.get("1").get("channels"));
	}

	@Test
	public void yesOnBokmalDeviceSubscribesToNb() throws Exception {
		Locale before = Locale.getDefault();
		// The default locale is switched before launch and restored in finally, so a failure
		// cannot leak it into other tests.
		Locale.setDefault(new Locale("nb", "NO"));
		try {
			startAndAnswer(DialogInterface.BUTTON_POSITIVE);
			waitFor(() -> !server.parse.installations.isEmpty());
		} finally {
			Locale.setDefault(before);
		}
		// Checked after the restore, since the installation is already recorded.
		assertEquals(Arrays.asList("nb"), server.parse.installations.get("1").get("channels"));
	}

	@Test
	public void noSubscribesNothingAndIsNotAskedAgain() throws Exception {
		startAndAnswer(DialogInterface.BUTTON_NEGATIVE);
		AlertDialog asked = ShadowAlertDialog.getLatestAlertDialog();
		newProcess();
		launchAsIs();
		waitFor(() -> activity.getFragmentManager().findFragmentById(R.id.fragment_container) != null);
		// The latest alert is still the one answered in the first process, so no new question was
		// shown.
		assertSame(asked, ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(server.parse.installations.isEmpty());
	}
}
