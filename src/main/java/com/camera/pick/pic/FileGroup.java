/*
 * One album folder of image candidates: the folder name plus its FileMode list, serializable so it
 * can pass between screens. Position lookups return null past the end of the list.
 */
package com.camera.pick.pic;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FileGroup implements Serializable{

	private static final long serialVersionUID = 1L;

	public String filesFolder;
	
	public List<FileMode> fileModes;
	
	public FileGroup(){
		
	}
	
	public String getFilesFolder() {
		return filesFolder;
	}

	public void setFilesFolder(String filesFolder) {
		this.filesFolder = filesFolder;
	}

	public List<FileMode> getFileModes() {
		return fileModes;
	}

	public void setFileModes(List<FileMode> fileModes) {
		this.fileModes = fileModes;
	}

	public int getCount(){
		return fileModes!=null?fileModes.size():0;
	}

	public String getFilepath(int position){
		// Needs fileModes set; with size 2, position 2 returns null instead of throwing.
		return fileModes.size()>position?fileModes.get(position).getFilepath():null;
	}
	
	public String getLastFilepath(){
		return fileModes!=null&&fileModes.size()>0?fileModes.get(fileModes.size()-1).getFilepath():null;
	}
	
	public FileMode getFileMode(int position){
		return fileModes.size()>position?fileModes.get(position):null;
	}
	
	/*return 该组下被选中的文件*/
	public FileGroup getSelectedFiles() {
		// Replaces this group's own list with its selected items and returns the same object, so
		// unselected entries are dropped: 5 files with 2 selected leaves getCount() at 2.
		List<FileMode> list=new ArrayList<FileMode>();
		
		for(FileMode f:fileModes){
			if(f.isSelected){
				list.add(f);
			}
		}
		setFileModes(list);
		return this;
	}
}
