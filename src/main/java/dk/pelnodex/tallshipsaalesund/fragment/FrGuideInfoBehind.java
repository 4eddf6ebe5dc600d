/*
 * Shows the entries of one guide section as swipeable pages, the section chosen by the inherited
 * currentGuid key (GUIDE, INFO or BEHIND from FrGuide). onCreateView reads TSData, counts that
 * section's entries, sets up the dot line and calls initializeSwipeItemView, which inflates one
 * page per entry with a small map and hands the pages to a SwipeItemView. getDetails flattens an
 * entry into a Details holder, using getTexts to sort its text entries by type id, and setupView
 * copies a Details onto its page with section-specific parts. mTSData must be set before any page
 * is built, as getDetails reads it.
 */
package dk.pelnodex.tallshipsaalesund.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import dk.pelnodex.tallshipsaalesund.Config;
import dk.pelnodex.tallshipsaalesund.R;
import dk.pelnodex.tallshipsaalesund.TSDataController;
import dk.pelnodex.tallshipsaalesund.TSFragment;
import dk.pelnodex.tallshipsaalesund.TSHelper;
import dk.pelnodex.tallshipsaalesund.TSImageDownloader;

import velrolor.helpers.Helpers;
import velrolor.views.DotLine;
import velrolor.views.SwipeItemView;

import java.util.ArrayList;

import json.TSData.Behind;
import json.TSData.Guide;
import json.TSData.Image;
import json.TSData.Info;
import json.TSData.TSData;
import json.TSData.Text;

public class FrGuideInfoBehind extends TSFragment {
	
	/**
	 * Page last reported by onEnterView, so the dot line is only redrawn when the page really
	 * changes.
	 */
	private int mCurrentPosition;
	private DotLine mDotLine;
	private SwipeItemView<View> swipeView;
	private FrameLayout swipeContainer;
	/**
	 * Pages built once in initializeSwipeItemView; getView returns them by position and ignores
	 * convertView.
	 */
	private ArrayList<View> mViewPages;
	private TSData mTSData;

	@Override
	protected int getLayout() {
		return R.layout.fragment_guide_info_behind;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		// Stays 0 for a key none of the cases match, which gives no pages and a hidden dot line.
		int noOfPages = 0;	
		mTSData = TSDataController.getInstance().getDataParser().getTSData();
		
		switch(currentGuid){
		case FrGuide.GUIDE:
			noOfPages = mTSData.getGuide().size();
			break;
		case FrGuide.INFO:
			noOfPages = mTSData.getInfo().size();
			break;
		case FrGuide.BEHIND:
			noOfPages = mTSData.getBehind().size();
			break;
		}
		mCurrentPosition = 0;
		
		mDotLine = (DotLine) view.findViewById(R.id.guide_info_behind_dots);
		mDotLine.setColors(R.color.tsr_dot_unselected, R.color.tsr_dot_selected);
		mDotLine.setTotal(noOfPages);
		mDotLine.setSelected(0);
		
		final int dip4 = Helpers.convertDipToPixels(getActivity(), 4);
		final int dip30 = Helpers.convertDipToPixels(getActivity(), 30);
		mDotLine.setIndividualSize(dip4 * 4, dip30, dip4);
		
		// With one page or none there is nothing to swipe, so the dots are hidden.
		if(noOfPages<=1)
			mDotLine.setVisibility(View.GONE);
		
		swipeContainer = (FrameLayout) view.findViewById(R.id.swipe_container);
		initializeSwipeItemView(noOfPages);
		
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();

		switch(currentGuid){
			case FrGuide.GUIDE:
				setTitle(getString(R.string.title_guide));
				break;
			case FrGuide.INFO:
				setTitle(getString(R.string.title_info));
				break;
			case FrGuide.BEHIND:
				setTitle(getString(R.string.title_behind));
				break;
		}
	}
	
