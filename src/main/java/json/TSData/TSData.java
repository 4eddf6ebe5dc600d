package json.TSData;

import java.util.ArrayList;

/**
 * The whole content file, filled by Gson by field name like Image; a list missing from the JSON stays null.
 */
public class TSData {
	/**
	 * Field names must match the JSON keys exactly, because Gson fills them by name. A renamed
	 * field leaves its list null, and callers must allow for a null list.
	 */
	private ArrayList<Category> category;
	private ArrayList<Desc_type> desc_type;
	private ArrayList<Poi> poi;
	private ArrayList<Event> event;
	private ArrayList<Guide> guide;
	private ArrayList<Info> info;
	private ArrayList<Behind> behind;
	private ArrayList<Sponsor> sponsor;

	public ArrayList<Category> getCategory() {
		return category;
	}

	public ArrayList<Desc_type> getDesc_type() {
		return desc_type;
	}

	public ArrayList<Poi> getPoi() {
		return poi;
	}

	public ArrayList<Event> getEvent() {
		return event;
	}

	public ArrayList<Guide> getGuide() {
		return guide;
	}

	public ArrayList<Info> getInfo() {
		return info;
	}

	public ArrayList<Behind> getBehind() {
		return behind;
	}

	public ArrayList<Sponsor> getSponsor() {
		return sponsor;
	}
}
