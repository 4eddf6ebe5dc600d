/*
 * A ScrollView that stretches the Activity's header view with id image when pulled past the top,
 * and moves it up at a quarter of the scroll speed as content scrolls. The header is looked up
 * from the context, which must be an Activity holding that id.
 */
package dk.pelnodex.tallshipsaalesund.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import dk.pelnodex.tallshipsaalesund.Config;
import dk.pelnodex.tallshipsaalesund.R;

import velrolor.helpers.Helpers;

public class TSScrollView extends ScrollView {
	int originalHeight = -1;
	int originalWidth = -1;
	int currentHeight = -1;
	int maxOverScroll = -1;
	View image = null;
	
	public TSScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOverScrollMode(OVER_SCROLL_ALWAYS);
	}

	public TSScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOverScrollMode(OVER_SCROLL_ALWAYS);
	}

	public TSScrollView(Context context) {
		super(context);
		setOverScrollMode(OVER_SCROLL_ALWAYS);
	}
	
	@Override
	protected boolean overScrollBy(int deltaX, int deltaY, int scrollX,	int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {		
		// Runs until the header has a height, caching its size. The pull limit is Config.HEIGHT
		// minus the header height minus 135 dp converted by Helpers; with a height of 1920, a 600
		// px header and 270 px, it is 1050 px.
		if (originalHeight <= 0) {
			image = ((Activity)getContext()).findViewById(R.id.image);			
			originalHeight = image.getHeight();
			currentHeight = originalHeight;
			originalWidth = image.getWidth();
			maxOverScroll = Config.HEIGHT - originalHeight - Helpers.convertDipToPixels(getContext(), 135f);
		}
		
		// Only pulls past the top get the extra overscroll range; overscroll past the bottom is
		// capped at 0.
		return scrollY + deltaY <= 0 ? super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScroll, isTouchEvent) :
			super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, 0, isTouchEvent);
	}
	
	@Override
	protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
		super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
		// A negative scrollY adds to the height: at -200 a 600 px header becomes 800 px tall. Once
		// scrolling is back inside the content, the height is reset once.
		if (scrollY <= 0) {
			currentHeight = originalHeight - scrollY;
			image.setLayoutParams(new RelativeLayout.LayoutParams(originalWidth, currentHeight));
		} else if (currentHeight != originalHeight) {
			currentHeight = originalHeight;
			image.setLayoutParams(new RelativeLayout.LayoutParams(originalWidth, currentHeight));
		}
	}
	
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Parallax offset is minus a quarter of the scroll position, so t=400 gives -100. Both
		// ends are clamped to 0 so overscroll above the top does not push the header down.
		float lasty = - oldt / 4f;
		float newy = - t / 4f;
		if (newy > 0) newy = 0;
		if (lasty > 0) lasty = 0;
		// A scroll may come before any overscroll has looked the image up.
		if (image == null)
			image = ((Activity)getContext()).findViewById(R.id.image);
		TranslateAnimation anim = new TranslateAnimation(0, 0, lasty, newy);
		// Keeps the header at the end offset after the animation instead of snapping back.
		anim.setFillAfter(true);	
		image.startAnimation(anim);
	}
}
