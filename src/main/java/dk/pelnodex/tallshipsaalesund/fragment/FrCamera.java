/*
 * Shows a live camera preview, takes one picture and, after confirmation, saves it rotated and
 * hands it to PictureClient for upload. The fragment owns one Camera: it is opened in
 * onActivityCreated and released in onDestroyView, after which mCamera is null. The bytes from the
 * final capture callback wait in imageData until the upload button is pressed. The take, cancel
 * and upload buttons take turns being visible, so that upload is offered only after a capture has
 * completed.
 */
package dk.pelnodex.tallshipsaalesund.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.RelativeLayout;

import dk.pelnodex.tallshipsaalesund.Config;
import dk.pelnodex.tallshipsaalesund.PictureClient;
import dk.pelnodex.tallshipsaalesund.R;
import dk.pelnodex.tallshipsaalesund.TSFragment;
import dk.pelnodex.tallshipsaalesund.view.CameraPreview;

import velrolor.helpers.Helpers;

import java.io.File;
import java.io.FileOutputStream;

@SuppressWarnings("deprecation")
public class FrCamera extends TSFragment {
	Camera mCamera;
	CameraPreview preview;

	/**
	 * Opens the default camera and sets continuous-picture focus and a picture size. The first
	 * loop keeps the smallest-area size with both sides at least 960. For sizes 4000x3000,
	 * 1280x960 and 640x480 it picks 1280x960, since 640x480 is too small. When no size qualifies,
	 * w and h are still 10000 and the second loop picks the largest area, so 800x600 wins over
	 * 640x480.
	 */
	public static Camera getCameraInstance() {
		Camera c = null;
		try {
			c = Camera.open();
			Camera.Parameters params = c.getParameters();
			params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
			{
				// Pick the smallest picture size of at least 960x960, otherwise the largest one
				int w = 10000;
				int h = 10000;
				for (Camera.Size s : params.getSupportedPictureSizes()) {
					if (s.height >= 960 && s.width >= 960
							&& s.width * s.height < w * h) {
						w = s.width;
						h = s.height;
					}
				}
				if (w != 10000 && h != 10000) {
					params.setPictureSize(w, h);
				}else{
					w = 0;
					h = 0;
					for (Camera.Size s : params.getSupportedPictureSizes()) {
						if (s.width*s.height > w * h) {
							w = s.width;
							h = s.height;
						}
					}
					params.setPictureSize(w, h);
				}
			}

			c.setParameters(params);
		} catch (Exception e) {
			// Camera is not available (in use or does not exist)
		}
		// The result is null only when Camera.open throws. If a later step fails, the camera is
		// still returned open, without the new parameters.
		return c; // returns null if camera is unavailable
	}

	@Override
	protected int getLayout() {
		return R.layout.fragment_camera;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Create an instance of Camera
		mCamera = getCameraInstance();

		// The preview callback does nothing; it only satisfies the CameraPreview constructor.
		final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {

			@Override
			public void onPreviewFrame(byte[] data, Camera camera) {
			}
		};

		// Create our Preview view and add it to the preview layout.
		preview = new CameraPreview(getActivity(), mCamera, previewCallback,
				null);

		// The square view's height is set to Config.WIDTH.
		getView().findViewById(R.id.square).getLayoutParams().height = Config.WIDTH;

		RelativeLayout previewLayout = (RelativeLayout) getView().findViewById(
				R.id.camera_preview);
		previewLayout.addView(preview);

		getView().findViewById(R.id.take_photo).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// A camera that could not be opened takes no picture.
						if(mCamera == null)
							return;
						// Hiding the button blocks a second takePicture call while a capture is
						// still pending.
						getView().findViewById(R.id.take_photo).setVisibility(
								View.INVISIBLE);
						// This uses the four-argument takePicture: no shutter callback, then the
						// raw, postview and JPEG callbacks. Because the JPEG callback runs last,
						// imageData finally holds the JPEG bytes, and only then are cancel and
						// upload shown.
						mCamera.takePicture(null, new Camera.PictureCallback() {

							@Override
							public void onPictureTaken(byte[] data, Camera camera) {
								imageData = data;
							}
						}, new Camera.PictureCallback() {

							@Override
							public void onPictureTaken(byte[] data, Camera camera) {
								imageData = data;
							}
						}, new Camera.PictureCallback() {

							@Override
							public void onPictureTaken(byte[] data, Camera camera) {
								imageData = data;
								getView().findViewById(R.id.cancel_photo)
										.setVisibility(View.VISIBLE);
								getView().findViewById(R.id.upload_photo)
										.setVisibility(View.VISIBLE);
							}
						});
					}
				});

		getView().findViewById(R.id.upload_photo).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Upload runs on the click before the fragment is popped; a failure to
						// start it is told as a failed upload.
						upload();
						getActivity().onBackPressed();
					}
				});

		getView().findViewById(R.id.cancel_photo).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The camera stops its preview after a capture, so cancelling must restart
						// it. This button is visible only after a capture, so mCamera is non-null
						// here.
						mCamera.startPreview();
						imageData = null;
						getView().findViewById(R.id.cancel_photo)
								.setVisibility(View.INVISIBLE);
						getView().findViewById(R.id.upload_photo)
								.setVisibility(View.INVISIBLE);
						getView().findViewById(R.id.take_photo).setVisibility(
								View.VISIBLE);
					}
				});

		
	}
	
	byte[] imageData;

	/**
	 * Decodes the JPEG bytes, rotates them by 90 degrees, and writes them at quality 90 to
	 * saved_images/camera_raw.jpeg on external storage. The file is then scaled by
	 * PictureClient.SaveScaledImage and the resulting path is uploaded. Any exception, including a
	 * null imageData, shows the failure message.
	 */
	void upload() {

		try{
			String root = Environment.getExternalStorageDirectory().toString();
	        File myDir = new File(root + "/saved_images");
	        myDir.mkdirs();
	        File file = new File (myDir, "camera_raw.jpeg");
			
			Bitmap bitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
			Matrix matrix = new Matrix();
	        matrix.postRotate(90);
	        bitmap = Bitmap.createBitmap(bitmap , 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	         
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			String fileToUpload = PictureClient.SaveScaledImage(file);
			PictureClient.UploadImage("", fileToUpload, getActivity());
		}catch(Exception ex){
			ex.printStackTrace();
			Helpers.showMessage(getString(R.string.picture_upload_fail), getActivity());
		}
	}

	@Override
	public void onDestroyView() {
		if(mCamera!=null) {
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
		}
		// release the camera immediately
		releaseCamera();
		System.gc();
		super.onDestroyView();
	}

	private void releaseCamera() {
		if (mCamera != null) {
			mCamera.cancelAutoFocus();
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
			mCamera.release(); // release the camera for other applications
			mCamera = null;
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		setTitle(getString(R.string.title_camera));
		// The tab bar is hidden while this screen is visible and shown again in onStop.
		getActivity().findViewById(R.id.tabbar).setVisibility(View.INVISIBLE);
	}

	@Override
	public void onStop() {
		super.onStop();
		getActivity().findViewById(R.id.tabbar).setVisibility(View.VISIBLE);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
