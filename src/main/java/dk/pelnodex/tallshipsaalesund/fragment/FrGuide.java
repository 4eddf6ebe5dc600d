/*
 * Builds the guide menu: sizes its three tile rows from the Config dimensions, sets the three
 * social buttons to open their web page after a confirm dialog, and sets four tiles to open a
 * section screen. Each tile passes one of the key constants to switchToFragment with index 4, or
 * shows a no-entries message when that section's list in TSData is null or empty. The TSData is
 * read once in onActivityCreated and captured by the tile listeners.
 */
package dk.pelnodex.tallshipsaalesund.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import dk.pelnodex.tallshipsaalesund.Config;
import dk.pelnodex.tallshipsaalesund.R;
import dk.pelnodex.tallshipsaalesund.TSDataController;
import dk.pelnodex.tallshipsaalesund.TSFragment;
import dk.pelnodex.tallshipsaalesund.TSHelper;

import velrolor.helpers.Helpers;

import json.TSData.TSData;

public class FrGuide extends TSFragment  {

	/**
	 * Section keys passed to switchToFragment; FrGuideInfoBehind matches currentGuid against
	 * GUIDE, INFO and BEHIND directly to choose its list, title and page layout.
	 */
	public static final String INFO = "info";
	public static final String BEHIND = "behind";
	public static final String GUIDE = "guide";
	public static final String SUPPORT = "support";
	
	@Override
	protected int getLayout() {
		return R.layout.fragment_guide_menu;
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
		setTitle(getString(R.string.title_guide));
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Runs before the listeners are set; it needs getView(), which is available by
		// onActivityCreated.
		adjustLayout();
		
		setupSocialButtons();
		
		// Final so the anonymous click listeners below can capture it.
		final TSData tsData = TSDataController.getInstance().getDataParser().getTSData();
		
		getView().findViewById(R.id.guide_guide).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Each tile checks the list its own section will show.
				if(tsData.getGuide() == null || tsData.getGuide().size() == 0){
					Helpers.showMessage(getString(R.string.guide_no_entries), getActivity());
				} else {
					switchToFragment(4, GUIDE);	
				}				
			}
		});

		getView().findViewById(R.id.guide_we_support).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(tsData.getSponsor() == null || tsData.getSponsor().size() == 0){
					Helpers.showMessage(getString(R.string.guide_no_entries), getActivity());
				} else {
					switchToFragment(4, SUPPORT);
				}				
			}
		});
		
		getView().findViewById(R.id.guide_info).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(tsData.getInfo() == null || tsData.getInfo().size() == 0){
					Helpers.showMessage(getString(R.string.guide_no_entries), getActivity());
				} else {
					switchToFragment(4, INFO);
				}				
			}
		});
		
		getView().findViewById(R.id.guide_behind_app).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(tsData.getBehind() == null || tsData.getBehind().size() == 0){
					Helpers.showMessage(getString(R.string.guide_no_entries), getActivity());
				} else {
					switchToFragment(4, BEHIND);
				}				
			}
		});
	}

	private void adjustLayout(){
		// available height: screen height minus 135dp of surrounding layout
		int totalHeight = Config.HEIGHT - Helpers.convertDipToPixels(getActivity(), 135);
				
		LinearLayout row1 = (LinearLayout) getView().findViewById(R.id.guide_row1);
		LinearLayout row2 = (LinearLayout) getView().findViewById(R.id.guide_row2);
		LinearLayout row3 = (LinearLayout) getView().findViewById(R.id.guide_row3);
		
		// Rows 2 and 3 each get 45% of Config.WIDTH and row 1 gets what is left of totalHeight,
		// e.g. totalHeight 1500 and WIDTH 1000 give 600, 450 and 450.
		row1.getLayoutParams().height = totalHeight - (int)(Config.WIDTH*0.90);
		row2.getLayoutParams().height = (int)(Config.WIDTH*0.45);
		row3.getLayoutParams().height = (int)(Config.WIDTH*0.45);
	}
	
	private void setupSocialButtons(){
		getView().findViewById(R.id.guide_facebook).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Each social button reads its address from string resources at the moment of the
				// tap and goes through the same confirm dialog.
				goToUrl(getString(R.string.guide_facebook_url));
			}
		});
		getView().findViewById(R.id.guide_instagram).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				goToUrl(getString(R.string.guide_instagram_url));
			}
		});
		getView().findViewById(R.id.guide_twitter).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				goToUrl(getString(R.string.guide_twitter_url));
			}
		});
	}
	
	/**
	 * Only the yes button starts an ACTION_VIEW intent for url; no just closes the dialog. url is
	 * final so the button listener can capture it.
	 */
	private void goToUrl(final String url){
		AlertDialog.Builder builder = TSHelper.getAlertDialog(getActivity());
		builder.setTitle(R.string.guide_leave_app_header)
				.setMessage(R.string.guide_leave_app_msg)
				.setPositiveButton(R.string.btn_yes, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						startActivity(browserIntent);
					}
				})
				.setNegativeButton(R.string.btn_no, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {}
				});
		builder.show();
	}

}
