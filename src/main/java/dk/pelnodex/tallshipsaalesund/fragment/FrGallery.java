/*
 * Lists gallery pictures from PictureClient three to a row, and opens one in a full-width overlay
 * when ShowPic is called with its row and column. onActivityCreated binds the views, asks
 * PictureClient to fetch images and fills the list at once from what it already holds; a
 * successful fetch fills it again through updateImages. ShowPic shows the stored full image, or
 * else the thumbnail or a placeholder with a spinner while TSDataController downloads the full
 * image. The shared delegate shows a download only if mPic's tag still names that file. ShowPic
 * relies on onActivityCreated having set mGallery, mPic, mProgress and mAdapter.
 */
package dk.pelnodex.tallshipsaalesund.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import dk.pelnodex.tallshipsaalesund.Config;
import dk.pelnodex.tallshipsaalesund.PictureClient;
import dk.pelnodex.tallshipsaalesund.R;
import dk.pelnodex.tallshipsaalesund.SplitPicsItem;
import dk.pelnodex.tallshipsaalesund.TSDataController;
import dk.pelnodex.tallshipsaalesund.TSFragment;
import dk.pelnodex.tallshipsaalesund.adapter.PicsAdapter;

import velrolor.datafetch.IDAsyncDataFetcherContent;
import velrolor.datafetch.IDDataController;
import velrolor.datafetch.IDDownloadDelegateI;
import velrolor.helpers.Helpers;

import java.io.File;
import java.util.ArrayList;

import json.TSImages.Pics;

public class FrGallery extends TSFragment  {

	/**
	 * Overlay holding the large picture; ShowPic makes it visible and a tap on mPic hides it
	 * again.
	 */
	FrameLayout mGallery;
	private PicsAdapter mAdapter;
	/**
	 * Its tag holds the full path of the picture last opened, which the delegate compares with
	 * each finished download.
	 */
	private ImageView mPic;
	ProgressBar mProgress;
	
	@Override
	protected int getLayout() {
		return R.layout.fragment_gallery;
	}
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
			
		mGallery = (FrameLayout) getView().findViewById(R.id.gallery);
		mProgress = (ProgressBar) getView().findViewById(R.id.gallery_progress);
		
