/*
 * Lists sponsors as rows that each show one logo. The logo is fetched through TSImageDownloader by
 * its url_guid. The image view tag holds the requested guid, and the callback applies the file
 * only if the tag still matches.
 */
package dk.pelnodex.tallshipsaalesund.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import dk.pelnodex.tallshipsaalesund.R;
import dk.pelnodex.tallshipsaalesund.TSImageDownloader;

import java.util.ArrayList;

import json.TSData.Sponsor;

public class AdpWeSupport extends BaseAdapter {
	
    private Activity activity;
    private ArrayList<Sponsor> data;
    /**
     * Static, so it is shared by all instances and replaced by each constructor call.
     */
    private static LayoutInflater inflater=null;
    
    public AdpWeSupport(Activity a, ArrayList<Sponsor> d) {
	activity = a;
        data = d;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        // Yields the list size, which is 0 for an empty list.
        return data.size()!=0?data.size():0;
    }

    public Object getItem(int position) {
        return data.get(position);
    }

    public long getItemId(int position) {
        // Row ids are just positions, so they change when the list changes.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
            View vi=convertView;

            if(convertView==null)
                vi = inflater.inflate(R.layout.listitem_we_support, null);


            Sponsor item = (Sponsor) getItem(position);
           if(item.getImage()!=null){
	    	final ImageView iv = (ImageView) vi.findViewById(R.id.we_support_image);
	    	// Cleared so a recycled row does not show the previous sponsor's logo while the new
	    	// one loads.
	    	iv.setImageDrawable(null);
	    	
	    	iv.setTag(item.getImage().getUrl_guid());
	    	TSImageDownloader.loadImage(item.getImage().getUrl_guid(), new TSImageDownloader.ImageLoadetCallback() {
				
				@Override
				public void imageLoaded(String url_guid, String filepath) {
					if(iv.getTag().equals(url_guid)){
						iv.setImageDrawable(Drawable.createFromPath(filepath));
					}
				}
			});
           }else{
	    ((ImageView) vi.findViewById(R.id.we_support_image)).setImageDrawable(null);
           }
            return vi;
    }
}
