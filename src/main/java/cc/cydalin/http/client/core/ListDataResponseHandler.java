/*
 * Reads msg and ret from a list reply, then total and the list key, and builds List<T> from either
 * a JSON array or an object of objects. It then dispatches on whether the list has items and on
 * whether getScrollTag reports a first load or refresh rather than load-more. The JSON-level
 * onSuccess is final, so subclasses cannot bypass this; they implement the abstract callbacks and
 * onLoadFinish. onLoadFinish runs once per reply on both success and failure paths. totalDataSize
 * carries over between replies and feeds isNoMordData.
 */
package cc.cydalin.http.client.core;

import android.util.Log;

import org.apache.http.Header;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns a paged list reply into exactly one of four callbacks, chosen by scroll mode and list
 * size, or into onFailure. onLoadFinish always runs after whichever path was taken.
 */
public abstract class ListDataResponseHandler<T> extends
		CommonResponseHandler {
	private static final String TAG = "ListDataResponseHandler";
	public static int LISTVIEW_FIRST = 0;  //首次加载
	public static int LISTVIEW_LOADMORE = 1;//向下阔加载
	public static int LISTVIEW_REFRESH = 2; //向上刷新
	private int scrollTag;  //加载数据来的方式  分  首次加载 向下加载 向上刷新
	public int totalDataSize; 	   	//数据总数量
	/**
	 * These codes are negative so they cannot be mistaken for the HTTP status codes that the other
	 * onFailure path passes on.
	 */
	public final static int ERROR_CODE_LOCAL_ERROR = -1;
	public final static int ERROR_CODE_SERVICE_RETURN_NOT_OK = -2;
	public final static int ERROR_CODE_ONSUCCE_OUTER_EX = -3;

	public boolean isNoMordData(int localSumCount) {   //若大于总数，不需要加载
		// totalDataSize stays 0 until a reply with "total" has been parsed, so before that every
		// count, including 0, reports no more data.
		return localSumCount >= totalDataSize;
	}

	/**
	 * 数据 列表名子 http://baseUrl/list_data_key_name
	 *
	 * @return
	 */
	public String getDataKeyName() {
		// Override to read the list from another top-level key.
		return "data";
	}
	
	/**
	 * 开始加载时调用这个接口
	 */
	@Override
	public abstract void onStart() ;


	@Override
	public final void onSuccess(int statusCode, Header[] headers, JSONObject response,	String responseString) {
		// The scroll mode is read when the reply arrives, not when the request was made, so the
		// mode current at that moment decides the callback.
		scrollTag = getScrollTag();

		if (mContext.isDebug())
			Log.i(TAG, "onSuccess rawResponse:" + responseString);
		try {   //对整体的异常捕捉，列表解析异常在内部单独捕捉
			String msg = response.getString("msg");
			String retString = response.getString("ret");
			// "ret" is compared as a string. A missing "ret" or any value other than "0" goes to
			// onFailure with the server's msg.
			if ("0".equals(retString)) {
				try{
					// If "total" is missing or not an integer, the exception is logged and
					// totalDataSize keeps its previous value.
					totalDataSize = response.getInteger("total");
				}catch (Exception e){
					Log.e(TAG, "parse int total Ex:"+e.toString());
				}
				List<T> list = null;
				String exceptionMsg = "no ex";
				try {
					// A missing key gives null here, and the startsWith call below then throws
					// into the catch, so the reply fails as a parse error.
					String arrayJson = response.getString(getDataKeyName());
					if (mContext.isDebug())    Log.i(TAG, "arrayJson:" + arrayJson);
					//平常都是jsonArray，少数时候，却是复杂的json，需要额外一次序列化
					if(arrayJson.startsWith("{")){
						list = new ArrayList<>();
						JSONObject tmpObj = JSON.parseObject(arrayJson);
						for (String key:tmpObj.keySet()) {
							T obj = JSON.parseObject(tmpObj.getString(key), getDataClassName());
							if(obj!=null){
								list.add(obj);
							}
						}
					}else if(arrayJson.startsWith("[")){
						// Text that starts with neither a brace nor a bracket leaves list null,
						// which then fails with exceptionMsg still "no ex".
						list = JSON.parseArray(arrayJson, getDataClassName());
					}
					if (list != null) {
						if (mContext.isDebug())
							Log.i(TAG, "parseArray size:" + list.size());
					} else {
						if (mContext.isDebug())
							Log.i(TAG, "parseArray null:");
					}
				}catch(Exception e){
					exceptionMsg = e.toString();
					if (mContext.isDebug())
						Log.e(TAG,"parse Json list Ex:" + e.toString());
				}
				// An empty list and a null list mean different things. Empty means a successful
				// "no data" reply, while null means parsing failed.
				if(list!=null){
					if( list.size() > 0){  //解析出数据
						// A refresh and a first load share callbacks; any other scroll tag counts
						// as load-more.
						if(scrollTag==LISTVIEW_REFRESH || scrollTag==LISTVIEW_FIRST){
							onFirstOrRefreshFinish(responseString , list );
						}else{
							onLoadMoreDataFinish(list);
						}
					}else{
						if(scrollTag==LISTVIEW_REFRESH || scrollTag==LISTVIEW_FIRST){  //所有数据就没有
							onFirstOrRefreshNoData();
						}else{
							onLoadMoreNoData();
						}
					}
				}else{  //解析异常后，list为null，输出异常信息
					onFailure(ERROR_CODE_LOCAL_ERROR, "maybe parse exception list is null:"+exceptionMsg);
				}

			}else{
				onFailure(ERROR_CODE_SERVICE_RETURN_NOT_OK,msg );
			}
		}catch(Exception e){   //捕捉最外层的异常，与内部的列表解析异常区分开
			// This also catches exceptions thrown by the subclass callbacks above, so a success
			// callback that throws is followed by onFailure with this code.
			onFailure(ERROR_CODE_ONSUCCE_OUTER_EX, "listHander Outer try catch Ex:" + responseString + "Ex:" +e.toString());
		}
		// Reached after success, after every onFailure branch and after the outer catch.
		onLoadFinish();
	}
	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable,
			JSONObject errorResponse, String responseString) {
		// The throwable and the parsed error body are dropped; the subclass sees only the status
		// and the raw body.
		onFailure(statusCode, responseString);
		onLoadFinish();
	}

	/**
	 * 请求或解析失败
	 */
	public abstract void onFailure(int statusCode, String errorString);

	/**
	 * 数据加载完毕
	 */
	public abstract void onLoadFinish();
	/**
	 * 获取滚动手势判定
	 *
	 * @return
	 */
	public abstract int getScrollTag();
	/**
	 *  首次加载数据或者刷新完成后调用的接口
	 * @param strDataList   返回的字符串 可能空
	 * @param list  数据列表
	 */
	public abstract void onFirstOrRefreshFinish(String strDataList , List<T> list);
	/**
	 * 数据为空 或许需要显示一个没有数据的icon
	 */
	public  abstract void onFirstOrRefreshNoData();
	/**
	 *  加载更多 成功获取到数据，调用这个接口
	 * @param list  数据列表
	 */
	public abstract void onLoadMoreDataFinish(List<T> list);
	/**
	 *  加载更多 还没有更多数据
	 */
	public abstract void onLoadMoreNoData();


	/**
	 * 根据 list_data_key_name上添加
	 *
	 * @return
	 */
	public abstract Class<T> getDataClassName();
}