		getView().findViewById(R.id.gallery_take_photo).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				switchToFragment(3, "Camera", true);
			}
		});
		
		try {
			PictureClient.FetchImages(new IDDownloadDelegateI(){
				@Override
				public void onProgressUpdate(IDAsyncDataFetcherContent sender,int action, String progressText) {
				}
				
				@Override
				public void OnSucces(IDAsyncDataFetcherContent sender) {
					// Only refresh while still attached to an activity
					if(getActivity() != null){
						updateImages();
					}
				}
				@Override
				public void OnFail(IDAsyncDataFetcherContent sender) {
					Log.d("Tallships", "Failed");
				}
			});
		}
		catch(ClassCastException e) {
			throw new ClassCastException(getActivity().toString() + " must implement OnResumeListener");
		}

		// Square side for the large picture is Config.WIDTH less 40dp, e.g. 1080 less 120 px at a
		// density of 3 gives 960 by 960.
		int dim = Config.WIDTH-Helpers.convertDipToPixels(getActivity(), 40);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dim, dim);
		mPic = (ImageView) getView().findViewById(R.id.gallery_pic);
		mPic.setLayoutParams(lp);
		mPic.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mGallery.setVisibility(View.GONE);
			}
		});
		
		// Filled now from pictures already held, without waiting for the fetch; OnSucces fills it
		// again.
		updateImages();
	}
	
	void updateImages(){
		ListView list = (ListView) getView().findViewById(R.id.gallery_list);
		ArrayList<SplitPicsItem> splitpics = new ArrayList<SplitPicsItem>();
		ArrayList<Pics> pics = PictureClient.getPictures();
		if(pics != null){
			// Groups pictures in threes, padding with null, e.g. seven pictures give rows (0,1,2),
			// (3,4,5) and (6,null,null); a null or empty list gives no rows and an empty adapter.
			for(int i = 0; i < pics.size(); i+=3){
				// The i+2 test alone decides a full row, since it implies the i+1 test.
				if(i+1 < pics.size() && i+2 < pics.size()){
					splitpics.add(new SplitPicsItem(pics.get(i), pics.get(i+1), pics.get(i+2)));
				}
				else if(i+1 < pics.size()){
					splitpics.add(new SplitPicsItem(pics.get(i), pics.get(i+1), null));	
				}
				else{
					splitpics.add(new SplitPicsItem(pics.get(i), null, null));
				}
			}
		}		
		
		// The adapter is built once for each list view (a new one comes back from the back stack);
		// later calls swap its data so the list keeps the same adapter.
		if(mAdapter != null && list.getAdapter() == mAdapter){
			mAdapter.setData(splitpics);
			mAdapter.notifyDataSetChanged();
		}
		else{
			mAdapter = new PicsAdapter(getActivity(), splitpics, this);
			list.setAdapter(mAdapter);
			list.refreshDrawableState();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}


	@Override
	public void onStart() {
		super.onStart();
		setTitle(getString(R.string.title_gallery));
	}

	public void ShowPic(int index, int internalIndex, int direction){
		mGallery.setVisibility(View.VISIBLE);
		// index picks the row in the adapter and internalIndex the column 0 to 2 within that row.
		SplitPicsItem item = mAdapter.getItem(index);
		Pics p = null;
		switch(internalIndex){
		
		case 0:
			p=item.getImage1(); break;
		case 1:
			p=item.getImage2(); break;
		case 2:
			p=item.getImage3(); break;
			
		default:
			break;
		}
		
		String filePath = getActivity().getExternalFilesDir(null).toString();
		
		// Full images are kept in the app's external files folder under their url_guid, thumbnails
		// under their thumb_guid.
		File file = new File(filePath, p.getUrl_guid());
		// The picture shown now; a late download of one opened earlier is not shown.
		mPic.setTag(filePath + "/" + p.getUrl_guid());
		if(file.exists()){
			Drawable d = Drawable.createFromPath(filePath + "/" + p.getUrl_guid());
			// When the file can't be decoded the previous drawable stays, and the spinner is still
			// hidden.
			if(d != null){
				mPic.setImageDrawable(d);	
			}	
		    mProgress.setVisibility(View.GONE);
		}
		else{
			mProgress.setVisibility(View.VISIBLE);
			File thumbFile = new File(filePath, p.getThumb_guid());		
			if(thumbFile.exists()){
				Drawable d = Drawable.createFromPath(filePath + "/" + p.getThumb_guid());
				if(d != null){
					mPic.setImageDrawable(d);
				}
			}
			else{
				mPic.setImageResource(R.drawable.placeholder);
			}
			
			String picUrl = p.getUrl_high();
			// Downloads to the same path that was put in the tag, so the delegate can match the
			// result to this picture.
			TSDataController.getInstance().fetchFileIfNeededAndGetBoolean(picUrl, p.getUrl_guid(), filePath + "/" + p.getUrl_guid(), IDDataController.IDDataControllerDataType.IMAGE, IDAsyncDataFetcherContent.AsyncDataFetcherRequestMode.GET, this.delegate);
		}
	}


	/**
	 * Shared by every download started in ShowPic, so each callback first checks the sender's path
	 * against mPic's tag.
	 */
	IDDownloadDelegateI delegate = new IDDownloadDelegateI(){
		@Override
		public void OnFail(IDAsyncDataFetcherContent sender) {
			// The thumbnail or placeholder stays, without the spinner.
			if(sender.getPath().equals(mPic.getTag())){
				mProgress.setVisibility(View.GONE);
			}
		}

		@Override
		public void OnSucces(IDAsyncDataFetcherContent sender) {
			if(!sender.getPath().equals(mPic.getTag())){
				return;
			}
			// Full image downloaded, show it
			mProgress.setVisibility(View.GONE);
			Drawable d = Drawable.createFromPath(sender.getPath());
			if(d != null){
				mPic.setImageDrawable(d);
			}
		}

		@Override
		public void onProgressUpdate(IDAsyncDataFetcherContent sender,
				int action, String progressText) {
		}
	};
	
}
