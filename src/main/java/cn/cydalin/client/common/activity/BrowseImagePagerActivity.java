/*
 * Shows a full-screen, swipeable gallery of images. The launch methods put the image list and
 * start index into static fields instead of the intent. initView hands that list to an
 * ImagePagerAdapter, which builds a zoomable PhotoView for each page and loads it with Universal
 * Image Loader. Relative paths are turned into network URLs first, a tap on any image closes the
 * screen, and a counter shows which page is on screen.
 */
package cn.cydalin.client.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.cydalin.client.common.base.activity.AbsBaseActivity;
import com.cydalin.client.common.util.ImageHelper;
import com.cydalin.client.common.util.ImageUrlUtils;
import com.cydalin.client.common.util.Logger;
import com.cydalin.client.common.widget.HackyViewPager;
import com.cydalin.client.lib.R;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class BrowseImagePagerActivity extends AbsBaseActivity {

	private static final String STATE_POSITION = "STATE_POSITION";
	/**
	 * Static so the launch methods can pass the list without putting it in the intent; it lives
	 * until onDestroy clears it when the screen finishes.
	 */
	private  static  List<String> mImgPathes;
	private static int position;
	TextView tv_index;
	DisplayImageOptions options;
	HackyViewPager pager;

	public static void lanuch(Activity startAct,  List<String> imgpathes,int ps,boolean hideTitleBar) {
		// Keeps the caller's own list object rather than a copy, so later changes to that list
		// show up in the pager.
		mImgPathes = imgpathes;
		position = ps;
		Intent intent = new Intent(startAct.getApplicationContext(), BrowseImagePagerActivity.class);
		intent.putExtra("hideTitleBar", hideTitleBar);
		startAct.startActivity(intent);
	}
	public static void lanuch(Activity startAct, String[] imgpathes,int ps,boolean hideTitleBar) {
		if(mImgPathes == null ){
			mImgPathes = new ArrayList<String>();
		}
		// The existing list is cleared and refilled rather than replaced; a null array leaves it
		// empty, which gives a pager with no pages.
		mImgPathes.clear();
		if(imgpathes != null){
			for (String path : imgpathes) {
				mImgPathes.add(path);
			}
		}
		position = ps;
		Intent intent = new Intent(startAct.getApplicationContext(), BrowseImagePagerActivity.class);
		intent.putExtra("hideTitleBar", hideTitleBar);
		startAct.startActivity(intent);
	}
	public static void lanuch(Activity startAct, String[] imgpathes,int ps) {
		if(mImgPathes == null ){
			mImgPathes = new ArrayList<String>();
		}
		mImgPathes.clear();
		if(imgpathes != null){
			for (String path : imgpathes) {
				mImgPathes.add(path);
			}
		}
		position = ps;
		Intent intent = new Intent(startAct.getApplicationContext(), BrowseImagePagerActivity.class);
		// This overload puts no hideTitleBar extra, so init falls back to false for it.
		startAct.startActivity(intent);
	}
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private class ImagePagerAdapter extends PagerAdapter {

		private List<String> images;

		ImagePagerAdapter(List<String> images) {
			this.images = images;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getCount() {
			// A null list counts as zero pages rather than failing.
			return images != null ? images.size() : 0;
		}
		
		@Override
		public void setPrimaryItem(ViewGroup container, int postion, Object object) {
			super.setPrimaryItem(container, postion, object);
			// Shows a one-based index over the total; for example, the third of five images shows
			// "3/5".
			tv_index.setText((postion+1) + "/" + images.size());
		}

		@Override
		public Object instantiateItem(ViewGroup view, int position) {
			PhotoView photoView = new PhotoView(getApplicationContext());
			view.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
			String url = images.get(position);
			// Anything not starting with "http" is treated as a relative path and expanded by
			// ImageUrlUtils; a null URL is passed to the loader unchanged.
			if(url != null && !url.startsWith("http")){
				url =	ImageUrlUtils.proccessNetUrl(url);
			}
			photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {			
				@Override
				public void onViewTap(View view, float x, float y) {
					finish();
				}
			});
			Logger.i(TAG, "url:"+url);
			// options is read from the field each time a page is built, so pages use whatever init
			// assigned.
			imageLoader.displayImage(url,
					photoView, options, new SimpleImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							showProgressBar(null,false);
						}

						@Override
						public void onLoadingFailed(String imageUri,
								View view, FailReason failReason) {
							String message = null;
							hideProgressBar();
							Logger.e(TAG,
									"onLoadingFailed:"
											+ failReason.getType().toString());
							// Each listed failure type maps to a short toast text; out of memory
							// gets its own message.
							switch (failReason.getType()) {
							case IO_ERROR:
							case DECODING_ERROR:
							case NETWORK_DENIED:
							case UNKNOWN:
								message = "加载失败";
								break;
							case OUT_OF_MEMORY:
								message = "内存不足";
								break;
							}
							Toast.makeText(BrowseImagePagerActivity.this,
									message, Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							hideProgressBar();
						}
					});

			return photoView;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the PhotoView itself as the page key, so the test is simply
			// whether the view and the key are the same object.
			return view.equals(object);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			// No adapter state is saved or restored; pages are always rebuilt from the static
			// list.
			return null;
		}
	}

	@Override
	protected String setTitleName() {
		return "浏览图片";
	}

	@Override
	public int getLayoutId() {
		return R.layout.ta_common_browse_image_pager;
	}

	@Override
	public void initView() {
		pager = (HackyViewPager)findViewById(R.id.pager);
		tv_index = (TextView) findViewById(R.id.tv_index);
		pager.setAdapter(new ImagePagerAdapter(mImgPathes));
	}
	boolean hideTitleBar;
	private String   TAG = "BrowseImagePagerActivity";
	@Override
	public void init(Bundle savedInstanceState) {
		options = ImageHelper.configDisplayDefault();
		// The start page comes from the static value set at launch, not from the STATE_POSITION
		// value written in onSaveInstanceState.
		pager.setCurrentItem(position);
		  hideTitleBar = getIntent().getBooleanExtra("hideTitleBar", false);
		hideTitleBar(hideTitleBar);
		pager.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	   public void onSaveInstanceState(Bundle outState) {
	      outState.putInt(STATE_POSITION, pager.getCurrentItem());
	   }
	@Override
	protected void onDestroy() {
		// Releases the list when the screen closes, not when it is recreated (e.g. on rotation);
		// the array overloads then allocate a fresh one on the next launch.
		if (isFinishing()) {
			mImgPathes = null;
		}
		super.onDestroy();
	}

}
