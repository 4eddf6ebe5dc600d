package dk.pelnodex.tallshipsaalesund;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.FileEntity;
import org.apache.http.impl.client.DefaultHttpClient;

import velrolor.datafetch.IDAsyncDataFetcherContent;
import velrolor.datafetch.IDAsyncDataFetcherContent.AsyncDataFetcherRequestMode;
import velrolor.datafetch.IDDataController.IDDataControllerDataType;
import velrolor.datafetch.IDDownloadDelegateI;
import velrolor.helpers.Helpers;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.util.ArrayList;

import json.TSImages.Pics;
import json.TSImages.TSImagesParser;

/**
 * The gallery's side of the server: the picture list, and the upload of a photo taken in the app.
 */
public class PictureClient {
	/** Longest side of an uploaded photo, in pixels. */
	static final int UPLOAD_SIZE = 960;

	/**
	 * One parser is shared by all fetches, and getPictures reads whatever it parsed last.
	 */
	private static TSImagesParser parser = new TSImagesParser();
	/**
	 * Set when an upload starts, and cleared by the upload thread when it ends, whatever the
	 * outcome.
	 */
	private static boolean uploading = false;

	/** Fetches the picture list; the delegate hears of success once the list is parsed. */
	public static void FetchImages(final IDDownloadDelegateI delegate) {
		TSDataController.getInstance().fetchJsonAndGetBoolean(Config.PICTURES_URL, null, null, "pictures", null,
				IDDataControllerDataType.JSON, AsyncDataFetcherRequestMode.GET, new IDDownloadDelegateI() {
			@Override
			public void OnSucces(IDAsyncDataFetcherContent content) {
				// A missing body or a failed parse calls neither OnSucces nor OnFail, so the
				// delegate hears nothing.
				if(content.getFileData() != null && parser.Parse(new String(content.getFileData())))
					delegate.OnSucces(content);
			}

			@Override
			public void OnFail(IDAsyncDataFetcherContent content) {
				delegate.OnFail(content);
			}

			@Override
			public void onProgressUpdate(IDAsyncDataFetcherContent content, int percentage, String viewTag) {
				delegate.onProgressUpdate(content, percentage, viewTag);
			}
		});
	}

	/** The last fetched picture list, or null before the first one arrives. */
	public static ArrayList<Pics> getPictures() {
		return parser.getTSImages() == null ? null : parser.getTSImages().getPics();
	}

	/** Writes the photo scaled down to UPLOAD_SIZE beside it and returns the new file's path. */
	public static String SaveScaledImage(File file) throws Exception {
		Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
		// Only ever shrinks. For example, 3264x2448 gives a scale of 960/3264 ≈ 0.294, so 960x720.
		// A photo already within 960 keeps a scale of 1.
		float scale = Math.min(1f, (float) UPLOAD_SIZE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
		// The name is fixed, so each save overwrites the previous one in the same folder.
		File out = new File(file.getParentFile(), "camera_upload.jpeg");
		FileOutputStream stream = new FileOutputStream(out);
		// JPEG quality is 85 on the 0..100 scale.
		scaled.compress(Bitmap.CompressFormat.JPEG, 85, stream);
		stream.close();
		return out.getPath();
	}

	/** Uploads the file in the background, telling the user how it went. One upload at a time. */
	public static void UploadImage(final String name, final String filePath, final Activity activity) {
		// Refuses a second upload while one is running and tells the user instead.
		if(uploading) {
			Helpers.showMessage(activity.getString(R.string.picture_upload_working), activity);
			return;
		}
		uploading = true;
		Helpers.showMessage(activity.getString(R.string.picture_upload_start), activity);
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean ok = false;
				try {
					// The name is URL-encoded as UTF-8 into the query string.
					HttpPost post = new HttpPost(Config.UPLOAD_URL + "?name=" + URLEncoder.encode(name, "UTF-8"));
					post.setEntity(new FileEntity(new File(filePath), "image/jpeg"));
					HttpResponse response = new DefaultHttpClient().execute(post);
					// Only HTTP 200 counts as success.
					ok = response.getStatusLine().getStatusCode() == HttpStatus.SC_OK;
				}
				catch(Exception e) {
					e.printStackTrace();
				}
				// Also cleared after an exception, so a failed upload does not block the next one.
				uploading = false;
				Helpers.showMessage(activity.getString(ok ? R.string.picture_upload_success : R.string.picture_upload_fail), activity);
			}
		}).start();
	}
}
