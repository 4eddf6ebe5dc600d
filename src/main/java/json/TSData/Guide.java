/*
 * A guide page from the content file: an id, an image and its tagged texts.
 */
package json.TSData;

import java.util.ArrayList;

/**
 * A guide page.
 */
public class Guide {
	private String id;
	private Image image;
	private ArrayList<Text> text;

	public String getId() {
		return id;
	}

	public Image getImage() {
		return image;
	}

	public ArrayList<Text> getText() {
		return text;
	}
}
