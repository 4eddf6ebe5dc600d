package json.TSData;

/**
 * A description type; header names a ModelDesc.DescType constant.
 */
public class Desc_type {
	/**
	 * Desc.desc_type and Text entries refer to this id.
	 */
	private String id;
	private String header;

	public String getId() {
		return id;
	}

	public String getHeader() {
		return header;
	}
}
