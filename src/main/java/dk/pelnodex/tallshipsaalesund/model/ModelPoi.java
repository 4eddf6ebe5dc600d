/*
 * Plain data holder for a map point: category, latitude and longitude, image, tagged text entries,
 * keywords and a crew-only flag.
 */
package dk.pelnodex.tallshipsaalesund.model;

import java.util.ArrayList;

import json.TSData.Category;

public class ModelPoi {
	public ModelPoi(String id, String image, Category category, double lat, double lng, ArrayList<ModelDesc> desc, ArrayList<String> keywords, boolean crew_only) {
		this.id = id;
		this.image = image;
		this.category = category;
		this.lat = lat;
		this.lng = lng;
		this.desc = desc;
		this.keywords = keywords;
		this.crew_only = crew_only;		
	}
	public String id;
	public String image;
	public Category category;
	public double lat;
	public double lng;
	public ArrayList<ModelDesc> desc;
	public ArrayList<String> keywords;
	public boolean crew_only;
	/**
	 * Returns the content of the first desc entry whose type matches, or null when none does; a
	 * later entry with the same type is never reached.
	 */
	public String getDesc(ModelDesc.DescType type) {
		for (ModelDesc d : desc) {
			if (d.type == type) return d.content;
		}
		return null;
	}
}
