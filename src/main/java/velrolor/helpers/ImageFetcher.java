package velrolor.helpers;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

/**
 * Starts its own background thread on construction. Images already in the cache are skipped.
 */
public class ImageFetcher implements Runnable {

	private ArrayList<ImageObject> mImages;
	private File mCacheDir;
	
	public ImageFetcher(ArrayList<ImageObject> Images, File dir)
	{
		mImages = Images;
		mCacheDir = dir;
		
		Thread thread = new Thread(null, this, "FetchImages");
	      thread.start();
	}
	
	@Override
	public void run() {
		try
		{
			for (ImageObject img : mImages)
			{
				// Saved as "<id>.png", the name ImageObject.GetImage reads.
				File imgFile = new File(mCacheDir, img.GetId() + ".png");
				if(!imgFile.exists())
				{
					String urlString = img.GetUrl();
					try
					{
						URL imgUrl = new URL(urlString);
						InputStream stream = imgUrl.openStream();
						Bitmap bmp = BitmapFactory.decodeStream(stream);
						// A response that is no image leaves no file, so a later batch tries again.
						if (bmp == null)
							continue;
						OutputStream os = new FileOutputStream(imgFile);
						try {
							// PNG is lossless, so the quality value 90 is ignored.
							bmp.compress(Bitmap.CompressFormat.PNG, 90, os);
							os.flush();
						} finally {
							os.close();
						}
					}
					catch (MalformedURLException e)
					{
						// Only this image is skipped; the rest of the batch is still fetched.
						e.printStackTrace();
					}
					catch (IOException e)
					{
					}
				}
			}
		}
		catch (Exception ex) {
		}
	}
}
