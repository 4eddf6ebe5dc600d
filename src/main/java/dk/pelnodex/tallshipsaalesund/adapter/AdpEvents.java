/*
 * Binds each event to a list row that shows its short title, place and time, grayed when the event
 * has passed, plus a crew or public overlay, a thumbnail and a favourite star. The framework's
 * getView(int, ...) inflates a row if none is recycled and hands it to getView(ModelEvent, View),
 * which fills it. Thumbnails arrive through TSImageDownloader. The row's thumb view tag holds the
 * guid it currently wants, so a late callback for an event that has scrolled away is dropped.
 * getThumb turns a downloaded image into a small cached square file beside it.
 */
package dk.pelnodex.tallshipsaalesund.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import dk.pelnodex.tallshipsaalesund.Config;
import dk.pelnodex.tallshipsaalesund.R;
import dk.pelnodex.tallshipsaalesund.TSHelper;
import dk.pelnodex.tallshipsaalesund.TSImageDownloader;
import dk.pelnodex.tallshipsaalesund.model.ModelDesc;
import dk.pelnodex.tallshipsaalesund.model.ModelEvent;

import velrolor.helpers.Helpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class AdpEvents extends ArrayAdapter<ModelEvent> {
	ArrayList<ModelEvent> items;
	/**
	 * Side length of a thumbnail in pixels, converted from 44dp once for the device density.
	 */
	int dp44;

	public AdpEvents(Context context, int resource, ArrayList<ModelEvent> objects) {
		super(context, resource, objects);
		// A separate list holding the same event objects, so adds or removes made through the
		// ArrayAdapter do not change what getItems returns.
		this.items = new ArrayList<ModelEvent>(objects);
		dp44 = Helpers.convertDipToPixels(getContext(), 44);
	}
	
	// Returns a cached thumbnail, creating it from the full image on first use
	Drawable getThumb(String url_guid){
		Drawable result;
		// The thumbnail lives at the full image's path plus "-thumb", so once it exists the full
		// image is never decoded again for it.
		if(new File(Config.imagesDir+url_guid+"-thumb").exists()){
			result = Drawable.createFromPath(Config.imagesDir+url_guid+"-thumb");
		}else{
			Bitmap image = BitmapFactory.decodeFile(Config.imagesDir+url_guid);
			// Any failure while scaling or writing is caught, and the method still goes on to load
			// whatever is at the thumb path.
			try{
                // Scaling ignores aspect ratio: at a density where 44dp is 88px, a 640x480 image
                // becomes 88x88.
                Bitmap resized = Bitmap.createScaledBitmap(image, dp44, dp44, false);
                FileOutputStream out = new FileOutputStream(Config.imagesDir+url_guid+"-thumb");
                resized.compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.close();
			}catch (Exception e) {
				
			}
			
			result = Drawable.createFromPath(Config.imagesDir+url_guid+"-thumb");
		}
		return result;
	}

	/**
	 * Fills a row that must come from listitem_event, since every id below is looked up in it, and
	 * returns the same view.
	 */
	public View getView(ModelEvent item,View convertView) {
		String title_short = "";
        // With several TITLE_SHORT entries the last one wins; with none the title stays empty.
        for(ModelDesc d : item.desc)
                switch (d.type){
                case TITLE_SHORT:
                        title_short = d.content.toUpperCase();
                        break;
                }
        
        boolean is_passed = false;
        // Only a state above 1 counts as passed; 0 or 1 keeps the dark blue text and the enabled
        // overlays.
        if(TSHelper.getEventTimePassedState(item)>1){
        	is_passed = true;
        }

        Helpers.setText(convertView, R.id.listitem_event_title, title_short);
        TSHelper.setTextColor(convertView, R.id.listitem_event_title, is_passed?R.color.tsr_text_gray:R.color.tsr_dark_blue);
        Helpers.setText(convertView, R.id.listitem_event_place, TSHelper.findPlace(item.poi));
        TSHelper.setTextColor(convertView, R.id.listitem_event_place, is_passed?R.color.tsr_text_gray:R.color.tsr_dark_blue);
        
        Helpers.setText(convertView, R.id.listitem_event_time, TSHelper.getTime(convertView.getContext(), item));
        TSHelper.setTextColor(convertView, R.id.listitem_event_time, is_passed?R.color.tsr_text_gray:R.color.tsr_dark_blue);
        ImageView iv =((ImageView) convertView.findViewById(R.id.listitem_event_thumb));
        // The overlay is picked from two flags, for example a crew-only event that has passed gets
        // the disabled green one; the thumbnail is set below as the background behind it.
        iv.setImageResource(item.crew_only?(is_passed?R.drawable.img_program_list_overlay_green_disabled:R.drawable.img_program_list_overlay_green):(is_passed?R.drawable.img_program_list_overlay_orange_disabled:R.drawable.img_program_list_overlay_orange));
        if(item.image!=null){
	    	final View thumbView = convertView.findViewById(R.id.listitem_event_thumb);
	    	// Records which image this row wants now, for the check in the callback.
	    	thumbView.setTag(item.image);
	    	thumbView.findViewById(R.id.listitem_event_thumb).setBackgroundResource(R.drawable.placeholder);
	    	TSImageDownloader.loadImage(item.image, new TSImageDownloader.ImageLoadetCallback() {
				@Override
				public void imageLoaded(String url_guid, String filepath) {
					// The row may have been rebound to another event before the download finished;
					// only a matching guid updates it.
					if(url_guid.equals(thumbView.getTag())){
						thumbView.setBackground(getThumb(url_guid));
					}
				}
			});
        }else{
	    	convertView.findViewById(R.id.listitem_event_thumb).setBackgroundResource(R.drawable.placeholder);
	    	// No image wanted now, so a late callback for an earlier event is ignored.
	    	convertView.findViewById(R.id.listitem_event_thumb).setTag(null);
        }
        ImageView favourite = (ImageView) convertView.findViewById(R.id.listitem_event_favourite);
        favourite.setImageResource(item.favorited?R.drawable.icon_star_small:R.drawable.icon_star_small_disabled);
		return convertView;
	}

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflate only when no recycled row is given; a reused row is fully overwritten by the
        // fill method.
        if (convertView == null)
                convertView = LayoutInflater.from(getContext()).inflate(
                                R.layout.listitem_event, parent, false);

        ModelEvent item = getItem(position);
       return getView(item, convertView);
    }

    public ArrayList<ModelEvent> getItems() {
		return items;
	}

}
