/*
 * Gives the me-area tests two helpers. One logs a phone in and then opens a screen. The other
 * sends a POST to the API through the app's HTTP client and blocks until the reply or failure
 * callback has stored a JSON result.
 */
package jobs.me;

import android.app.Activity;

import cc.cydalin.http.client.core.ClientHttpUtil;
import cc.cydalin.http.client.core.CommonResponseHandler;

import com.alibaba.fastjson.JSONObject;

import org.apache.http.Header;
import org.robolectric.Robolectric;

import support.AppTest;

/** Shared steps of the me-area tests: a logged-in screen, stand-in calls. */
abstract class MeBase extends AppTest {

	/** Logs the phone in, then creates and resumes the screen. */
	<T extends Activity> T open(Class<T> cls, String phone) {
		// The login step is given an activity that is built but not set up. A second instance is
		// then set up and returned.
		login(Robolectric.buildActivity(cls).get(), phone);
		return Robolectric.buildActivity(cls).setup().get();
	}

	/** Posts to the API through the app's client (its session cookie) and waits for the reply. */
	static JSONObject call(String path, com.loopj.android.http.RequestParams params) {
		// A one-element array lets the anonymous handler write a result that this method can read.
		final JSONObject[] out = new JSONObject[1];
		CommonResponseHandler h = new CommonResponseHandler() {
			public void onSuccess(int s, Header[] hs, JSONObject response, String raw) {
				out[0] = response;
			}

			public void onFailure(int s, Header[] hs, Throwable t, JSONObject e, String raw) {
				// A failure becomes a JSON object too, so the wait below ends on errors as well:
				// status 500 gives ret "failure 500".
				out[0] = new JSONObject().fluentPut("ret", "failure " + s);
			}
		};
		ClientHttpUtil.post(path, params, h);
		// Blocks until one of the two callbacks has filled the slot.
		waitFor(() -> out[0] != null);
		return out[0];
	}
}
