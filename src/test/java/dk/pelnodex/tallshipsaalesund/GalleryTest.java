package dk.pelnodex.tallshipsaalesund;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import dk.pelnodex.tallshipsaalesund.fragment.FrCamera;
import dk.pelnodex.tallshipsaalesund.fragment.FrGallery;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;

/** The gallery lists the server's pictures three to a row; a photo taken in the app is uploaded and listed. */
public class GalleryTest extends AppTestBase {

	@Test
	public void galleryShowsPicturesAndAnUploadedPhotoJoinsTheList() throws Exception {
		launch();
		// The 7 sample pictures make 3 rows.
		ListView list = openGallery(3);
		// 7 sample pictures: two full rows and one with a single picture.
		assertRow(list, 2, "thumb-sample7.png", null, null);
		// a full row's view, reused for the last row, leaves the empty slots blank
		View reused = list.getAdapter().getView(2, list.getAdapter().getView(0, null, list), list);
		assertEquals(null, ((ImageView) reused.findViewById(R.id.image2)).getDrawable());
		assertEquals(null, ((ImageView) reused.findViewById(R.id.image3)).getDrawable());
		assertEquals("thumb-sample1.png", ((SplitPicsItem) list.getAdapter().getItem(0)).getImage1().getThumb_guid());

		// A tap opens the full picture over the list, downloaded while the progress bar shows; a tap closes it.
		View overlay = activity.findViewById(R.id.gallery);
		View progress = activity.findViewById(R.id.gallery_progress);
		ImageView pic = activity.findViewById(R.id.gallery_pic);
		// image2 of row 0 is the second picture.
		list.getChildAt(0).findViewById(R.id.image2).performClick();
		assertEquals(View.VISIBLE, overlay.getVisibility());
		assertEquals(View.VISIBLE, progress.getVisibility());
		waitFor(() -> progress.getVisibility() == View.GONE);
		assertEquals(48, pic.getDrawable().getIntrinsicWidth());
		pic.performClick();
		assertEquals(View.GONE, overlay.getVisibility());
		// The second time it comes from disk.
		list.getChildAt(0).findViewById(R.id.image2).performClick();
		// This is checked right after the click, with no waiting. The picture comes from disk, so
		// no download shows the bar.
		assertEquals(View.GONE, progress.getVisibility());
		pic.performClick();

		// The camera: shoot, retake, shoot again, upload.
		activity.findViewById(R.id.gallery_take_photo).performClick();
		FrCamera camera = screen();
		// The tab bar hides on the camera screen and shows again once the upload ends.
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.tabbar).getVisibility());
		takePhoto(camera);
		activity.findViewById(R.id.cancel_photo).performClick();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.take_photo).getVisibility());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.upload_photo).getVisibility());
		takePhoto(camera);
		activity.findViewById(R.id.upload_photo).performClick();
		assertEquals(FrGallery.class, screen().getClass());
		// back from the camera, the gallery's new list shows its rows at once
		assertEquals(3, ((ListView) activity.findViewById(R.id.gallery_list)).getAdapter().getCount());
		waitFor(() -> activity.getString(R.string.picture_upload_success).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.tabbar).getVisibility());

		// Opened again once the upload has ended, the gallery lists the photo, turned upright, beside the seventh picture.
		ListView after = openGallery(3);
		assertRow(after, 2, "thumb-sample7.png", "thumb-upload1.jpeg", null);
		ImageView thumb = after.getChildAt(2).findViewById(R.id.image2);
		// the placeholder shows until the 30x40 photo arrives
		waitFor(() -> ((BitmapDrawable) thumb.getDrawable()).getBitmap().getWidth() == 30);
		assertEquals(40, ((BitmapDrawable) thumb.getDrawable()).getBitmap().getHeight());
	}

	@Test
	public void uploadWithTheServerGoneSaysItFailed() throws Exception {
		launch();
		openGallery(3);
		activity.findViewById(R.id.gallery_take_photo).performClick();
		takePhoto(screen());
		// The server stops after the photo is taken, so only the upload fails. Setting it to null
		// keeps stopServer from stopping it again.
		server.stop();
		server = null;
		activity.findViewById(R.id.upload_photo).performClick();
		waitFor(() -> activity.getString(R.string.picture_upload_fail).equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The camera is held by another app: Camera.open fails. */
	@Implements(Camera.class)
	public static class BusyCamera extends ShadowCamera {
		@Implementation
		protected static Camera open() {
			throw new RuntimeException("Fail to connect to camera service");
		}
	}

	@Test
	@Config(shadows = BusyCamera.class)
	public void withTheCameraBusyTheShutterDoesNothing() throws Exception {
		launch();
		openGallery(3);
		activity.findViewById(R.id.gallery_take_photo).performClick();
		activity.findViewById(R.id.take_photo).performClick();
		// With no camera the shutter changes nothing: take stays visible and upload stays hidden.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.take_photo).getVisibility());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.upload_photo).getVisibility());
	}

	/** Opens the gallery tab and waits until it shows the rows of its fetched list. */
	private ListView openGallery(int rows) throws Exception {
		activity.findViewById(R.id.tabbar_btn_3).performClick();
		ListView list = activity.findViewById(R.id.gallery_list);
		// The test waits for the pictures request and for the rows laid out. Either one alone can
		// hold too soon.
		waitFor(() -> server.requests.contains("GET /pictures") && list.getChildCount() == rows);
		return list;
	}

	private static void assertRow(ListView list, int row, String thumb1, String thumb2, String thumb3) {
		SplitPicsItem item = (SplitPicsItem) list.getAdapter().getItem(row);
		// Every assertRow also checks that the list has 3 rows in all.
		assertEquals(3, list.getAdapter().getCount());
		assertEquals(thumb1, item.getImage1().getThumb_guid());
		assertEquals(thumb2, item.getImage2() == null ? null : item.getImage2().getThumb_guid());
		assertEquals(thumb3, item.getImage3() == null ? null : item.getImage3().getThumb_guid());
	}

	/**
	 * Clicks the shutter; Robolectric's camera then holds the callbacks, and the test plays the
	 * hardware: it hands a 40x30 JPEG to the last one.
	 */
	private void takePhoto(FrCamera screen) throws Exception {
		activity.findViewById(R.id.take_photo).performClick();
		// The private fields are read by name. Renaming mCamera or mJpegCallback breaks this only
		// at run time.
		Camera camera = (Camera) field(FrCamera.class, "mCamera").get(screen);
		Camera.PictureCallback jpeg = (Camera.PictureCallback) field(Camera.class, "mJpegCallback").get(camera);
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		// The JPEG is 40 wide and 30 high. The upload shows up upright as 30x40.
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, data);
		jpeg.onPictureTaken(data.toByteArray(), camera);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.upload_photo).getVisibility());
	}

	private static Field field(Class<?> type, String name) throws Exception {
		Field f = type.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}
}

