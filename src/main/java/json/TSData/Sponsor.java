package json.TSData;

/**
 * A sponsor, shown by its image.
 */
public class Sponsor {
	private String id;
	/**
	 * null when the JSON gives the sponsor no image.
	 */
	private Image image;

	public String getId() {
		return id;
	}

	public Image getImage() {
		return image;
	}
}
