/*
 * Builds the app's in-memory event, POI and ship lists from the parsed data held by
 * TSDataController, and offers lookup, formatting and UI helpers over them. ReloadLists turns raw
 * POIs into a full list and a ship-only list, then turns raw events into one model per scheduled
 * time, linking each to a POI from the list it just built, and finally restores favourite flags
 * from shared preferences. Lookups by id scan these static lists, and getPoi falls back to the raw
 * behind and info sections. Category and description-type maps are filled lazily on first use and
 * then kept. Other helpers pick drawables per category, format event times, size header images,
 * build themed dialogs and subscribe to push by language.
 */
package dk.pelnodex.tallshipsaalesund;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.parse.ParsePush;
import com.parse.SaveCallback;

import dk.pelnodex.tallshipsaalesund.model.ModelDesc;
import dk.pelnodex.tallshipsaalesund.model.ModelDesc.DescType;
import dk.pelnodex.tallshipsaalesund.model.ModelEvent;
import dk.pelnodex.tallshipsaalesund.model.ModelPoi;

import velrolor.helpers.Helpers;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import json.TSData.Behind;
import json.TSData.Category;
import json.TSData.Desc;
import json.TSData.Desc_type;
import json.TSData.Event;
import json.TSData.Event_time;
import json.TSData.Info;
import json.TSData.Keyword;
import json.TSData.Poi;
import json.TSData.TSData;
import json.TSData.Text;

public class TSHelper {

	/**
	 * The three lists start empty and are replaced as whole objects by ReloadLists; the getters
	 * hand out these list instances themselves, so callers that keep a reference across a reload
	 * hold the old list.
	 */
	static ArrayList<ModelEvent> eventsList = new ArrayList<ModelEvent>();
	static ArrayList<ModelPoi> poiList = new ArrayList<ModelPoi>();
	static ArrayList<ModelPoi> shipList = new ArrayList<ModelPoi>();
	
	/**
	 * Shared weekday formatter in the locale built from Config.language and Config.country, used
	 * by getTime to produce the full day name.
	 */
	private static SimpleDateFormat mDayFormat = new SimpleDateFormat("EEEE", new Locale(Config.language, Config.country));

	
	public static ArrayList<ModelEvent> getEvents() {
		return eventsList;
	}

	public static ArrayList<ModelPoi> getPois() {
		return poiList;
	}

	public static ArrayList<ModelPoi> getShips() {
		return shipList;
	}

	/**
	 * Linear scan matched against event-time ids, since each ModelEvent takes its id from an
	 * Event_time; returns null when nothing matches.
	 */
	public static ModelEvent getEvent(String guid) {
		for(ModelEvent e : eventsList) {
			if(e.id.equals(guid))
				return e;
		}
		
		return null;
	}

	/**
	 * Searches in order: the POI list, POIs attached to events, then the raw behind and info
	 * entries; a null guid returns null at once.
	 */
	public static ModelPoi getPoi(String guid) {
		if(guid == null)
			return null;
		
		for(ModelPoi p : poiList) {
			if(p.id.equals(guid))
				return p;
		}

		for(ModelEvent p : eventsList) {
			if((p.poi != null) && (p.poi.id.equals(guid)))
				return p.poi;
		}
		
		// The fallbacks build a new ModelPoi on every call, holding only title descriptions with
		// no image, category or keywords and crew-only false, so two calls with the same guid give
		// different objects.
		TSData data = TSDataController.getInstance().getDataParser().getTSData();
		for(Behind behind : data.getBehind()) {
			if(behind.getId().equals(guid)) {
				ArrayList<ModelDesc> desc = new ArrayList<ModelDesc>();
				for(Text text : behind.getText()) {
					// only the title text is used
					if(text.getDesc_type().toLowerCase().equals("05639ef8-dfe7-41ed-8305-e669592eaad8"))
						desc.add(new ModelDesc(text.getContent(), DescType.TITLE));
				}
				return new ModelPoi(behind.getId(), null, null, behind.getLat(), behind.getLng(), desc, null, false);
			}
		}
		
		for(Info info : data.getInfo()) {
			if(info.getId().equals(guid)) {
				ArrayList<ModelDesc> desc = new ArrayList<ModelDesc>();
				for(Text text : info.getText()) {
					if(text.getDesc_type().toLowerCase().equals("05639ef8-dfe7-41ed-8305-e669592eaad8"))
						desc.add(new ModelDesc(text.getContent(), DescType.TITLE));
				}
				return new ModelPoi(info.getId(), null, null, info.getLat(), info.getLng(), desc, null, false);
			}
		}
				
		return null;
	}

