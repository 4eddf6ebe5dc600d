package json.TSData;

import java.util.ArrayList;

/**
 * A POI category; id_name is the fixed key (BIGSHIP, RESTAURANT, ...) and desc holds its display name.
 */
public class Category {
	/**
	 * Poi.category refers to this id, while code compares against id_name.
	 */
	private String id;
	private String id_name;
	private ArrayList<Desc> desc;

	public String getId() {
		return id;
	}

	public String getId_name() {
		return id_name;
	}

	public ArrayList<Desc> getDesc() {
		return desc;
	}
}
