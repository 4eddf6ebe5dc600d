package dk.pelnodex.tallshipsaalesund;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import com.parse.Parse;

import dk.pelnodex.tallshipsaalesund.fragment.FrCamera;
import dk.pelnodex.tallshipsaalesund.fragment.FrEvent;
import dk.pelnodex.tallshipsaalesund.fragment.FrEventOverview;
import dk.pelnodex.tallshipsaalesund.fragment.FrGallery;
import dk.pelnodex.tallshipsaalesund.fragment.FrGuide;
import dk.pelnodex.tallshipsaalesund.fragment.FrGuideInfoBehind;
import dk.pelnodex.tallshipsaalesund.fragment.FrMap;
import dk.pelnodex.tallshipsaalesund.fragment.FrShip;
import dk.pelnodex.tallshipsaalesund.fragment.FrShipOverview;
import dk.pelnodex.tallshipsaalesund.fragment.FrWeSupport;

import velrolor.datafetch.IDDataControllerDelegateI;
import velrolor.datafetch.IDDataPersister;
import velrolor.helpers.Helpers;

/**
 * The app's one activity: loads the content, then shows the five tabs below the top bar. Details
 * are pushed on the back stack, which the top bar's back button and the back key pop.
 */
public class MainActivity extends Activity implements IDDataControllerDelegateI {
	/**
	 * The activity created last. TSFragment.switchToFragment routes through it, so it is set in
	 * onCreate before any fragment can be shown.
	 */
	static MainActivity current;
	/** Parse may be initialised once a process, while the activity may be created again. */
	private static boolean parseInitialized = false;

	/**
	 * These three arrays are indexed by tab number 0..4 and must stay the same length and in the
	 * same order. The tab number is also the fragment tag that updateBars parses.
	 */
	private static final int[] TAB_BUTTONS = { R.id.tabbar_btn_0, R.id.tabbar_btn_1, R.id.tabbar_btn_2, R.id.tabbar_btn_3, R.id.tabbar_btn_4 };
	private static final int[] TAB_SELECTED = { R.drawable.btn_tabbar_ships_selected, R.drawable.btn_tabbar_map_selected,
			R.drawable.btn_tabbar_program_selected, R.drawable.btn_tabbar_gallery_selected, R.drawable.btn_tabbar_guide_selected };
	private static final int[] TAB_UNSELECTED = { R.drawable.btn_tabbar_ships_unselected, R.drawable.btn_tabbar_map_unselected,
			R.drawable.btn_tabbar_program_unselected, R.drawable.btn_tabbar_gallery_unselected, R.drawable.btn_tabbar_guide_unselected };

	/**
	 * Shows the first tab only once, although both the cache load and the later download report
	 * completion.
	 */
	private boolean tabShown = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		current = this;
		setContentView(R.layout.activity_main);

		DisplayMetrics metrics = getResources().getDisplayMetrics();
		Config.WIDTH = metrics.widthPixels;
		Config.HEIGHT = metrics.heightPixels;
		// Ends with "/" so that file names can be appended directly.
		Config.imagesDir = getFilesDir() + "/";
		// This must run before TSDataController.getInstance below, because that controller's
		// sources read their cached files when they are created.
		IDDataPersister.init(IDDataPersister.IDDataPersisterPath.CACHE, getCacheDir(), getSharedPreferences("IDDataPersister", MODE_PRIVATE), this);

		// A static flag survives a new activity in the same process, so Parse.initialize is not
		// called a second time.
		if(!parseInitialized) {
			parseInitialized = true;
			Parse.initialize(new Parse.Configuration.Builder(this).applicationId(Config.PARSE_APPLICATION_ID)
					.clientKey(Config.PARSE_CLIENT_KEY).server(Config.PARSE_SERVER_URL).build());
		}
		TSGoogleAnalytics.init(this);

