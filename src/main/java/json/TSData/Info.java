/*
 * An info page from the content file with a map position; Behind extends it, so fields added here
 * reach behind pages too.
 */
package json.TSData;

import java.util.ArrayList;

/**
 * An info page with a position.
 */
public class Info {
	private String id;
	private double lat;
	private double lng;
	private Image image;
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

	public ArrayList<Text> getText() {
		return text;
	}
}
