package dk.pelnodex.tallshipsaalesund;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.FileOutputStream;

/**
 * The start command (see README), not a test: starts the stand-in server and the app as a user
 * would, answers the push question with no, waits for the content, opens the tab given as
 * -Dtab=N (0 ships .. 4 guide), prints what the screen shows and writes target/screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestBase {

	@Test
	public void start() throws Exception {
		// Native graphics set up their JNI class references on first use, which fails on a
		// background thread (the gallery decodes there): use them on this thread first.
		BitmapFactory.decodeFile("stubs/data/images/img-ship-radich.png");
		// launchAsIs leaves the preferences untouched, so the push question is still asked and can
		// be answered below.
		launchAsIs();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
		System.out.println("Asked: " + shadowOf(question).getTitle() + " / " + shadowOf(question).getMessage());
		question.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		waitFor(() -> screen() != null);

		// Any -Dtab outside 0..4 throws ArrayIndexOutOfBoundsException on the buttons array.
		int tab = Integer.getInteger("tab", 0);
		int[] buttons = { R.id.tabbar_btn_0, R.id.tabbar_btn_1, R.id.tabbar_btn_2, R.id.tabbar_btn_3, R.id.tabbar_btn_4 };
		// Tab 0 is already shown at start, so it needs no click.
		if(tab != 0)
			activity.findViewById(buttons[tab]).performClick();
		// downloads finish in the background and land when the main looper runs
		for(int i = 0; i < 4; i++) {
			Thread.sleep(500);
			waitFor(() -> true);
		}

		View root = activity.getWindow().getDecorView();
		System.out.println("Screen: " + screen().getClass().getSimpleName());
		printTexts(root);
		// The decor view must already be laid out. A width or height of 0 makes createBitmap
		// throw.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream("target/screen.png");
		// PNG is lossless, so the quality argument has no effect.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Wrote target/screen.png");
	}

	private static void printTexts(View view) {
		// A view that is invisible or gone hides its whole subtree, so its children are not
		// printed.
		if(view.getVisibility() != View.VISIBLE)
			return;
		if(view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println("  " + ((TextView) view).getText());
		if(view instanceof ViewGroup)
			for(int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				printTexts(((ViewGroup) view).getChildAt(i));
	}
}
