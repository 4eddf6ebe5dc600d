package velrolor.lazylist;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images into ImageViews off the UI thread, keeping the files in a cache folder named by
 * guid. The image is set only if the view's tag still equals the guid, so a recycled view shows
 * its latest image.
 */
public class ImageLoader {

	private Activity activity;
	private int placeholder;
	private int size;
	private File cacheDir;
	/**
	 * At most three images load at once; the rest wait in the queue.
	 */
	private ExecutorService executor = Executors.newFixedThreadPool(3);

	public ImageLoader(Activity activity, int placeholder, int size, File cacheDir) {
		this.activity = activity;
		this.placeholder = placeholder;
		this.size = size;
		this.cacheDir = cacheDir;
	}

	public void DisplayImage(final String url, final String guid, final ImageView imageView) {
		// Shown at once, so a recycled view does not keep its old image while this one loads.
		imageView.setImageResource(placeholder);
		executor.submit(new Runnable() {
			public void run() {
				// The cache file is named by guid alone, so two URLs with the same guid share one
				// file.
				final Bitmap bitmap = loadBitmap(url, new File(cacheDir, guid));
				activity.runOnUiThread(new Runnable() {
					public void run() {
						// Callers must set the view's tag to the guid, or the image is never
						// shown.
						if (bitmap != null && guid.equals(imageView.getTag()))
							imageView.setImageBitmap(bitmap);
					}
				});
			}
		});
	}

	/**
	 * Downloads the file if it is not in the cache, then decodes it sampled down by powers of two
	 * while both sides stay at least size px. Null when it cannot be had.
	 */
	private Bitmap loadBitmap(String url, File file) {
		if (!file.exists()) {
			try {
				InputStream in = new URL(url).openStream();
				OutputStream out = new FileOutputStream(file);
				byte[] buffer = new byte[8192];
				int count;
				while ((count = in.read(buffer)) != -1)
					out.write(buffer, 0, count);
				out.close();
				in.close();
			} catch (Exception e) {
				// A partial file would be taken for a cached image next time.
				file.delete();
				return null;
			}
		}

		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		// Reads only the dimensions, not the pixels.
		BitmapFactory.decodeFile(file.getPath(), bounds);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 1;
		// For example, 2000x1500 with size 300 gives a sample size of 4, decoding at 500x375.
		// Halving once more would give 250x187, which is below size.
		while (bounds.outWidth / (options.inSampleSize * 2) >= size && bounds.outHeight / (options.inSampleSize * 2) >= size)
			options.inSampleSize *= 2;
		return BitmapFactory.decodeFile(file.getPath(), options);
	}
}
