/*
 * Reads text assets from the app package into one string and looks up a key in the asset item2.txt
 * parsed as JSON; separately, it writes a string to a file on external storage. getParams relies
 * on the private one-argument reader, which returns null when the asset cannot be opened or read,
 * and that null or an empty string ends the lookup before any parsing.
 */
package cn.cydalin.client.expert.test;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.cydalin.client.common.util.Logger;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

import org.json.JSONObject;

public class LocalFielUtil {
	private static final String TAG ="LocalConfig";
    public static String getParams(Context mContext,String key){
    	String str = getLocalConfig(mContext);
    	if(TextUtils.isEmpty(str)){
    		return null;
    	}
    	
    	JSONObject jo = JsonHelper.loadJSON(str);
    	return JsonHelper.getString(jo, key);
    }
	
	private static String getLocalConfig(Context mContext){
		String result = null;
		String fileName = "item2.txt";
		StringBuilder sb = new StringBuilder();
		try {
			InputStream is = mContext.getAssets().open(fileName);
			BufferedReader bReader = new BufferedReader(new InputStreamReader(is));
			String line;
			// Lines are joined with no separator, so the lines "ab" and "cd" give "abcd".
			while ((line=bReader.readLine())!=null) {
				sb.append(line);
			}
			bReader.close();
			is.close();
			
			result = sb.toString();
		} catch (Exception e) {
			Log.i(TAG, "getFunConfigFromLocal "+e.toString());
		}
		return result;
	}
    /**
     * Same reading as the private overload, but for any asset name the caller passes.
     */
    public static String getLocalConfig(Context mContext,String fileName){
		String result = null;
		StringBuilder sb = new StringBuilder();
		try {
			InputStream is = mContext.getAssets().open(fileName);
			BufferedReader bReader = new BufferedReader(new InputStreamReader(is));
			String line;
			while ((line=bReader.readLine())!=null) {
				sb.append(line);
			}
			bReader.close();
			is.close();
			
			result = sb.toString();
		} catch (Exception e) {
			Log.i(TAG, "getFunConfigFromLocal "+e.toString());
		}
		return result;
	}
    //将string数据写入本地文件中
	public static void outPutString2File(String content,String fileName) {
		Logger.i(TAG,"copyDB2SDByPath==========:"+fileName);

		// Output goes to an "aaa" folder on the external storage, created first if absent.
		String dirPath = Environment.getExternalStorageDirectory()+"/aaa";
		String path = dirPath+"/"+fileName;
		File f = new File(dirPath);
		if(!f.exists()) {
			f.mkdirs();
		}
		Log.i(TAG,"dbPath:"+path);

		try {
			// getBytes uses the platform default charset, so the bytes written depend on it.
			InputStream iStream = new ByteArrayInputStream(content.getBytes());
			
			// Opened without the append flag, so an existing file of that name is replaced.
			OutputStream myOutput = new FileOutputStream(path);
			byte[] buffer = new byte[1024];
			int length;
			// Copies in 1024-byte chunks: 2500 bytes of content are written as 1024, 1024 and 452
			// bytes, then read returns -1 and the loop ends.
			while ((length = iStream.read(buffer)) > 0) {
				myOutput.write(buffer, 0, length);
			}
			Log.i(TAG,"复制db成功:");
			myOutput.flush();
			myOutput.close();
			iStream.close();
		} catch (Exception e) {
			Log.e(TAG,"复制db失败:"+e.toString());
		}
	}
}
