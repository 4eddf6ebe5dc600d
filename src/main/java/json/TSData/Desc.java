package json.TSData;

/**
 * One text of a POI, event or category, tagged with the id of its Desc_type.
 */
public class Desc {
	/**
	 * Holds a Desc_type id, not its header.
	 */
	private String desc_type;
	private String content;

	public String getDesc_type() {
		return desc_type;
	}

	public String getContent() {
		return content;
	}
}
