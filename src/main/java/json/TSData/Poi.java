/*
 * A point of interest from the content file; category and each desc's type are ids, looked up in
 * TSData's category and desc_type lists.
 */
package json.TSData;

import java.util.ArrayList;

/**
 * A point of interest; category holds a Category id.
 */
public class Poi {
	private String id;
	private String category;
	private double lat;
	private double lng;
	private boolean crew_only;
	private Image image;
	/**
	 * Null when the JSON entry has no desc list, like any list Gson does not find.
	 */
	private ArrayList<Desc> desc;
	private ArrayList<Keyword> keyword;

	public String getId() {
		return id;
	}

	public String getCategory() {
		return category;
	}

	public double getLat() {
		return lat;
	}

	public double getLng() {
		return lng;
	}

	public boolean getCrew_only() {
		return crew_only;
	}

	public Image getImage() {
		return image;
	}

	public ArrayList<Desc> getDesc() {
		return desc;
	}

	public ArrayList<Keyword> getKeyword() {
		return keyword;
	}
}
