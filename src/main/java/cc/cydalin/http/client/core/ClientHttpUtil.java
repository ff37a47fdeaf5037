/*
 * Builds every API call from one base URL, the path and an optional suffix. It adds the in-memory
 * access token held by the Application and sends the call through a single shared AsyncHttpClient
 * whose cookies persist across launches. initClient makes the client, normally from the
 * Application's onCreate, and client() makes it lazily if that has not happened yet. Both are
 * synchronized on the class, so the client and its cookie store are set together. Calls return at
 * once, and the reply reaches the CommonResponseHandler later.
 */
package cc.cydalin.http.client.core;

import android.content.Context;
import android.text.TextUtils;

import cc.cydalin.http.client.entity.HttpMethod;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

/**
 * Sends the API requests: one loopj client with a persistent cookie store (session cookie
 * app_session), base URL from the setting api.base.url, client access token as param access_token.
 */
public class ClientHttpUtil {
	/** without a trailing slash; the one read of the setting */
	public static final String BASE_URL = baseUrl();
	/**
	 * Replaced, together with cookieStore, on every initClient call; the request methods read it
	 * only through client().
	 */
	private static AsyncHttpClient client;
	private static PersistentCookieStore cookieStore;

	private static String baseUrl() {
		String url = System.getProperty("api.base.url", "https://open.app.example");
		// Strips every trailing slash, for example "base//" becomes "base", so paths that begin
		// with "/" join without a double slash.
		while (url.endsWith("/")) {
			url = url.substring(0, url.length() - 1);
		}
		return url;
	}

	static synchronized void initClient(Context context) {
		cookieStore = new PersistentCookieStore(context);
		client = new AsyncHttpClient() {
			// loopj hands its one context to every request, and the HTTP client keeps a request's
			// connection in it: each request gets its own context over the shared one (cookie store)
			@Override
			protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client,
					HttpContext httpContext, HttpUriRequest uriRequest, String contentType,
					ResponseHandlerInterface responseHandler, Context context) {
				return super.newAsyncHttpRequest(client, new BasicHttpContext(httpContext),
						uriRequest, contentType, responseHandler, context);
			}
		};
		client.setCookieStore(cookieStore);
	}

	private static synchronized AsyncHttpClient client() {
		if (client == null) {
			// Covers a request made before initClient ran; this needs the Application context to
			// be set already.
			initClient(HttpClientApplication.getContext());
		}
		return client;
	}

	public static void request(HttpClientApplication mContext, String api,
			RequestParams params, HttpMethod method,
			CommonResponseHandler responseHandler) {
		request(mContext, api, params, method, responseHandler, false, "");
	}

	/**
	 * @param appendSuffix whether suffix is appended
	 * @param suffix the trailing path argument ("/" or "/" + id)
	 */
	public static void request(HttpClientApplication mContext, String api,
			RequestParams params, HttpMethod method,
			CommonResponseHandler responseHandler, boolean appendSuffix, String suffix) {
		// A null params is replaced so the token can always be added.
		if (params == null) {
			params = new RequestParams();
		}
		// With no Application instance, or no token saved yet, the request goes out without
		// access_token.
		String token = mContext != null ? mContext.getAccessToken() : null;
		if (!TextUtils.isEmpty(token)) {
			params.put("access_token", token);
		}
		// Example: api "/orders", appendSuffix true and suffix "/42" give BASE_URL + "/orders/42";
		// with appendSuffix false the suffix is ignored.
		String url = BASE_URL + api + (appendSuffix && suffix != null ? suffix : "");
		// Every method other than GET, that is POST, is sent as a POST with params in the body.
		if (method == HttpMethod.GET) {
			client().get(url, params, responseHandler);
		} else {
			client().post(url, params, responseHandler);
		}
	}

	public static void get(String pathWithQuery, CommonResponseHandler responseHandler) {
		request(HttpClientApplication.getInstance(), pathWithQuery, null, HttpMethod.GET,
				responseHandler);
	}

	public static void post(String path, RequestParams params,
			CommonResponseHandler responseHandler) {
		request(HttpClientApplication.getInstance(), path, params, HttpMethod.POST,
				responseHandler);
	}

	/**
	 * Works even before initClient: a store made from context reaches the same persisted cookies,
	 * so cookies kept from earlier launches are cleared too.
	 */
	public static synchronized void clearCookie(Context context) {
		if (cookieStore == null) {
			cookieStore = new PersistentCookieStore(context);
		}
		cookieStore.clear();
	}
}
