package json.TSData;

/**
 * One scheduled time of an event: start as "dd-MM-yyyy HH:mm", length in minutes.
 */
public class Event_time {
	private String id;
	private String start;
	/**
	 * In minutes; 0 when the JSON gives none.
	 */
	private int length;
	private boolean all_day;

	public String getId() {
		return id;
	}

	public String getStart() {
		return start;
	}

	public int getLength() {
		return length;
	}

	public boolean getAll_day() {
		return all_day;
	}
}
