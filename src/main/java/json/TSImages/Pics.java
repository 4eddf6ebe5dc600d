package json.TSImages;

/**
 * One gallery picture: the full image and its thumbnail, each by guid and URL.
 */
public class Pics {
	/**
	 * Each picture has a guid and a URL, for the full image and for its thumbnail.
	 */
	private String url_guid;
	private String url_high;
	private String thumb_guid;
	private String thumb_high;

	public String getUrl_guid() {
		return url_guid;
	}

	public String getUrl_high() {
		return url_high;
	}

	public String getThumb_guid() {
		return thumb_guid;
	}

	public String getThumb_high() {
		return thumb_high;
	}
}
