package json.TSImages;

import java.util.ArrayList;

/**
 * The gallery picture list, filled by Gson by field name.
 */
public class TSImages {
	/**
	 * null when the JSON has no pics key.
	 */
	private ArrayList<Pics> pics;

	public ArrayList<Pics> getPics() {
		return pics;
	}
}