	/**
	 * Looks only in the ship list, so a non-ship POI id gives null here even though getPoi finds
	 * it.
	 */
	public static ModelPoi getShip(String guid) {

		for(ModelPoi p : shipList) {
			if(p.id.equals(guid))
				return p;
		}

		return null;
	}

	
	private static ArrayList<Event> getOrigEvents() {
		return TSDataController.getInstance().getDataParser().getTSData().getEvent();
	}

	private static ArrayList<Poi> getOrigPoi() {
		return TSDataController.getInstance().getDataParser().getTSData().getPoi();
	}

	public static ArrayList<Category> getOrigCategory() {
		return TSDataController.getInstance().getDataParser().getTSData().getCategory();
	}

	/**
	 * Filled once from the raw categories on first lookup and never cleared, ReloadLists included,
	 * so it keeps the categories present at that first call.
	 */
	static HashMap<String,Category> categoryMap;
	private static Category getCategory(String guid) {
		if(categoryMap == null) {
			categoryMap = new HashMap<String,Category>();
			for(Category c : getOrigCategory()) {
				categoryMap.put(c.getId(), c);
			}
		}
		return categoryMap.get(guid);
	}

	private static ArrayList<Desc_type> getDescType() {
		return TSDataController.getInstance().getDataParser().getTSData().getDesc_type();
	}

	/**
	 * Same lazy one-time fill as categoryMap, keyed by description-type id.
	 */
	static HashMap<String,Desc_type> desctypeMap;
	public static Desc_type getDescType(String guid) {
		if(desctypeMap == null) {
			desctypeMap = new HashMap<String,Desc_type>();
			for (Desc_type c : getDescType()) {
				desctypeMap.put(c.getId(), c);
			}
		}
		return desctypeMap.get(guid);
	}
	
	/**
	 * Order matters: poiList must be assigned before getEvents runs, because getEvents links each
	 * event to a POI by scanning poiList. Favourites are read from private preferences keyed by
	 * event-time id, defaulting to false.
	 */
	public static void ReloadLists(Activity activity) {
		poiList = getPois(getOrigPoi(), false);
		shipList = getPois(getOrigPoi(), true);
		eventsList = getEvents(getOrigEvents());
		
		SharedPreferences settings = activity.getSharedPreferences("Tallships", Context.MODE_PRIVATE);
		for(ModelEvent e : eventsList) {
			e.favorited = settings.getBoolean(e.id, false);
		}		
	}
	

	/**
	 * The desc and keyword lists are built once per raw Event and the same instances are shared by
	 * every ModelEvent made from its times.
	 */
	private static ArrayList<ModelEvent> getEvents(ArrayList<Event> origEvents) {
		ArrayList<ModelEvent> events = new ArrayList<ModelEvent>();

		SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm");
		sdf.setLenient(false);

		if(origEvents != null) {
			for(Event e : origEvents) {

				ArrayList<ModelDesc> desc = new ArrayList<ModelDesc>(e.getDesc().size());
				ArrayList<String> keywords = new ArrayList<String>(e.getKeyword().size());

				for (Desc d : e.getDesc()) {
					// The description type's header text must equal a DescType constant name,
					// because valueOf throws on any other string.
					DescType type = DescType.valueOf(getDescType(d.getDesc_type()).getHeader());
					desc.add(new ModelDesc(d.getContent(), type));
				}

				for (Keyword k : e.getKeyword()) {
					keywords.add(k.getContent());
				}

				String image = e.getImage().getUrl_guid();

				// Links by POI id against the freshly built poiList; an event whose POI is absent
				// there keeps a null poi.
				ModelPoi poi = null;
				for(ModelPoi p : poiList) {
					if(p.id.equals(e.getPoi())) {
						poi = p;
						break;
					}
				}

				// one model event per scheduled time; unparsable times are skipped
				for(Event_time et : e.getEvent_time()) {

					long start;
					long end;

					// With lenient parsing off, out-of-range fields such as a month of 13 raise
					// ParseException and that time is skipped. Length is in minutes: a length of
					// 90 gives end = start + 90 * 60 * 1000 = start + 5,400,000 ms.
					try {
						start = sdf.parse(et.getStart()).getTime();
						end = start + et.getLength() * 60 * 1000;
					}
					catch(ParseException ex) {
						continue;
					}

					events.add(new ModelEvent(et.getId(), image, poi, desc, keywords, start, end, e.getCrew_only(), et.getAll_day()));
				}
			}
		}

		// Orders by start ascending, then by end ascending, then by id. For two events starting
		// together and ending at 10:00 and 11:00, the 10:00 one comes first.
		Collections.sort(events, new Comparator<ModelEvent>(){
			@Override
			public int compare(ModelEvent lhs, ModelEvent rhs) {
				if(lhs.start == rhs.start) {
					if(lhs.end == rhs.end) {
						return lhs.id.compareTo(rhs.id);
					}
					else {
						return rhs.end > lhs.end ? -1 : 1;
					}
				}
				else {
					return rhs.start > lhs.start ? -1 : 1;
				}
			}
		});

		return events;
	}

