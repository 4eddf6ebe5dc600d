/*
 * Plain data holder for a timed item linked to a ModelPoi, with tagged text entries, keywords,
 * start and end times, and crew-only, all-day and favorited flags.
 */
package dk.pelnodex.tallshipsaalesund.model;

import java.util.ArrayList;

public class ModelEvent {
	public ModelEvent(String id, String image, ModelPoi poi, ArrayList<ModelDesc> desc, ArrayList<String> keywords, long start, long end, boolean crew_only, boolean all_day) {
		this.id = id;
		this.image = image;
		this.poi = poi;
		this.desc = desc;
		this.keywords = keywords;
		this.start = start;
		this.end = end;
		this.crew_only = crew_only;
		this.all_day = all_day;
	}
	
	public String id;
	public String image;
	public ModelPoi poi;
	public ArrayList<ModelDesc> desc;
	public ArrayList<String> keywords;
	public long start, end;
	public boolean crew_only;
	/**
	 * Scans desc in order and returns the content of the first entry with a matching type, or null
	 * if none match; a null desc list throws.
	 */
	public String getDesc(ModelDesc.DescType type) {
		for (ModelDesc d : desc) {
			if (d.type == type) return d.content;
		}
		return null;
	}
	public boolean all_day;
	/**
	 * Not set by the constructor, so it starts false.
	 */
	public boolean favorited;
}
