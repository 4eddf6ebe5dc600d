/*
 * Exercises four views of the library in separate tests that share only the application context.
 * The tests cover an adapter that orders its items by its own compare, a graph drawn into a bitmap
 * with native graphics, a text view that takes its font from a layout attribute, and a touch
 * handler whose press is cancelled before the release.
 */
package velrolor.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The library's views as a new caller would use them. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ViewsTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void adapterShowsItsOwnOrder() {
		// The list is passed unsorted; the test expects positions 0 to 2 to follow compare,
		// ascending String order, not insertion order.
		IDAdapter<String> adapter = new IDAdapter<String>(context, android.R.layout.simple_list_item_1,
				new ArrayList<String>(Arrays.asList("Bergen", "Cadiz", "Aalborg"))) {
			@Override
			public int compare(String lhs, String rhs) {
				return lhs.compareTo(rhs);
			}

			@Override
			public View getView(View convertView, String item) {
				((TextView) convertView).setText(item);
				return convertView;
			}
		};
		// Called before any getView, so the positions read below reflect the adapter after a data
		// change.
		adapter.notifyDataSetChanged();
		FrameLayout parent = new FrameLayout(context);
		String[] shown = new String[3];
		for (int i = 0; i < 3; i++)
			shown[i] = ((TextView) adapter.getView(i, null, parent)).getText().toString();
		assertEquals(Arrays.asList("Aalborg", "Bergen", "Cadiz"), Arrays.asList(shown));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void graphDrawsItsGridWithDefaultPaints() {
		GraphView graph = new GraphView(context);
		// Two zero values and three labels; the third argument is left null, so the graph must
		// fall back to its default paints.
		graph.setGraphValues(new int[] { 0, 0 }, new String[] { "0", "50", "100" }, null);
		// Gives the view a 200x100 size without a parent; without this it would draw with zero
		// size.
		graph.layout(0, 0, 200, 100);
		Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
		graph.draw(new Canvas(bitmap));
		// The grid line of the middle label, right of the labels.
		assertTrue(Color.alpha(bitmap.getPixel(190, 50)) > 0);
		// A value of 0 is fully transparent black, the bitmap's starting value, so nothing was
		// drawn at y=30 between grid lines.
		assertEquals(0, bitmap.getPixel(190, 30));
	}

	@Test
	public void textViewTakesTheFontOfItsLayout() {
		// The attribute set carries the font file name as a layout would, and a set-up activity
		// serves as the context.
		TextView view = new IDTextView(Robolectric.buildActivity(android.app.Activity.class).setup().get(),
				Robolectric.buildAttributeSet().addAttribute(dk.velrolor.R.attr.font, "DejaVuSansMono-Oblique.ttf").build());
		// assertSame requires getFont to return the same cached Typeface for the same name, not a
		// fresh one.
		assertSame(IDTextView.getFont(context, "DejaVuSansMono-Oblique.ttf"), view.getTypeface());
		view.setTypeface(view.getTypeface(), Typeface.BOLD);
		// Setting a bold style must not be overridden by the view's own font.
		assertEquals(Typeface.BOLD, view.getTypeface().getStyle());
	}

	@Test
	public void cancelledPressEndsWhenReleased() throws Exception {
		ContinuousTouchEvent touch = new ContinuousTouchEvent(10) {
			public void onAction(View v) {}
			public void onUp(View v) {}
			public void onDown(View v) {}
		};
		View button = new View(context);
		// A press at time 0 and position (0,0) with no meta state.
		touch.onTouch(button, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		// The cancel comes between press and release; the release must still leave the handler not
		// pressed.
		touch.CancelAction();
		touch.onTouch(button, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		assertFalse(touch.isPressed());
	}
}
