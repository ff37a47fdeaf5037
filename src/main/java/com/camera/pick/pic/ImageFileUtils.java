/*
 * Reads image paths from the media store and groups them by parent folder for the picker. It also
 * turns a bare path into a file URI. getImageFilepathes yields FileMode items, which groupByFolder
 * turns into FileGroup items.
 */
package com.camera.pick.pic;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 图片分组
 * 
 */
public class ImageFileUtils {
	private static final String TAG = "ImageFileUtils";

	public static final int POSITION_EXTENAL = 0;// 外部存储（虽扩展成为外部存储，实际上是内部存储。）
	public static final int POSITION_INTERNAL = 1;// 内部存 储

	/**
	 * 获取手机所有图片的路径
	 * 
	 * @param position
	 *            选择内部\外部 存储的图片
	 */
	public static List<FileMode> getImageFilepathes(Context context, int position) {
		// The Intent only carries the content URI, which getData reads back; any position other
		// than POSITION_INTERNAL queries external images.
		Intent intent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		if (position == POSITION_INTERNAL) {
			intent = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.INTERNAL_CONTENT_URI);
		}
		Uri uri = intent.getData();

		List<FileMode> list = new ArrayList<FileMode>();

		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = context.getContentResolver().query(uri, proj, null,
				null, null);
		// A null cursor gives an empty list rather than an error.
		if (cursor == null) {
			return list;
		}
		Log.i(TAG, "getImageFilepathes count-------------:"
				+ cursor.getCount());
		while (cursor.moveToNext()) {
			String filepath = cursor.getString(0);
			Log.i(TAG, "getImageFilepathes filepath:" + filepath);
			FileMode file = new FileMode();
			file.setFilepath(filepath);
			list.add(file);
 
		}
		cursor.close();
		return list;
	}

	/**
	 * 按文件夹分组
	 * 
	 * @param srcList
	 * @return
	 */
	public static List<FileGroup> groupByFolder(List<FileMode> srcList) {
		// 文件夹集合
		Map<String, String> folderMap = new HashMap<String, String>();
		// The map keys collect distinct folder names; HashMap order then decides the group order,
		// so groups come out unsorted.
		for (FileMode filemode : srcList) {
			String folder = filemode.getFilefolder();
			folderMap.put(folder, folder);
		}
		// 所有文件夹
		Set<Map.Entry<String, String>> entrySet = folderMap.entrySet();
		// 文件夹、文件列表
		List<FileGroup> groupFiles = new ArrayList<FileGroup>();
		// 按文件夹拆分集合
		for (Map.Entry<String, String> entry : entrySet) {
			String folder = entry.getValue();
			FileGroup fileGroup = new FileGroup();
			List<FileMode> fileModes = new ArrayList<FileMode>();
			fileGroup.setFilesFolder(folder);
			fileGroup.setFileModes(fileModes);
			// Each folder rescans the whole source list, so the work grows with folders times
			// files.
			for (FileMode fileM : srcList) {
				// 加入相应的文件夹下
				if (folder.equals(fileM.getFilefolder())) {
					fileModes.add(fileM);
				}
			}
			groupFiles.add(fileGroup);
		}
		return groupFiles;
	}
	
	public static String proccSDFileUrl(String url){
		if (url != null && ! url.startsWith("file")) {
			url = "file://" + url;
		}
		Log.i(TAG, "url:" + url);
		return url;
	}

}
