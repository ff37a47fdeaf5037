package com.cydalin.client.common.util;

public class ImageUrlUtils
{
	private static final String TAG = "ImageUrlUtils";

	public static String proccessNetUrl(String url)
	{
		if(url != null)
		{
			if (url.contains("?"))
			{
				url = url.substring(0, url.lastIndexOf("?"));
			}
			if (url.contains("\""))
			{
				url = url.replace("\"", "");
			}
			if (!url.startsWith("http"))
				url = "http:" + url;
		}

		Logger.i(TAG, "url:"+url);
		return url;
	}

	public static String proccSDFileUrl(String url) {
		if (url!=null) {
			if (!url.startsWith("file")) {
				url = "file://"+url;
			}
		}
		Logger.i(TAG, "url:"+url);
		return url;
	}
	
}
