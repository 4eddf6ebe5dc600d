package json.TSData;

import java.util.ArrayList;

/**
 * A "behind the app" page with a position and a logo.
 */
public class Behind {
	private String id;
	private double lat;
	private double lng;
	private Image image;
	private Logo logo;
	private ArrayList<Text> text;

	public String getId() {
		return id;
	}

	public double getLat() {
		return lat;
	}

	public double getLng() {
		return lng;
	}

	public Image getImage() {
		return image;
	}

	public Logo getLogo() {
		return logo;
	}

	public ArrayList<Text> getText() {
		return text;
	}
}
