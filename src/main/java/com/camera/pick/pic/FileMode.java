/*
 * One image path with a selection flag. Each getter call derives the name and folder from the
 * path, logs them and stores them back in their fields.
 */
package com.camera.pick.pic;

import android.util.Log;

import java.io.File;
import java.io.Serializable;

public class FileMode implements Serializable {

	private static final String TAG = "FileMode";
	private static final long serialVersionUID = 1L;
	public String filepath;
	public String filename;
	public String filefolder;
	public boolean isSelected;
	
	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

 
	public void setFilepath(String filepath) {
		this.filepath = filepath;
		
	}
	
	public String getFilepath() {
		Log.i(TAG, "getFilepath:" + filepath);
		return filepath;
	}

	public String getFilename() {
		if (filepath != null) {
			int start = filepath.lastIndexOf(File.separator);
			// The substring starts at the separator itself, so "/sdcard/DCIM/a.jpg" yields
			// "/a.jpg" with its leading slash.
			filename = filepath.substring(start, filepath.length());
		}
		Log.i(TAG, "getFilename:" + filename);
		return filename;
	}

	public String getFilefolder() {
		// Requires filepath set. For "/sdcard/DCIM/Camera/a.jpg" the parts end in "Camera" and
		// "a.jpg", giving "Camera"; with a single part the old value stays.
		String[] folders = filepath.split(File.separator);
		if (folders != null && folders.length > 1) {// 倒数第二个文件夹
			filefolder = folders[folders.length - 2];
		}
		Log.i(TAG, "getFilefolder:" + filefolder);
		return filefolder;
	}
}