	/**
	 * With onlyships false no filter is applied, so the result holds ships as well; an unknown
	 * category is stored as a null category.
	 */
	private static ArrayList<ModelPoi> getPois(ArrayList<Poi> from, boolean onlyships) {
		ArrayList<ModelPoi> pois = new ArrayList<ModelPoi>();

		if(from != null) {
			for(Poi p : from) {
				Category cat = getCategory(p.getCategory());

				// Ships are the POIs whose category id_name is BIGSHIP or SMALLSHIP. Everything
				// else, an unknown category too, is skipped in ship mode only.
				if(onlyships) {
					if (cat == null || !cat.getId_name().equals("BIGSHIP") && !cat.getId_name().equals("SMALLSHIP"))
						continue;
				}

				ArrayList<ModelDesc> desc = new ArrayList<ModelDesc>(p.getDesc().size());
				ArrayList<String> keywords = new ArrayList<String>(p.getKeyword().size());

				for (Desc d : p.getDesc()) {
					DescType type = DescType.valueOf(getDescType(d.getDesc_type()).getHeader());
					desc.add(new ModelDesc(d.getContent(), type));
				}

				for (Keyword k : p.getKeyword()) {
					keywords.add(k.getContent());
				}

				String image = p.getImage().getUrl_guid();
				pois.add(new ModelPoi(p.getId(), image, cat, p.getLat(), p.getLng(), desc, keywords, p.getCrew_only()));				
			}
		}

		// sort by title, falling back to id
		Collections.sort(pois, new Comparator<ModelPoi>(){
			// Compares the first TITLE of each side. If lhs has a title but rhs has none, the
			// loops find nothing and fall through to the id comparison, as they do when lhs has
			// none. For example, titles "Aurora" and "Bergen" put Aurora first, and equal titles
			// fall back to id order.
			@Override
			public int compare(ModelPoi lhs, ModelPoi rhs) {
				for(ModelDesc ld : lhs.desc) {
					if(ld.type == DescType.TITLE) {
						for(ModelDesc rd : rhs.desc) {
							if(rd.type == DescType.TITLE) {
								return ld.content.equals(rd.content) ? lhs.id.compareTo(rhs.id) : ld.content.compareTo(rd.content);
							}
						}
					}
				}

				return lhs.id.compareTo(rhs.id);
			}
		});

		return pois;
	}

	/**
	 * Sizes the header image at a 640:480 aspect on the full Config.WIDTH; a width of 1080 gives
	 * 1080 * 480 / 640 = 810 px. The shadow's top margin is that height minus 80 dp, so it covers
	 * the bottom 80 dp of the image. The casts need image_shadow inside a LinearLayout and image
	 * inside a RelativeLayout.
	 */
	public static void setupImageHeight(View view) {
		
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view.findViewById(R.id.image_shadow).getLayoutParams();
		int imageHeight = (Config.WIDTH * 480) / 640;
		lp.setMargins(0, imageHeight - Helpers.convertDipToPixels(view.getContext(), 80), 0, 0);
		view.findViewById(R.id.image_shadow).setLayoutParams(lp);

		view.findViewById(R.id.image).setLayoutParams(new RelativeLayout.LayoutParams(Config.WIDTH, imageHeight));		
	}


