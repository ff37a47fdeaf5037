/*
 * Serializable wrapper that lets a whole list of FileGroup travel as one Intent extra.
 */
package com.camera.pick.pic;

import java.io.Serializable;
import java.util.List;

public class FileGroupList implements Serializable{

	private static final long serialVersionUID = 1L;

	public List<FileGroup> mFileGroups;
	
}
