/*
 * Builds list header views in code. CreateHeader lays out a horizontal LinearLayout with a bold
 * white left label, a weighted empty spacer and an optional bold white right label, so the two
 * labels sit at opposite ends. CreateLetterHeader builds the same strip with only the left label.
 */
package velrolor.mergeadapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import velrolor.helpers.Helpers;

public class ListTools {

	public static View CreateHeader( Context cnt, String headerLeft, String headerRight, int drawable){

		LinearLayout ll = new LinearLayout(cnt);
		// drawable is a resource id used as the strip's background.
		ll.setBackgroundResource(drawable);

		TextView tvLeft = new TextView(cnt);
		tvLeft.setLines(1);
		tvLeft.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
		tvLeft.setText(headerLeft);
		// 7 dp is converted to pixels, so the left inset scales with screen density.
		tvLeft.setPadding(Helpers.convertDipToPixels(cnt, 7), 0, 0, 0);
		// The plain float overload of setTextSize treats 16 as scaled pixels (sp).
		tvLeft.setTextSize(16);
		tvLeft.setTypeface(null, Typeface.BOLD);
		tvLeft.setTextColor(cnt.getResources().getColor(android.R.color.white));
		// FILL_PARENT height with vertical centring keeps the text in the middle of the strip's
		// height.
		tvLeft.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT));
		ll.addView(tvLeft);

		TextView tvMiddle = new TextView(cnt);
		// Weight 1 lets this empty view take all width the labels leave over, pushing the right
		// label to the far edge.
		tvMiddle.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT, 1));
		ll.addView(tvMiddle);

		// headerRight must not be null, since equals is called on it; an empty string means no
		// right label.
		if (!headerRight.equals("")) {
			TextView tvRight = new TextView(cnt);
			tvRight.setLines(1);
			tvRight.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
			tvRight.setText(headerRight);
			tvRight.setPadding(0, 0, Helpers.convertDipToPixels(cnt, 7), 0);
			tvRight.setTextSize(16);
			tvRight.setTypeface(null, Typeface.BOLD);
			tvRight.setTextColor(cnt.getResources().getColor(android.R.color.white));
			tvRight.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT));
			ll.addView(tvRight);
		}

		return ll;
	}

	public static View CreateLetterHeader( Context cnt, String letter, int drawable){

		LinearLayout ll = new LinearLayout(cnt);
		ll.setBackgroundResource(drawable);

		TextView tvLeft = new TextView(cnt);
		tvLeft.setLines(1);
		tvLeft.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
		tvLeft.setText(letter);
		tvLeft.setPadding(Helpers.convertDipToPixels(cnt, 7), 0, 0, 0);
		tvLeft.setTextSize(16);
		tvLeft.setTypeface(null, Typeface.BOLD);
		tvLeft.setTextColor(cnt.getResources().getColor(android.R.color.white));
		tvLeft.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT));
		ll.addView(tvLeft);

		return ll;
	}
}
