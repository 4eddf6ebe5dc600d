/*
 * Lists the sponsors from the loaded content, each row built by AdpWeSupport, and puts the
 * screen's title in the top bar when it starts.
 */
package dk.pelnodex.tallshipsaalesund.fragment;

import android.os.Bundle;
import android.widget.ListView;

import dk.pelnodex.tallshipsaalesund.R;
import dk.pelnodex.tallshipsaalesund.TSDataController;
import dk.pelnodex.tallshipsaalesund.TSFragment;
import dk.pelnodex.tallshipsaalesund.adapter.AdpWeSupport;

/**
 * The sponsors the festival supports, one image each; opened from the guide menu's SUPPORT tile.
 */
public class FrWeSupport extends TSFragment {

	@Override
	protected int getLayout() {
		return R.layout.fragment_we_support;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Content must already be loaded here, or getTSData returns null and the sponsor lookup
		// fails.
		super.onActivityCreated(savedInstanceState);
		((ListView) getView().findViewById(R.id.we_support_list)).setAdapter(new AdpWeSupport(getActivity(), TSDataController.getInstance().getDataParser().getTSData().getSponsor()));
	}

	@Override
	public void onStart() {
		super.onStart();
		// Set on every start, so the title comes back when this screen returns from the back
		// stack.
		setTitle(getString(R.string.title_we_support));
	}
}
