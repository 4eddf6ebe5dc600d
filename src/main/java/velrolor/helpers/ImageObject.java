/*
 * Pairs an image URL with an id; GetImage decodes "<id>.png" from the given directory and returns
 * null when that file is missing or is not an image.
 */
package velrolor.helpers;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

public class ImageObject {

	String _url;
	String _id;
	
	public ImageObject(String url, String id)
	{
		_url = url;
		_id = id;
	}
	
	public Bitmap GetImage(File directory)
	{
		String filename = directory.toString() + "/" + _id + ".png";
		Bitmap img = BitmapFactory.decodeFile(filename);
		if(img == null)
		{
			return null;
		}
		else
		{
			return img;
		}
	}

	public String GetId()
	{
		return _id;
	}

	public String GetUrl()
	{
		return _url;
	}
}
