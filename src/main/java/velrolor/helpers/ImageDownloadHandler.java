/*
 * Turns the outcome of a download started by ImageDownloader into one Complete call. The
 * downloader fills parent, fileLocation and onDisk before any callback. Either outcome first
 * removes the file from the downloader's in-progress list, then reports.
 */
package velrolor.helpers;

import velrolor.datafetch.IDAsyncDataFetcherContent;
import velrolor.datafetch.IDDownloadDelegateI;

import java.io.File;

public abstract class ImageDownloadHandler implements IDDownloadDelegateI {
	
	ImageDownloader parent;
	/**
	 * Stays true unless OnFail reports the download failed.
	 */
	private boolean success = true;

	boolean onDisk = false;
	File fileLocation = null;
	
	void SetDownloader(ImageDownloader parent) {
		this.parent = parent;
	}
	
	@Override
	public void onProgressUpdate(IDAsyncDataFetcherContent content,
			int percentage, String viewTag) {}

	/**
	 * parent must already be set through SetDownloader. Clearing the in-progress entry first means
	 * Complete can request the same file again without the request being ignored.
	 */
	@Override
	public void OnSucces(IDAsyncDataFetcherContent content) {
		parent.finished(fileLocation);
		Complete(onDisk, success, fileLocation);
	}

	@Override
	public void OnFail(IDAsyncDataFetcherContent content) {
		success = false;
		parent.finished(fileLocation);
		Complete(onDisk, success, fileLocation);
	}
	
	public abstract void Complete(boolean fromDisk, boolean succeeded, File location);
}
