package velrolor.helpers;

import velrolor.datafetch.IDAsyncDataFetcherContent;
import velrolor.datafetch.IDDataController;

import java.io.File;
import java.util.ArrayList;

/**
 * Serves images from a cache folder and downloads the ones that are missing, keyed by data ID.
 */
public class ImageDownloader {
	
	// There is a static downloading ArrayList, ensuring
	// that the same file doesn't get downloaded twice
	// simultaneously.
	private static ArrayList<File> downloading = new ArrayList<File>();
	private IDDataController controller;	// This is for downloading...
	private File cache; 					// ..and saving images.
	
	/**
	 * 
	 * @param controller	Download controller, this is used for downloading images
	 * @param cache			Which folder to search for the image (and where to save the file)
	 */
	public ImageDownloader(IDDataController controller, File cache) {
		this.controller = controller;
		this.cache = cache;
	}
	
	/**
	 * Return true if the image is fetched from disk, (which should not be expected, as the OnSuccess 
	 * method of the ImageDownloadHandler object will be called immediately)
	 * false otherwise: The file is about to be downloaded.
	 * 
	 * @param dataID The image data ID (used as the filename)
	 * @param url The url pointing to where the image can be downloaded
	 * @param handler ImageDownloadHandler, which handles the result of the operation.
	 * @return true if image is on disk, false if the image will be downloaded
	 */
	public boolean downloadImage(String dataID, String url, final ImageDownloadHandler handler) {
		boolean result = true;
		
		handler.SetDownloader(this);
		// The data ID is used directly as the file name inside the cache folder.
		File location = new File(cache, dataID);
		handler.fileLocation = location;
		// A request for a file already in progress returns false, and its handler is never called.
		if (downloading.contains(location))
			// If we are already downloading this image, we just
			// ignore the fetch request
			result = false;
		else {
			// Otherwise we start downloading the image
			// (use IDDataController, to both fetch and save)
			downloading.add(location);
			// A file already on disk still passes through the in-progress list, and OnSucces
			// removes it again at once.
			if (location.exists()) {
				handler.onDisk = true;
				handler.OnSucces(null);
			} else {
				boolean fetched = controller.fetchFileIfNeededAndGetBoolean(url, dataID, new File(cache, dataID).toString(), 
						IDDataController.IDDataControllerDataType.IMAGE, IDAsyncDataFetcherContent.AsyncDataFetcherRequestMode.GET, handler);
				// When no fetch is started, the failure is reported, which also removes the entry
				// from the list.
				if (!fetched) {
					handler.OnFail(null);
				}
				result = false;
			}			
		}
		
		return result;
	}
	
	public void finished(File fileLocation) {
		downloading.remove(fileLocation);
	}
	
}
