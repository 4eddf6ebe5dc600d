/*
 * Lists all ships twice over the same data, as text rows in list_ship and as pictures in
 * list_image, and keeps both lists scrolled to the same row. onActivityCreated finds the lists;
 * onResume rebuilds their sizes and adapters and moves both to the static lastItem. One shared
 * scroll listener makes the list being touched the leader, mirrors its position onto the other
 * list, snaps rows into alignment when scrolling stops and recolours the location text of the
 * current top row. A tap in either list opens that ship and records its position in lastItem.
 */
package dk.pelnodex.tallshipsaalesund.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import dk.pelnodex.tallshipsaalesund.Config;
import dk.pelnodex.tallshipsaalesund.R;
import dk.pelnodex.tallshipsaalesund.TSFragment;
import dk.pelnodex.tallshipsaalesund.TSHelper;
import dk.pelnodex.tallshipsaalesund.adapter.AdpShipImages;
import dk.pelnodex.tallshipsaalesund.adapter.AdpShips;
import dk.pelnodex.tallshipsaalesund.model.ModelPoi;

import velrolor.helpers.Helpers;

import java.util.ArrayList;

public class FrShipOverview extends TSFragment
{
	ListView shipList;
	ListView imageList;
	/**
	 * Static, so the last position outlives this fragment instance; scrolling and clicking write
	 * it and onResume reads it.
	 */
	static int lastItem = 0;

	@Override protected int getLayout()
	{
		return R.layout.fragment_ship_overview;
	}

