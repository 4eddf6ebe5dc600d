package velrolor.helpers;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class BarCodeViewTest {

	// "Hi" in Code 128, code set B, worked out by hand from the symbol table:
	// Start B (104) 211214, 'H' (72-32 = 40) 231113, 'i' (105-32 = 73) 142112,
	// checksum (104 + 1*40 + 2*73) mod 103 = 290 mod 103 = 84: 124112, Stop 2331112.
	private static final String HI = "11010010000" + "11000101000" + "10000110100" + "10011110100" + "1100011101011";

	@Test
	public void drawsTheBarsOfTheText() {
		assertEquals(HI, Code128BarcodeConstructor.GetBarcodeAsDrawableString("Hi"));

		BarCodeView view = new BarCodeView(RuntimeEnvironment.getApplication());
		// 200 / 57 gives 3 px per module; (200 - 171) / 2 gives 14 px margins after rounding down.
		// At 409: 7 px, 399 px in all, 5 px margins.
		view.layout(0, 0, 200, 20);
		// A direct call once the view has a size: 57 modules of 3 px and 14 px margins.
		view.SetBarCode("Hi");
		assertBars(view, 3, 14);
		// A new size draws the same text again: 57 modules of 7 px and 5 px margins.
		view.layout(0, 0, 409, 20);
		assertBars(view, 7, 5);
	}

	private static void assertBars(BarCodeView view, int moduleWidth, int margin) {
		Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
		StringBuilder drawn = new StringBuilder();
		// Reads only the top row; a pixel neither black nor white shows as '?', so grey edges
		// fail.
		for (int x = margin; x < margin + HI.length() * moduleWidth; x++)
			drawn.append(bitmap.getPixel(x, 0) == Color.BLACK ? '1' : bitmap.getPixel(x, 0) == Color.WHITE ? '0' : '?');
		StringBuilder expected = new StringBuilder();
		// Each module becomes moduleWidth pixels of the same colour.
		for (char module : HI.toCharArray())
			for (int i = 0; i < moduleWidth; i++)
				expected.append(module);
		assertEquals(expected.toString(), drawn.toString());
	}
}
