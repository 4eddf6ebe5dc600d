package dk.pelnodex.tallshipsaalesund;

import android.widget.ListView;
import org.junit.Test;

public class EventsDebugTmp extends AppTestBase {
	@Test
	public void back() throws Exception {
		launch();
		activity.findViewById(R.id.tabbar_btn_2).performClick();
		waitFor(() -> ((ListView) activity.findViewById(R.id.event_list)).getAdapter() != null);
		((ListView) activity.findViewById(R.id.event_list)).performItemClick(null, 6, 0);
		System.out.println("DBG before " + screen() + " count=" + activity.getFragmentManager().getBackStackEntryCount());
		activity.onBackPressed();
		System.out.println("DBG after " + screen() + " count=" + activity.getFragmentManager().getBackStackEntryCount() + " finishing=" + activity.isFinishing());
	}
}
