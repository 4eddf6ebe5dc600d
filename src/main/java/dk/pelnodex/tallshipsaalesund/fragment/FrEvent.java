/*
 * Shows the detail page for the item whose guid is currentGuid, which may be an event or a point
 * of interest. Both cases are handled by looking up the event first and otherwise the POI.
 * onCreateView adds a small map at the POI's position, and onActivityCreated wires the favourite
 * star and the map click. onStart then fills the titles, description, image, place and time from
 * the event or POI descriptions. Favourite state is kept on the ModelEvent and in the "Tallships"
 * shared preferences, keyed by guid.
 */
package dk.pelnodex.tallshipsaalesund.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import dk.pelnodex.tallshipsaalesund.R;
import dk.pelnodex.tallshipsaalesund.TSFragment;
import dk.pelnodex.tallshipsaalesund.TSGoogleAnalytics;
import dk.pelnodex.tallshipsaalesund.TSHelper;
import dk.pelnodex.tallshipsaalesund.TSImageDownloader;
import dk.pelnodex.tallshipsaalesund.model.ModelDesc;
import dk.pelnodex.tallshipsaalesund.model.ModelEvent;
import dk.pelnodex.tallshipsaalesund.model.ModelPoi;

import velrolor.helpers.Helpers;

import java.util.ArrayList;

@SuppressLint("ResourceAsColor")
public class FrEvent extends TSFragment {
	private ImageView mIvFavourite;

	@Override
	protected int getLayout() {
		return R.layout.fragment_event;
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		
		ModelEvent e = TSHelper.getEvent(currentGuid);
		// An event's location is its own poi. When no event matches the guid, the guid is looked
		// up as a POI directly.
		ModelPoi poi = e != null ? e.poi : TSHelper.getPoi(currentGuid);		
		if(poi != null) {			
			addLiteMapView(savedInstanceState, (ViewGroup) view.findViewById(R.id.event_map), poi.lat, poi.lng, 10, TSHelper.getImageRessource(poi.category, false, true));
		}
		
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mIvFavourite = (ImageView) getView().findViewById(R.id.event_favourite);
		mIvFavourite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggling works only for events. The new state is reported to analytics as "1" or
				// "0" and committed to preferences under the guid, so it persists across launches.
				// The star icon is updated to match.
				ModelEvent e = TSHelper.getEvent(currentGuid);
				if(e != null) {
					e.favorited = !e.favorited;
	
					TSGoogleAnalytics.analyticsSendEvent(
							getString(R.string.GA_CATEGORY_FAVOURITE),
							getString(R.string.GA_ACTION_EVENT),
							e.favorited ? "1" : "0",0);
					
					getActivity()
							.getSharedPreferences("Tallships",
									Context.MODE_PRIVATE)
							.edit()
							.putBoolean(currentGuid, e.favorited)
							.commit();
					
					mIvFavourite.setImageResource(e.favorited ? R.drawable.btn_star_large_selected : R.drawable.btn_star_large_unselected);
				}
			}
		});

		TSHelper.setupImageHeight(getView());
		((TextView) getView().findViewById(R.id.event_description))
				.setMovementMethod(LinkMovementMethod.getInstance());

		// The map opens the POI screen (fragment 1) only for an event with a POI, and not when
		// this page was reached from another view.
		if(TSHelper.getEvent(currentGuid)!=null && TSHelper.getEvent(currentGuid).poi != null && !fromOtherView()) {
			getView().findViewById(R.id.map_click).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					switchToFragment(1, TSHelper.getEvent(currentGuid).poi.id, true);
				}
			});
		}
		
	}

	@Override
	public void onStart() {
		ModelEvent e = TSHelper.getEvent(currentGuid);
		ModelPoi poi = e != null ? e.poi : TSHelper.getPoi(currentGuid);
		// The description list comes from the event or, failing that, from the POI. The short
		// title becomes both the screen title and the header, in upper case.
		ArrayList<ModelDesc> descs = (e!=null ? e.desc : poi.desc);
		for (ModelDesc modelDesc : descs) {
			switch (modelDesc.type) {
			case TITLE_SHORT:
				setTitle(modelDesc.content.toUpperCase());
				Helpers.setText(getView(), R.id.event_title_short,
						modelDesc.content.toUpperCase());
				break;
			case TITLE:
				Helpers.setText(getView(), R.id.event_title,
						modelDesc.content.toUpperCase());
				break;
			case DESCRIPTION:
				((TextView) getView().findViewById(R.id.event_description))
						.setText(Html.fromHtml(modelDesc.content));
				break;
			}

		}
		
		if(e!=null && e.crew_only) {
			// Crew-only events get their short title tinted green.
			TSHelper.setTextColor(getView(), R.id.event_title_short, R.color.tsr_green);
		}
		// The image falls back from the event's image to the image of its POI. When none is found,
		// only the placeholder is shown.
		String image = (e != null ? e.image : poi.image);
		if(image == null && e != null && e.poi!=null) {
			image = e.poi.image;
		}
		if (image == null) {
			((ImageView) getView().findViewById(R.id.image))
					.setImageResource(R.drawable.placeholder);
		} else {
			((ImageView) getView().findViewById(R.id.image))
					.setImageResource(R.drawable.placeholder);
			
			final ImageView imageView = (ImageView) getView().findViewById(R.id.image);
			// The view is tagged with the requested URL, and the callback applies the file only if
			// the tag still equals the loaded source. This way a slow download cannot overwrite a
			// newer image.
			imageView.setTag(image);
			TSImageDownloader.loadImage(image, new TSImageDownloader.ImageLoadetCallback() {
				@Override
				public void imageLoaded(String source, String filename) {
					if(imageView.getTag().equals(source)) {
						imageView.setImageDrawable(Drawable.createFromPath(filename));
					}
				}
			});
		}

		if (e != null) {
			Helpers.setText(getView(), R.id.event_place,
					TSHelper.findPlace(e.poi));
			Helpers.setText(getView(), R.id.event_time,
					TSHelper.getTime(getActivity(), e));

			mIvFavourite.setImageResource(e.favorited ? R.drawable.btn_star_large_selected : R.drawable.btn_star_large_unselected);
		} else {
			// A POI has no place, time or favourite, so those views are removed.
			getView().findViewById(R.id.event_place_container).setVisibility(View.GONE);
			getView().findViewById(R.id.event_favourite).setVisibility(View.GONE);
		}

		// super.onStart runs only after the views are filled.
		super.onStart();
	}
}
