/*
 * Draws a barcode as a bitmap one pixel thick, which FIT_XY stretches across the whole view.
 * SetBarCode turns the caller's text into a string of module characters through
 * Code128BarcodeConstructor and paints each character as an equal run of pixels. The raw text is
 * kept so that onSizeChanged can redraw it once the view has a width. SetVertical, SetBlack and
 * SetWhite only take effect on the next SetBarCode or size change, because colours and orientation
 * are read only while drawing.
 */
package velrolor.helpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

public class BarCodeView extends ImageView
{
	private boolean vertical;
	private int black;
	private int white;
	private String bar;

	public BarCodeView(Context context)
	{
		super(context);
		this.setScaleType(ImageView.ScaleType.FIT_XY);
		black = this.getResources().getColor(android.R.color.black);
		white = this.getResources().getColor(android.R.color.white);
	}

	public void SetVertical(boolean vertical)
	{
		this.vertical = vertical;
	}

	public void SetBlack(int color)
	{
		black = color;
	}

	public void SetWhite(int color)
	{
		white = color;
	}

	public void SetBarCode(String code)
	{
		bar = code;
		code = Code128BarcodeConstructor.GetBarcodeAsDrawableString(code);
		int width = getWidth();
		// Before layout the width is 0, so nothing is drawn. onSizeChanged calls this again with
		// the caller's text kept in bar once a size is known.
		if (width == 0)
			return;
		
		Bitmap b;
		// The bitmap's long side is the view's width in both orientations.
		if (vertical)
			b = Bitmap.createBitmap(1, width, Bitmap.Config.ARGB_8888);
		else
			b = Bitmap.createBitmap(width, 1, Bitmap.Config.ARGB_8888);
					
		if (code == null || code.length() == 0)
		{
			setImageBitmap(b);
			return;
		}

		// res is the number of pixels per module. For example, a width of 300 and 110 modules
		// gives res 2. That uses 220 pixels and leaves an overflow of (300 - 220) / 2 = 40
		// untouched pixels on each side, centring the code.
		int res = width / code.length();
		if (res == 0)
			setImageBitmap(b);
		else
		{
			int overflow = (width - (code.length() * res)) / 2;

			for (int i = 0; i < code.length(); i++)
			{
				int color = black;
				// 's', 'S' or '0' marks a space module. Every other character is drawn as a bar.
				if (Character.toLowerCase(code.charAt(i)) == 's' || code.charAt(i) == '0')
					color = white;
				for (int j = 0; j < res; j++)
				{
					// Vertical codes are indexed from the far end, so they read bottom to top. The
					// trailing - 1 keeps the index within 0..width-1.
					if (vertical)
						b.setPixel(0, width - (i * res + j + overflow) - 1, color);
					else
						b.setPixel(i * res + j + overflow, 0, color);
				}
			}
			setImageBitmap(b);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		SetBarCode(bar);
	}
}