		for(int i = 0; i < TAB_BUTTONS.length; i++) {
			final int tab = i;
			findViewById(TAB_BUTTONS[i]).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Pops every detail, so a tab button always lands on that tab's first screen.
					getFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
					showFragment(tab, null, false);
				}
			});
		}
		findViewById(R.id.topbar_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// Pops from the back key or the top-bar back button bypass showFragment, so the bars are
		// refreshed here as well.
		getFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
			@Override
			public void onBackStackChanged() {
				updateBars();
			}
		});

		askForPush();

		// The delegate is set before the fetch starts, so its callbacks find this activity.
		TSDataController controller = TSDataController.getInstance();
		controller.setCallbackDelegate(this);
		controller.startGetData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The controller is a singleton that outlives the activity. Clearing the delegate keeps
		// callbacks from reaching a destroyed activity.
		TSDataController.getInstance().setCallbackDelegate(null);
	}

	/** Asks once whether to subscribe to push messages, and remembers the answer. */
	private void askForPush() {
		final SharedPreferences settings = getSharedPreferences("Tallships", MODE_PRIVATE);
		// Any stored answer, yes or no, stops the dialog from showing again.
		if(settings.contains("PUSH_CHOICE"))
			return;

		TSHelper.getAlertDialog(this).setTitle(R.string.push_choice_title).setMessage(R.string.push_choice_text)
				.setPositiveButton(R.string.btn_yes, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						settings.edit().putBoolean("PUSH_CHOICE", true).commit();
						TSHelper.pushSubscribe();
					}
				})
				.setNegativeButton(R.string.btn_no, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						settings.edit().putBoolean("PUSH_CHOICE", false).commit();
					}
				})
				.setCancelable(false)
				.show();
	}

	@Override
	public void dataLoadFromCacheComplete() {
		showContent();
	}

	@Override
	public void dataLoadComplete() {
		showContent();
	}

	private void showContent() {
		// The lists are rebuilt on every completion, so freshly downloaded data replaces the
		// cached data.
		TSHelper.ReloadLists(this);
		if(!tabShown) {
			tabShown = true;
			showFragment(0, null, false);
		}
	}

	/** Called on the download's own thread when a fetch fails. */
	@Override
	public void dataLoadFailed() {
		// Alerts only when there is nothing to show at all. With cached data present, a failed
		// download stays silent.
		if(TSDataController.getInstance().getDataParser().getTSData() == null)
			Helpers.showAlertDialog(R.string.error_no_connection_title, R.string.error_no_connection_text, R.string.btn_ok, this);
	}

	/**
	 * Shows a tab's first screen, or with a guid one of its details on top of the back stack:
	 * a ship, the map at one POI, an event or POI, the camera, or a guide section.
	 */
	void showFragment(int tab, String guid, boolean fromOtherView) {
		TSFragment fragment;
		// Tab 1 always opens the map, with any guid passed on in the arguments. Every tab number
		// other than 0..3 falls to the guide.
		switch(tab) {
		case 0:
			fragment = guid == null ? new FrShipOverview() : new FrShip();
			break;
		case 1:
			fragment = new FrMap();
			break;
		case 2:
			fragment = guid == null ? new FrEventOverview() : new FrEvent();
			break;
		case 3:
			fragment = guid == null ? new FrGallery() : new FrCamera();
			break;
		default:
			// FrGuide.SUPPORT is the one guide guid that opens the sponsor list instead of a guide
			// page.
			fragment = guid == null ? new FrGuide() : FrGuide.SUPPORT.equals(guid) ? new FrWeSupport() : new FrGuideInfoBehind();
			break;
		}
		Bundle args = new Bundle();
		args.putString(TSFragment.ARG_GUID, guid);
		args.putBoolean(TSFragment.ARG_FROM_OTHER_VIEW, fromOtherView);
		fragment.setArguments(args);

		// The tag is the tab number as text, and updateBars parses it back to mark the tab.
		FragmentTransaction transaction = getFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment, String.valueOf(tab));
		// Only details go on the back stack. A tab's first screen replaces the container's content
		// with no entry, so back from it leaves the app.
		if(guid != null)
			transaction.addToBackStack(null);
		transaction.commit();
		// Runs the commit now, so updateBars below sees the new fragment.
		getFragmentManager().executePendingTransactions();
		updateBars();
	}

	/** Marks the tab of the screen on top and shows the back button while there is a back stack. */
	private void updateBars() {
		Fragment top = getFragmentManager().findFragmentById(R.id.fragment_container);
		// -1 means no tab is marked while the container is empty. Any fragment here needs a
		// numeric tag.
		int tab = top == null ? -1 : Integer.parseInt(top.getTag());
		for(int i = 0; i < TAB_BUTTONS.length; i++)
			findViewById(TAB_BUTTONS[i]).setBackgroundResource(i == tab ? TAB_SELECTED[i] : TAB_UNSELECTED[i]);
		// INVISIBLE keeps the button's space, so the top bar's layout does not shift.
		findViewById(R.id.topbar_back).setVisibility(getFragmentManager().getBackStackEntryCount() > 0 ? View.VISIBLE : View.INVISIBLE);
	}

	/** Back pops a detail off the back stack; on a tab's first screen it leaves the app. */
	@Override
	public void onBackPressed() {
		if(!getFragmentManager().popBackStackImmediate())
			super.onBackPressed();
	}

	/**
	 * Writes to the top bar's own title view; TSFragment.setTitle ends up here.
	 */
	@Override
	public void setTitle(CharSequence title) {
		((TextView) findViewById(R.id.topbar_title)).setText(title);
	}
}
