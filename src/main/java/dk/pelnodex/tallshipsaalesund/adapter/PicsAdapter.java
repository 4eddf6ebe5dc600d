/*
 * Shows a gallery as rows of up to three square thumbnails, one SplitPicsItem per row. Thumbnails
 * are loaded through ImageLoader, and each image view's tag holds the thumb guid it shows, so
 * rebinding the same item does not start a new load. A tap calls FrGallery.ShowPic with the row
 * position and the slot index 0, 1 or 2.
 */
package dk.pelnodex.tallshipsaalesund.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import dk.pelnodex.tallshipsaalesund.Config;
import dk.pelnodex.tallshipsaalesund.R;
import dk.pelnodex.tallshipsaalesund.SplitPicsItem;
import dk.pelnodex.tallshipsaalesund.fragment.FrGallery;

import velrolor.helpers.Helpers;
import velrolor.lazylist.ImageLoader;

import java.util.ArrayList;

public class PicsAdapter extends BaseAdapter {

    private static LayoutInflater inflater = null;
    private ArrayList<SplitPicsItem> data;
    ImageLoader imageLoader;
    LinearLayout.LayoutParams lp;
    FrGallery mGallery;
    int picWidth;
    int dip10;
    Activity activity;

    public PicsAdapter(Activity a, ArrayList<SplitPicsItem> d, FrGallery g) {
    	activity = a;
	    dip10 = Helpers.convertDipToPixels(activity, 10);
	    // Three pictures share the width minus four 10dp gaps: width 1080 with dip10 30 gives
	    // (1080 - 120) / 3 = 320, and integer division drops any remainder.
	    picWidth = (Config.WIDTH - dip10 * 4) / 3;
        data = d;
        // One params object is shared by all three image views of every row; each gets a dip10
        // left margin, and the fourth gap is the width left over on the right.
        lp = new LinearLayout.LayoutParams(picWidth, picWidth);
        lp.setMargins(dip10, 0, 0, 0);

        mGallery = g;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = new ImageLoader(activity, R.drawable.placeholder_square, 300, activity.getExternalFilesDir(null));
    }
    
    public void setData(ArrayList<SplitPicsItem> d){
    	// Replaces the list reference; the view shows it only after the adapter is told its data
    	// changed.
    	data = d;
    }

    public int getCount() {
        return data.size();
    }
    
    public void clearData(){
    	// Clears the very list object passed in, since the constructor and setData keep the
    	// caller's reference.
    	data.clear(); 
    }

    public SplitPicsItem getItem(int position) {
        return data.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
            View vi=convertView;

            if(convertView==null)
                vi = inflater.inflate(R.layout.splitimageitem, null);

            SplitPicsItem item = data.get(position);
            vi.setTag(item);
            ImageView Image1 = (ImageView) vi.findViewById(R.id.image1);
            Image1.setLayoutParams(lp);
            // Listeners are set on every bind so they capture this row's position, and slots 2 and
            // 3 are reset below when empty.
            Image1.setOnClickListener(new View.OnClickListener() {
    			public void onClick(View v) {
    				    mGallery.ShowPic(position, 0,-1);
    			}
    		});

            ImageView Image2 = (ImageView) vi.findViewById(R.id.image2);
            Image2.setLayoutParams(lp);
            Image2.setOnClickListener(new View.OnClickListener() {
    			public void onClick(View v) {
    			    		mGallery.ShowPic(position,1,-1);
    			}
    		});
            ImageView Image3 = (ImageView) vi.findViewById(R.id.image3);
            Image3.setLayoutParams(lp);
            Image3.setOnClickListener(new View.OnClickListener() {
    			public void onClick(View v) {
                		mGallery.ShowPic(position,2,-1);
    			}
    		});

            // The first slot is read without a null check, so each item must have a first image.
            if (!item.getImage1().getThumb_guid().equals(Image1.getTag())) {
            	Image1.setTag(item.getImage1().getThumb_guid());
                imageLoader.DisplayImage(item.getImage1().getThumb_high(), item.getImage1().getThumb_guid(), Image1);
            }
            
            if (item.getImage2()!=null){
	            if (!item.getImage2().getThumb_guid().equals(Image2.getTag())) {
	            	Image2.setTag(item.getImage2().getThumb_guid());
	                imageLoader.DisplayImage(item.getImage2().getThumb_high(), item.getImage2().getThumb_guid(), Image2);
	                Image2.setClickable(true);
	            }
            }else{
            	// An empty slot loses its click, picture and tag, so the next item with an image
            	// there always starts a load.
            	Image2.setOnClickListener(null);
            	Image2.setClickable(false);
            	Image2.setImageDrawable(null);
                Image2.setTag(null);
            }
            
            if (item.getImage3()!=null){
	            if (!item.getImage3().getThumb_guid().equals(Image3.getTag())) {
	            	Image3.setTag(item.getImage3().getThumb_guid());
	                imageLoader.DisplayImage(item.getImage3().getThumb_high(), item.getImage3().getThumb_guid(), Image3);
	                Image3.setClickable(true);
	            }
            }else{
	    	            	Image3.setOnClickListener(null);
	    	            	Image3.setClickable(false);
	    	            	Image3.setImageDrawable(null);
	    	                Image3.setTag(null);
            }
            return vi;
    }
}
