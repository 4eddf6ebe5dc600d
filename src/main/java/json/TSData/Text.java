package json.TSData;

/**
 * One text of a guide, info or behind entry, tagged with a description type id.
 */
public class Text {
	private String desc_type;
	private String content;

	public String getDesc_type() {
		return desc_type;
	}

	public String getContent() {
		return content;
	}
}
