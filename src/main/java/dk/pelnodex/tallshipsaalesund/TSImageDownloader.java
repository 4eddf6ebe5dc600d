package dk.pelnodex.tallshipsaalesund;

import velrolor.helpers.ImageDownloadHandler;
import velrolor.helpers.ImageDownloader;

import java.io.File;

/**
 * Fetches the server's images by guid into Config.imagesDir, where a file already there is used
 * as it is. The callback runs on the main thread, and only when the image could be had.
 */
public class TSImageDownloader {

	public interface ImageLoadetCallback {
		void imageLoaded(String guid, String filePath);
	}

	/**
	 * On failure the callback is never called, so callers must not wait on it.
	 */
	public static void loadImage(final String guid, final ImageLoadetCallback callback) {
		// A new downloader per call; the guid is both the download's key and the last segment of
		// its URL.
		new ImageDownloader(TSDataController.getInstance(), new File(Config.imagesDir)).downloadImage(guid, Config.IMAGE_URL + guid, new ImageDownloadHandler() {
			@Override
			public void Complete(boolean fromDisk, boolean succeeded, File location) {
				if(succeeded)
					callback.imageLoaded(guid, location.toString());
			}
		});
	}
}
