/*
 * Builds Universal Image Loader settings: one loader-wide configuration and several display-option
 * presets. configDisplay is the common builder, and the head-photo and round presets fill in a
 * placeholder drawable for the loading, empty and failed states plus a corner radius.
 */
package com.cydalin.client.common.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.cydalin.client.lib.R;

public class ImageHelper {
	/**
	 * 设置图片加载框架属性
	 * @param context
	 * @return
	 */
	public static ImageLoaderConfiguration configImageLoader(Context context){
		// Runs loads below normal thread priority in first-in-first-out order, keeps one size of
		// each image in memory and names disk-cache files by an MD5 hash of the image URI.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
		.threadPriority(Thread.NORM_PRIORITY - 2)
		.denyCacheImageMultipleSizesInMemory()
		.diskCacheFileNameGenerator(new Md5FileNameGenerator())
		.tasksProcessingOrder(QueueProcessingType.FIFO)
		.diskCacheSize(100 * 1024) // 100 Kb
		.build();
		return config;
	}
	
	/**
	 * 加载图片配置
	 * @param loading
	 * @param empty
	 * @param fail
	 * @param angle
	 * @return
	 */
	public static DisplayImageOptions configDisplay(int loading, int empty, int fail,int angle){
		// angle is passed to RoundedBitmapDisplayer as the corner radius in pixels; images are
		// decoded as RGB_565, which drops alpha, and cached in memory and on disk.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showImageOnLoading(loading)
		.showImageForEmptyUri(empty)
		.showImageOnFail(fail)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.displayer(new RoundedBitmapDisplayer(angle))
		.build();
		return options;
	}
	
	/**
	 * 加载头像图片配置
	 * @param context
	 * @return
	 */
	public static DisplayImageOptions configDisplayHeadPhoto(Context context){
		// The corner radius is the common_head_with dimension in pixels, truncated by the int
		// cast, so 40.7 px becomes 40.
		return configDisplay(
				R.drawable.ta_lib_default_head_photo,
				R.drawable.ta_lib_default_head_photo,
				R.drawable.ta_lib_default_head_photo,
				(int) context.getResources().getDimension(R.dimen.common_head_with)
				);
	}
	/**
	 * 加载头像图片配置
	 * @param defaultRes
	 * @param context
	 * @return
	 */
	public static DisplayImageOptions configDisplayHeadPhoto(int defaultRes,Context context){
		return configDisplay(defaultRes, defaultRes, defaultRes,
				(int) context.getResources().getDimension(R.dimen.common_head_with)
				);
	}
	
	/**
	 * 设置圆角现实的图片options
	 * @param context
	 * @param round
	 * @return
	 */
	public static DisplayImageOptions roundOptions(Context context,int round){
		// round is used directly as the radius in pixels, and every state shows img_default_bg.
		return configDisplay(R.drawable.img_default_bg, R.drawable.img_default_bg, R.drawable.img_default_bg, round);
	}
	
	public static DisplayImageOptions configDisplayDefault(){
		// Square images with a 300 ms fade-in; resetViewBeforeLoading clears the target view
		// before each load so an old image does not show while the new one loads.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.img_default_bg)
		.resetViewBeforeLoading(true)
		.cacheOnDisk(true)
		.cacheInMemory(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.showImageOnLoading(R.drawable.img_default_bg)
		.showImageForEmptyUri(R.drawable.img_default_bg)
		.displayer(new FadeInBitmapDisplayer(300))
		.build();

		return options;
	}
}