	@Override public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		shipList = (ListView)getView().findViewById(R.id.list_ship);
		imageList = (ListView)getView().findViewById(R.id.list_image);
	}

	@Override public void onStart()
	{
		super.onStart();
		setTitle(getString(R.string.title_ships));
	}

	@Override public void onResume() {
		super.onResume();
		setupLists();
		shipList.setSelectionFromTop(lastItem, 0);
		imageList.setSelectionFromTop(lastItem, 0);
	}

	private void setupLists()
	{
		ArrayList<ModelPoi> ships = TSHelper.getShips();
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent; its footer view gets explicit layout params below.
		View footerView = inflater.inflate(R.layout.empty, null, false);

		//Calculate listoffset
		int topbarHeight = Helpers.convertDipToPixels(getActivity(), 55.0F);
		int listPadding = getView().findViewById(R.id.list_ship).getPaddingBottom();
		// The image area keeps a 640:480 ratio of the screen width, e.g. a width of 1080 gives
		// 810.
		int imageHeight = Config.WIDTH * 480 / 640;
		int listHeight = Config.HEIGHT - imageHeight - topbarHeight;
		int itemHeight = Helpers.convertDipToPixels(getActivity(), 70.0F);
		// The footer takes the list's height minus one row, so even the last ship can scroll up to
		// the top slot. Example: height 1920, image 810, top bar 165 gives listHeight 945; with a
		// 210 row and no padding the footer is 735.
		int footerHeight = listHeight - itemHeight - listPadding;
		footerView.findViewById(R.id.footer).setLayoutParams(new RelativeLayout.LayoutParams(Config.WIDTH, footerHeight));

		//Add layout
		getView().findViewById(R.id.list_ship).setLayoutParams(new LinearLayout.LayoutParams(Config.WIDTH, listHeight));
		getView().findViewById(R.id.list_image_container).setLayoutParams(new LinearLayout.LayoutParams(Config.WIDTH, imageHeight));

		//Clean list and set adapters
		shipList.removeAllViewsInLayout();
		// The footer is added to the ship list only, and only once, so shipList counts one more
		// row than imageList.
		if (shipList.getFooterViewsCount() == 0)
			shipList.addFooterView(footerView); //Footer fills the space below the last item
		// Both adapters get the same ships list, so position n is the same ship in both lists,
		// which the scroll mirroring depends on.
		AdpShips shipAdapter = new AdpShips(getActivity(), R.layout.listitem_ship, ships);
		AdpShipImages imageAdapter = new AdpShipImages(getActivity(), R.layout.listitem_shipimage, ships);
		shipList.setAdapter(shipAdapter);
		imageList.setAdapter(imageAdapter);

		//Merge scroll of two liststes
		AbsListView.OnScrollListener mergescroll = new AbsListView.OnScrollListener()
		{
			static final int DARK_BLUE = R.color.tsr_dark_blue;
			static final int ORANGE = R.color.tsr_orange;

			// Null until the first touch scroll, and before that onScroll mirrors nothing.
			ListView boss; // The list currently scrolling
			ListView[] listviews = { shipList, imageList }; // All lists to scroll

			// lastTop and lastItem let scrollOtherViews skip calls where the leader has not moved;
			// resetting them to -1 on touch forces the next call to update.
			int lastTop = -1; // Position on where in the item the top view were scrolled
			View currentView = null; // Viewitem with top 1/2 visible
			int currentItem = -1; // Viewitem pos
			boolean smoothscroll = false;

			@Override public void onScrollStateChanged(AbsListView view, int scrollState)
			{
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) // Make the correct list the boss
				{
					boss = (ListView)view;
					lastItem = -1;
					lastTop = -1;
					smoothscroll = false;
				}
				// The snap runs once per gesture: smoothscroll stays true through the scrolling
				// that the snap itself causes, until the next touch clears it.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && !smoothscroll)
				{
					smoothscroll = true;
					boss.post(new Runnable()
					{
						// If the top child's top is -40, smoothScrollBy(-40) brings it flush to
						// the top; otherwise the second child's top, e.g. 170, is scrolled up to
						// 0.
						@Override public void run()
						{
							// Use smoothscroll to make the list aling
							if (boss.getFirstVisiblePosition() == currentItem) //If the first item is visible, then scroll it
								boss.smoothScrollBy(boss.getChildAt(0).getTop(), 500);
							else //otherwise scrall the second (we know that his first view is visible the items below might not)
								boss.smoothScrollBy(boss.getChildAt(1).getTop(), 500);
						}
					});
				}
			}

			@Override public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
			{
				// Only the leader drives mirroring, so the setSelectionFromTop calls on the other
				// list do not echo back.
				if (view == boss) scrollOtherViews();

				// With a 210 px row, a top child at -120 is more than half hidden (below -105), so
				// the next row becomes current; at -80 the first row stays current.
				if (view == shipList && shipList.getChildCount()>0)
				{
					// The top item is the one with touchpoint below middle.
					int topview = (shipList.getChildAt(0).getTop() > -itemHeight/2) ? firstVisibleItem : firstVisibleItem+1;
					if (topview != currentItem)
					{
						setTextColors(currentView, DARK_BLUE);
						currentItem = topview;
						currentView = (shipList.getChildAt(0).getTop() > -itemHeight/2) ? shipList.getChildAt(0) : shipList.getChildAt(1);
						setTextColors(currentView, ORANGE);
					}
				}
			}

			private void scrollOtherViews()
			{
				View topchild = boss.getChildAt(0);
				int bossRowHeight = topchild.getHeight();
				int top = topchild.getTop();
				int item = boss.getFirstVisiblePosition();
				// lastItem is the static field, so this also records where to return on resume.
				if (lastTop != top || lastItem != item)
				{
					lastTop = top;
					lastItem = boss.getFirstVisiblePosition();
					for (ListView l : listviews)
					{
						if (l!=boss)
						{
							// The offset is scaled by the ratio of row heights, e.g. a 210 leader
							// row at top -105 and a 400 row here give -200, so both lists show the
							// same fraction of the row.
							int rowHeight = l.getChildAt(0).getHeight();
							l.setSelectionFromTop(item, (rowHeight * top) / bossRowHeight);
						}
					}
				}
			}

			private void setTextColors(View view, int color)
			{
				TSHelper.setTextColor(view, R.id.listitem_ship_location, color);
			}
		};
		shipList.setOnScrollListener(mergescroll);
		imageList.setOnScrollListener(mergescroll);

		//OnClick
		AdapterView.OnItemClickListener itemclick = new AdapterView.OnItemClickListener()
		{
			@Override public void onItemClick(AdapterView<?> adapter, View view, int position, long id)
			{
				// The footer row has no data item, so tapping it yields null and is ignored.
				ModelPoi item = (ModelPoi)adapter.getItemAtPosition(position);
				if (item != null)
				{
					// Calls switchToFragment with 0 and the ship's id, then stores the position so
					// onResume returns to this row.
					switchToFragment(0, item.id);
					lastItem = position;
				}
			}
		};
		shipList.setOnItemClickListener(itemclick);
		imageList.setOnItemClickListener(itemclick);
	}
}
