package json.TSData;

/**
 * A "behind the app" page: an info page's fields and a logo.
 */
public class Behind extends Info {
	/**
	 * Only the logo is added here; id, position, image and text come from Info.
	 */
	private Logo logo;

	public Logo getLogo() {
		return logo;
	}
}
