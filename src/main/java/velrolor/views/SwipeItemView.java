/*
 * Fills an inflated pager with one page per item through an inner adapter that asks the subclass
 * for each view. The pager's selection listener and the constructor both route to onEnterView, so
 * every page landed on is announced, the first one without a swipe.
 */
package velrolor.views;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;

/**
 * Swipeable pages, one per item. The layout passed in must be (or start with) a ViewPager; the
 * subclass makes each page's view and hears which page is entered (page 0 at start).
 */
public abstract class SwipeItemView<T> extends FrameLayout {

	private ViewPager pager;
	private ArrayList<T> items;

	public SwipeItemView(Context context, int layoutId, ArrayList<T> items) {
		super(context);
		this.items = items;
		LayoutInflater.from(context).inflate(layoutId, this);
		// The first child that the inflation adds to this frame must be a ViewPager, or this cast
		// fails.
		pager = (ViewPager) getChildAt(0);
		pager.setAdapter(new ItemPagerAdapter());
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				onEnterView(position, SwipeItemView.this.items.get(position));
			}
		});
		// This runs before any subclass constructor body, so onEnterView must not use fields set
		// there; with no items it is skipped.
		if (items.size() > 0)
			onEnterView(0, items.get(0));
	}

	public abstract View getView(View convertView, int position, T item);

	public abstract void onEnterView(int position, T item);

	public void setOffscreenPageLimit(int limit) {
		pager.setOffscreenPageLimit(limit);
	}

	private class ItemPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// convertView is always null here, so getView builds a fresh page on each call; the
			// returned view is also the pager's key, compared by identity in isViewFromObject.
			View view = getView(null, position, items.get(position));
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
}