	/**
	 * mapMarker chooses a pin drawable over a filter-button drawable, and isSelected chooses the
	 * selected variant. A null category gives the info icons, and an id_name not listed gives the
	 * large-ship icons.
	 */
	public static int getImageRessource(Category cat, boolean isSelected, boolean mapMarker) {
		int imageId = 0;
		
		if(cat == null) {
			if(!mapMarker) {
				imageId = isSelected ? R.drawable.btn_filter_info_selected : R.drawable.btn_filter_info_unselected;
			}
			else {
				imageId = isSelected ? R.drawable.btn_pin_info_selected : R.drawable.btn_pin_info_unselected;
			}
		}
		else {
			switch(cat.getId_name()) {
			case "BIGSHIP":
				if(!mapMarker)
					imageId = isSelected ? R.drawable.btn_filter_large_ship_selected : R.drawable.btn_filter_large_ship_unselected;
				else
					imageId = isSelected ? R.drawable.btn_pin_large_ship_selected : R.drawable.btn_pin_large_ship_unselected;				
				break;
			case "SMALLSHIP":
				if(!mapMarker)
					imageId = isSelected ? R.drawable.btn_filter_small_ship_selected : R.drawable.btn_filter_small_ship_unselected;				
				else
					imageId = isSelected ? R.drawable.btn_pin_small_ship_selected : R.drawable.btn_pin_small_ship_unselected;				
				break;
			case "RESTAURANT":
				if(!mapMarker)
					imageId = isSelected ? R.drawable.btn_filter_restaurant_selected : R.drawable.btn_filter_restaurant_unselected;
				else
					imageId = isSelected ? R.drawable.btn_pin_restaurant_selected : R.drawable.btn_pin_restaurant_unselected;
				break;
			case "NIGHTLIFE":
				if(!mapMarker)
					imageId = isSelected ? R.drawable.btn_filter_nightlife_selected : R.drawable.btn_filter_nightlife_unselected;
				else
					imageId = isSelected ? R.drawable.btn_pin_nightlife_selected : R.drawable.btn_pin_nightlife_unselected;
				break;
			case "VELFARE":
				if(!mapMarker)
					imageId = isSelected ? R.drawable.btn_filter_medical_selected : R.drawable.btn_filter_medical_unselected;
				else
					imageId = isSelected ? R.drawable.btn_pin_medical_selected : R.drawable.btn_pin_medical_unselected;
				break;
			case "TOILET":
				if(!mapMarker)
					imageId = isSelected ? R.drawable.btn_filter_toilet_selected : R.drawable.btn_filter_toilet_unselected;
				else
					imageId = isSelected ? R.drawable.btn_pin_toilet_selected : R.drawable.btn_pin_toilet_unselected;
				break;
			case "ATTRACTION":
				if(!mapMarker)
					imageId = isSelected ? R.drawable.btn_filter_sights_selected : R.drawable.btn_filter_sights_unselected;
				else
					imageId = isSelected ? R.drawable.btn_pin_sights_selected : R.drawable.btn_pin_sights_unselected;
				break;
			case "TRANSPORT":
				if(!mapMarker)
					imageId = isSelected ? R.drawable.btn_filter_transport_selected : R.drawable.btn_filter_transport_unselected;
				else
					imageId = isSelected ? R.drawable.btn_pin_transport_selected : R.drawable.btn_pin_transport_unselected;
				break;
			case "BANK":
				if(!mapMarker)
					imageId = isSelected ? R.drawable.btn_filter_atm_selected : R.drawable.btn_filter_atm_unselected;
				else
					imageId = isSelected ? R.drawable.btn_pin_atm_selected : R.drawable.btn_pin_atm_unselected;
				break;
			case "SHOPS":
				if(!mapMarker)
					imageId = isSelected ? R.drawable.btn_filter_supermarket_selected : R.drawable.btn_filter_supermarket_unselected;
				else
					imageId = isSelected ? R.drawable.btn_pin_supermarket_selected : R.drawable.btn_pin_supermarket_unselected;
				break;
			case "STAGES":
				if(!mapMarker)
					imageId = isSelected ? R.drawable.btn_filter_music_selected : R.drawable.btn_filter_music_unselected;
				else
					imageId = isSelected ? R.drawable.btn_pin_music_selected : R.drawable.btn_pin_music_unselected;
				break;
			case "PARKING":
				if(!mapMarker)
					imageId = isSelected ? R.drawable.btn_filter_parking_selected : R.drawable.btn_filter_parking_unselected;
				else
					imageId = isSelected ? R.drawable.btn_pin_parking_selected : R.drawable.btn_pin_parking_unselected;
				break;
			case "INFO":
				if(!mapMarker)
					imageId = isSelected ? R.drawable.btn_filter_info_selected : R.drawable.btn_filter_info_unselected;
				else
					imageId = isSelected ? R.drawable.btn_pin_info_selected : R.drawable.btn_pin_info_unselected;
				break;
			default:
				if(!mapMarker)
					imageId = isSelected ? R.drawable.btn_filter_large_ship_selected : R.drawable.btn_filter_large_ship_unselected;
				else
					imageId = isSelected ? R.drawable.btn_pin_large_ship_selected : R.drawable.btn_pin_large_ship_unselected;
				break;
			}
		}

		return imageId;
	}

