/*
 * Wraps loopj's text callbacks so that subclasses receive a parsed fastjson object. The String
 * onSuccess either forwards to the JSON onSuccess or turns a parse error or a null result into the
 * JSON onFailure. The String onFailure only tries to parse the error body and always forwards.
 * Subclasses implement just the two JSON callbacks.
 */
package cc.cydalin.http.client.core;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

/**
 * Reply handler of the API: the body is parsed as a JSON object. A 2xx reply with a JSON object
 * body goes to onSuccess; any other status, a network error or a body that is not a JSON object
 * goes to onFailure. Callbacks run on the looper of the thread that made the handler.
 */
public abstract class CommonResponseHandler extends TextHttpResponseHandler {
	/**
	 * Read once at construction, so it is null for a handler made before the Application's
	 * onCreate has run.
	 */
	protected HttpClientApplication mContext;

	public CommonResponseHandler() {
		mContext = HttpClientApplication.getInstance();
	}

	public abstract void onSuccess(int statusCode, Header[] headers,
			JSONObject response, String responseString);

	public abstract void onFailure(int statusCode, Header[] headers,
			Throwable throwable, JSONObject errorResponse, String responseString);

	@Override
	public void onSuccess(int statusCode, Header[] headers, String responseString) {
		JSONObject response;
		try {
			response = JSON.parseObject(responseString);
		} catch (Exception e) {
			// The 2xx status is kept even though the reply now takes the failure path.
			onFailure(statusCode, headers, e, null, responseString);
			return;
		}
		if (response == null) {
			onFailure(statusCode, headers, new IllegalStateException("empty reply"), null,
					responseString);
			return;
		}
		onSuccess(statusCode, headers, response, responseString);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString,
			Throwable throwable) {
		JSONObject errorResponse = null;
		try {
			errorResponse = JSON.parseObject(responseString);
		} catch (Exception e) {
			// not JSON: errorResponse stays null
		}
		onFailure(statusCode, headers, throwable, errorResponse, responseString);
	}
}