	private void initializeSwipeItemView(int noOfPages) {
		mViewPages = new ArrayList<View>();
		for(int i = 0; i < noOfPages; i++){
			// Each entry gets its own inflated page, so page views are never shared between
			// positions.
			mViewPages.add(getActivity().getLayoutInflater().inflate(R.layout.fragment_guide_info_behind_details, null));
			Details details = getDetails(i);
			// GUIDE entries never set lat and lng in getDetails, so their map gets the double
			// default 0.0 for both.
			addLiteMapView(null, (ViewGroup) mViewPages.get(i).findViewById(R.id.gibd_map), details.lat, details.lng, 10, R.drawable.btn_pin_info_unselected);
		}
		
		// Multiplies before dividing so integer math keeps the value, e.g. WIDTH 1080 gives
		// 81000/100 = 810, where WIDTH*(75/100) would be 0.
		final int imageHeight = Config.WIDTH * 75/100; 

		swipeView = new SwipeItemView<View>(getActivity(), R.layout.swipe_view, mViewPages) {

			@Override
			public View getView(View convertView, int position, View item) {
				View v = mViewPages.get(position);
				// setupView runs on each getView call, so texts, images and listeners are set
				// again every time a page is asked for.
				setupView(position, v, imageHeight);	

				return v;
			}

			@Override
			public void onEnterView(int position, View item) {
				if (position != mCurrentPosition) {
					mCurrentPosition = position;
					mDotLine.setSelected(position);
				}
			}
		};
		swipeView.setOffscreenPageLimit(3);
		swipeContainer.addView(swipeView);
	}
	
	
	/**
	 * Loads an image by guid into the ImageView with ressourceId inside v; does nothing when
	 * Helpers.isSet rejects the guid.
	 */
	private void setImage(String imgGuid, final int ressourceId, View v){
		if(Helpers.isSet(imgGuid)){
			final ImageView image = (ImageView)v.findViewById(ressourceId);
			// The tag records which guid this view expects, so a late callback for another guid is
			// not shown.
			image.setTag(imgGuid);
			
			TSImageDownloader.loadImage(imgGuid, new TSImageDownloader.ImageLoadetCallback() {
				@Override
				public void imageLoaded(String guid, String filePath) {
					// Drawable.createFromPath returns null for a file it can't decode, which
					// clears the image.
					if(image.getTag().equals(guid)) image.setImageDrawable(Drawable.createFromPath(filePath));
				}
			});
		}
	}
	