	/**
	 * Returns the first TITLE description's content, or an empty string when the POI, its
	 * description list or any title is missing.
	 */
	public static String findPlace(ModelPoi poi) {
		if(poi == null || poi.desc == null)
			return "";
		
		for(ModelDesc dh : poi.desc) {
			switch(dh.type) {
			case TITLE:
				return dh.content;
			}
		}
		
		return "";
	}
	
	/**
	 * Upper-cases the first letter of the weekday, so "monday" becomes "Monday", then appends the
	 * all-day string or a range such as "Monday: 14.30 - 16.00".
	 */
	public static String getTime(Context ctx, ModelEvent event) {
		char[] dayName = mDayFormat.format(event.start).toCharArray();
		dayName[0] = Character.toUpperCase(dayName[0]);
		return event.all_day ? (new String(dayName) + ": " + ctx.getString(R.string.event_all_day)) : (new String(dayName) + String.format(": %s - %s", getTimeString(event.start), getTimeString(event.end)));
	}
	
	/**
	 * A new formatter per call, using the default locale and time zone.
	 */
	private static String getTimeString(long time) {
		SimpleDateFormat format = new SimpleDateFormat("HH.mm");
		return format.format(new Date(time));
	}

	// -1 before start, 2 after end, otherwise the elapsed fraction
	public static float getEventTimePassedState(ModelEvent item) {
		long now = new Date().getTime();
		
		// Both differences are cast to int before the float division. Example: start 10:00, end
		// 12:00, now 11:00 gives 3,600,000 / 7,200,000 = 0.5.
		return item.start > now ? -1 : item.end < now ? 2 : (float)(int)(now - item.start) / (int)(item.end - item.start);
	}

	/**
	 * Wraps the context in the Holo light no-action-bar dialog theme on API 11 and up, and in the
	 * light no-title theme below that.
	 */
	public static AlertDialog.Builder getAlertDialog(Context ctx) {
		Context context;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			context = new ContextThemeWrapper(ctx, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
		}
		else {
			context = new ContextThemeWrapper(ctx, android.R.style.Theme_Light_NoTitleBar);			
		}
		
		return new AlertDialog.Builder(context);		
	}

	/**
	 * Subscribes to the channel "nb" when the device language is "nb" and to "en" for any other
	 * language; the call runs in the background and its outcome is only logged.
	 */
	public static void pushSubscribe() {
		String lang = Locale.getDefault().getLanguage();
		if(!"nb".equals(lang))
			lang = "en";
		else
			lang = "nb";

		Log.d("Tallships", "pushSubscribe() lang=" + lang);
		ParsePush.subscribeInBackground(lang, new SaveCallback() {
			@Override
			public void done(com.parse.ParseException e) {
				if (e == null) {
					Log.d("com.parse.push", "successfully subscribed to the broadcast channel.");
				} else {
					Log.e("com.parse.push", "failed to subscribe for push", e);
				}
			}
		});
	}

	/**
	 * The color argument is a color resource id resolved through the view's resources, and
	 * ressource is the id of a TextView inside view; a null view is ignored.
	 */
	public static void setTextColor(View view, int ressource, int color) {
		if(view != null) {
			((TextView)view.findViewById(ressource)).setTextColor(view.getContext().getResources().getColor(color));
		}
	}

}
