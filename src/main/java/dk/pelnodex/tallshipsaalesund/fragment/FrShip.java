/*
 * Shows the details of the ship whose guid is currentGuid, reading it through TSHelper.getShip at
 * each lifecycle step instead of keeping a reference. onCreateView adds a lite map for the ship's
 * coordinates, onActivityCreated sizes the header image and makes description links tappable, and
 * onStart fills the text fields, loads the picture and wires the link and map buttons. Every step
 * looks up children of getView(), so it relies on the view created by the base class from
 * getLayout.
 */
package dk.pelnodex.tallshipsaalesund.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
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
import dk.pelnodex.tallshipsaalesund.TSHelper;
import dk.pelnodex.tallshipsaalesund.TSImageDownloader;
import dk.pelnodex.tallshipsaalesund.model.ModelDesc;
import dk.pelnodex.tallshipsaalesund.model.ModelPoi;

import velrolor.helpers.Helpers;

public class FrShip extends TSFragment
{
	@Override protected int getLayout()
	{
		return R.layout.fragment_ship;
	}

	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = super.onCreateView(inflater, container, savedInstanceState);
		ModelPoi ship = TSHelper.getShip(currentGuid);
		// Places the map inside ship_map at the ship's lat/lng with a fixed 10.0F value and an
		// image resource chosen from the ship's category; savedInstanceState is handed on so the
		// map can restore itself.
		addLiteMapView(savedInstanceState, (ViewGroup)view.findViewById(R.id.ship_map), ship.lat, ship.lng, 10.0F, TSHelper.getImageRessource(ship.category, false, true));
		return view;
	}

	@Override public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// The link movement method is set once here, and the HTML text set later in onStart
		// depends on it for its links to react to taps.
		TSHelper.setupImageHeight(getView());
		((TextView)getView().findViewById(R.id.ship_description)).setMovementMethod(LinkMovementMethod.getInstance());
	}

	@Override public void onStart()
	{
		super.onStart();
		setTitle(getString(R.string.title_ship_info));
		ModelPoi ship = TSHelper.getShip(currentGuid);
		final ImageView ivUrl = (ImageView) getView().findViewById(R.id.ship_url);
		// Hidden on every start, so the button only appears when a SHIP_URL entry with content is
		// found below.
		ivUrl.setVisibility(View.GONE);

		// Each entry fills the view matching its type, and types without a case are skipped. If a
		// type occurs twice, the later entry overwrites the earlier one.
		for (final ModelDesc desc : ship.desc)
		{
			switch (desc.type)
			{
				case TITLE:
					Helpers.setText(getView(), R.id.ship_name, desc.content.toUpperCase());
					break;
				case SHIP_TYPE:
					Helpers.setText(getView(), R.id.ship_type, desc.content);
					break;
				case SHIP_LENGTH:
					// An unset value becomes "-"; this writes back into the model entry, so the
					// ship object keeps "-" afterwards.
					if (!Helpers.isSet(desc.content)) desc.content = "-";
					Helpers.setTextOnView(getView().findViewById(R.id.ship_length), desc.content);
					break;
				case SHIP_CLASS:
					if (!Helpers.isSet(desc.content)) desc.content = "-";
					Helpers.setTextOnView(getView().findViewById(R.id.ship_class), desc.content);
					break;
				case SHIP_HEIGHT:
					if (!Helpers.isSet(desc.content)) desc.content = "-";
					Helpers.setTextOnView(getView().findViewById(R.id.ship_height), desc.content);
					break;
				case SHIP_HOME_PORT:
					Helpers.setText(getView(), R.id.ship_from, desc.content);
					break;
				case SHIP_BUILD:
					if (!Helpers.isSet(desc.content)) desc.content = "-";
					Helpers.setTextOnView(getView().findViewById(R.id.ship_year), desc.content);
					break;
				// Parsed as HTML so anchor tags become clickable spans.
				case DESCRIPTION:
					((TextView)getView().findViewById(R.id.ship_description)).setText(Html.fromHtml(desc.content));
					break;
				case SHIP_URL:
					if (Helpers.isSet(desc.content))
					{
						ivUrl.setVisibility(View.VISIBLE);
						// The listener captures desc, so the URL opened is this entry's content at
						// the time of the click.
						ivUrl.setOnClickListener(new View.OnClickListener()
						{
							@Override public void onClick(View v)
							{
								// Leaving the app needs confirmation: the yes button opens the URL
								// with ACTION_VIEW and the no button only closes the dialog.
								AlertDialog.Builder builder = TSHelper.getAlertDialog(getActivity());
								builder.setTitle(R.string.ship_leave_app_header)
										.setMessage(R.string.ship_leave_app_msg)
										.setPositiveButton(R.string.btn_yes, new DialogInterface.OnClickListener()
												{
													public void onClick(DialogInterface dialog, int id)
													{
														Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(desc.content));
														startActivity(browserIntent);
													}
												}
										)
										.setNegativeButton(R.string.btn_no, new DialogInterface.OnClickListener()
												{
													public void onClick(DialogInterface dialog, int id)
													{
														// User cancelled the dialog
													}
												}
										);
								builder.show();
							}
						});
					}
					break;
			}
		}
		// Both branches show the placeholder first; with an image id, the real picture replaces it
		// when the download callback arrives.
		if (ship.image == null)
		{
			((ImageView)getView().findViewById(R.id.image)).setImageResource(R.drawable.placeholder);
		}
		else
		{
			((ImageView)getView().findViewById(R.id.image)).setImageResource(R.drawable.placeholder);
			final ImageView imageView = (ImageView)getView().findViewById(R.id.image);
			// The tag holds the requested image id, and the callback only sets the drawable when
			// the id it reports still equals the tag, so a late result for another id leaves the
			// view unchanged.
			imageView.setTag(ship.image);
			TSImageDownloader.loadImage(ship.image, new TSImageDownloader.ImageLoadetCallback()
			{
				@Override public void imageLoaded(String id, String file)
				{
					if (imageView.getTag().equals(id))
						imageView.setImageDrawable(Drawable.createFromPath(file));
				}
			});
		}
		getView().findViewById(R.id.map_click).setOnClickListener(new View.OnClickListener()
		{
			@Override public void onClick(View v)
			{
				// Calls switchToFragment with 1, the current ship's guid and true.
				switchToFragment(1, currentGuid, true);
			}
		});
	}
}
