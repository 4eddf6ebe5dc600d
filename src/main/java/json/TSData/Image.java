package json.TSData;

/**
 * Plain data holder filled by Gson by field name, so the underscore field names must match the
 * JSON keys exactly. Any field missing from the JSON stays null, so every getter may return null.
 */
public class Image {
	private String url_low;
	private String url_ipad;
	private String url_high;
	private String url_guid;
	private String id;
	/**
	 * @return the url_low
	 */
	public String getUrl_low() {
		return url_low;
	}
	/**
	 * @param url_low the url_low to set
	 */
	public void setUrl_low(String url_low) {
		this.url_low = url_low;
	}
	/**
	 * @return the url_ipad
	 */
	public String getUrl_ipad() {
		return url_ipad;
	}
	/**
	 * @param url_ipad the url_ipad to set
	 */
	public void setUrl_ipad(String url_ipad) {
		this.url_ipad = url_ipad;
	}
	/**
	 * @return the url_high
	 */
	public String getUrl_high() {
		return url_high;
	}
	/**
	 * @param url_high the url_high to set
	 */
	public void setUrl_high(String url_high) {
		this.url_high = url_high;
	}
	/**
	 * @return the url_guid
	 */
	public String getUrl_guid() {
		return url_guid;
	}
	/**
	 * @param url_guid the url_guid to set
	 */
	public void setUrl_guid(String url_guid) {
		this.url_guid = url_guid;
	}
	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}
	/**
	 * @param id the id to set
	 */
	public void setId(String id) {
		this.id = id;
	}

}