	public void setupView(int position, View v, int imageHeight) {
		final Details details = getDetails(position); 

		ImageView ivImage = (ImageView)v.findViewById(R.id.gibd_image);
		ivImage.getLayoutParams().height = imageHeight;
		setImage(details.imageGuid, R.id.gibd_image, v);
		
		TextView tvHeader = (TextView)v.findViewById(R.id.gibd_header);
		tvHeader.setText(details.header);

		TextView tvHeaderSub = (TextView)v.findViewById(R.id.gibd_header_sub);
		tvHeaderSub.setText(details.headerSub);
		
		ImageView ivWebsite = (ImageView)v.findViewById(R.id.gibd_website);
		
		// Without a url the website button is hidden; with one, a tap asks before opening the page
		// in a browser intent.
		if(Helpers.isSet(details.url)){
			ivWebsite.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					AlertDialog.Builder builder = TSHelper.getAlertDialog(getActivity());
					builder.setTitle(R.string.guide_leave_app_header)
							.setMessage(R.string.guide_leave_app_msg)
							.setPositiveButton(R.string.btn_yes, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(details.url));
									startActivity(browserIntent);
								}
							})
							.setNegativeButton(R.string.btn_no, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {}
							});
					builder.show();
				}
			});
		} else {
			ivWebsite.setVisibility(View.GONE);
		}
		
		switch(currentGuid){
			case FrGuide.GUIDE:
				// GUIDE pages collapse the place and time block by giving it zero height.
				v.findViewById(R.id.gibd_place_and_time).getLayoutParams().height = 0;
				break;
			case FrGuide.INFO:
				((TextView)v.findViewById(R.id.gibd_place)).setText(details.place);
				((TextView)v.findViewById(R.id.gibd_time)).setText(details.time);
				// INFO and BEHIND pages open fragment index 1 with the entry's id when the map
				// area is tapped.
				v.findViewById(R.id.map_click).setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						switchToFragment(1, details.id, true);
					}
				});
				break;
			case FrGuide.BEHIND:
				// BEHIND pages drop the place and time rows and show the entry's logo instead.
				v.findViewById(R.id.gibd_place_header).setVisibility(View.GONE);
				v.findViewById(R.id.gibd_place).setVisibility(View.GONE);
				v.findViewById(R.id.gibd_time_header).setVisibility(View.GONE);
				v.findViewById(R.id.gibd_time).setVisibility(View.GONE);
				v.findViewById(R.id.gibd_logo).setVisibility(View.VISIBLE);
				setImage(details.logoGuid, R.id.gibd_logo, v);
				v.findViewById(R.id.map_click).setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						switchToFragment(1, details.id, true);
					}
				});
				break;
		}
				
		TextView tvDescription = (TextView)v.findViewById(R.id.gibd_description);
		tvDescription.setText(details.description);
	}

	/**
	 * Builds a new Details from the entry at position in the current section's list; fields the
	 * section doesn't set stay null, or 0.0 for lat and lng.
	 */
	private Details getDetails(int position) {
		Details details = new Details();
		switch(currentGuid){
			case FrGuide.GUIDE:
				Guide guide = mTSData.getGuide().get(position);
				details.id = guide.getId();
				details.imageGuid = getImageGuid(guide.getImage());
				getTexts(details, guide.getText());
				break;
			case FrGuide.INFO:
				Info info = mTSData.getInfo().get(position);
				details.id = info.getId();
				details.imageGuid = getImageGuid(info.getImage());
				details.lat = info.getLat();
				details.lng = info.getLng();
				getTexts(details, info.getText());
				break;
			case FrGuide.BEHIND:
				Behind behind = mTSData.getBehind().get(position);
				details.id = behind.getId();
				details.imageGuid = getImageGuid(behind.getImage());
				details.lat = behind.getLat();
				details.lng = behind.getLng();
				// logoGuid is only set when the entry has a logo, else it stays null.
				if(behind.getLogo() != null) details.logoGuid = behind.getLogo().getUrl_guid();
				getTexts(details, behind.getText());
				break;
		}
		
		
		return details;
	}

	// Text entries are identified by their description type id
	private void getTexts(Details details, ArrayList<Text> texts) {
		// Each text's desc type is lowercased and compared with fixed ids to pick the Details
		// field; a later text of the same type overwrites an earlier one, two ids both fill place,
		// and types matching none are ignored.
		for(Text text : texts){
			if(text.getDesc_type().toLowerCase().equals("d0488ce3-7501-4d87-bb37-5af7e64c31c4")){
				details.url = text.getContent();
			} else if(text.getDesc_type().toLowerCase().equals("05639ef8-dfe7-41ed-8305-e669592eaad8")){
				details.header = text.getContent();
			} else if(text.getDesc_type().toLowerCase().equals("679bebbc-2311-4eb3-8a0c-44ed3a0eef75")){
				details.headerSub = text.getContent();
			} else if(text.getDesc_type().toLowerCase().equals("0e4dd9c9-2308-4f15-a663-06f176c4b30d")){
				details.description = text.getContent();
			} else if(text.getDesc_type().toLowerCase().equals("07399154-77a6-40a9-b7c4-45fd8c3b4329")){
				details.place = text.getContent();
			} else if(text.getDesc_type().toLowerCase().equals("a07af52f-a7a0-4363-9787-c67bb70d5f8c")){
				details.time = text.getContent();
			} else if(text.getDesc_type().toLowerCase().equals("8e65394e-c7df-464d-ac54-8ef1accb8da1")){
				details.place = text.getContent();
			}

		}
	}
	
	private String getImageGuid(Image image){
		// Gives an empty string rather than null when the entry has no image.
		return image != null ? image.getUrl_guid() : "";	
	}
	
	/**
	 * Plain holder for one entry's values, filled by getDetails and getTexts and read by setupView
	 * and initializeSwipeItemView.
	 */
	private class Details{
		public String id;
		public String url;
		public String header;
		public String headerSub;
		public String description;
		public String imageGuid;
		public String logoGuid;
		public String place;
		public String time;
		public double lat;
		public double lng;
	}
}
