/*
 * Lists ship images as full-width rows with a 640:480 shape, showing a placeholder until
 * TSImageDownloader reports the file. The row tag holds the ship id, so binding the same ship
 * again skips the reload. The image view tag holds the wanted guid, so a late callback only fills
 * the image when it still matches.
 */
package dk.pelnodex.tallshipsaalesund.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import dk.pelnodex.tallshipsaalesund.Config;
import dk.pelnodex.tallshipsaalesund.R;
import dk.pelnodex.tallshipsaalesund.TSImageDownloader;
import dk.pelnodex.tallshipsaalesund.model.ModelPoi;

import java.util.List;

public class AdpShipImages extends ArrayAdapter<ModelPoi> {

    public AdpShipImages(Context context, int resource, List<ModelPoi> objects) {
            super(context, resource, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null){
                convertView = LayoutInflater.from(getContext()).inflate(
                                R.layout.listitem_shipimage, parent, false);
                //set dimensions of image
                convertView.findViewById(R.id.image).setLayoutParams(new RelativeLayout.LayoutParams(Config.WIDTH, Config.WIDTH*480/640));
        }

        ModelPoi item = getItem(position);
        // The row tag records which ship the row shows; when it already holds this item's id, the
        // image is left as it is.
        if(convertView.getTag()!=item.id){
	        convertView.setTag(item.id);
	
	        if(item.image!=null){
		    	final ImageView iv = (ImageView) convertView.findViewById(R.id.image);
		    	iv.setImageResource(R.drawable.placeholder);
		    	
		    	iv.setTag(item.image);
		    	TSImageDownloader.loadImage(item.image, new TSImageDownloader.ImageLoadetCallback() {
					
					@Override
					public void imageLoaded(String url_guid, String filepath) {
						// Guards against the row having been reused for another ship while the
						// download ran.
						if(url_guid.equals(iv.getTag())){
		    		    	iv.setImageDrawable(Drawable.createFromPath(filepath));
						}
					}
				});
	        }else{
	    	    	    ((ImageView) convertView.findViewById(R.id.image)).setImageResource(R.drawable.placeholder);
	    	    	    // Clears the guard, so a late download for an earlier ship is ignored.
	    	    	    convertView.findViewById(R.id.image).setTag(null);
	        }
        }
        return convertView;
}

}
