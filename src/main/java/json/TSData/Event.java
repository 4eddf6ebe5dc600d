package json.TSData;

import java.util.ArrayList;

/**
 * A programme entry; poi holds a Poi id, and each Event_time is shown as its own event.
 */
public class Event {
	private String id;
	/**
	 * A Poi id as text, not the Poi itself, so it has to be looked up.
	 */
	private String poi;
	/**
	 * false when the JSON leaves it out.
	 */
	private boolean crew_only;
	private Image image;
	private ArrayList<Desc> desc;
	private ArrayList<Keyword> keyword;
	private ArrayList<Event_time> event_time;

	public String getId() {
		return id;
	}

	public String getPoi() {
		return poi;
	}

	public boolean getCrew_only() {
		return crew_only;
	}

	public Image getImage() {
		return image;
	}

	public ArrayList<Desc> getDesc() {
		return desc;
	}

	public ArrayList<Keyword> getKeyword() {
		return keyword;
	}

	public ArrayList<Event_time> getEvent_time() {
		return event_time;
	}
}
