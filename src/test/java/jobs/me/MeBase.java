package jobs.me;

import android.app.Activity;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import cc.cydalin.http.client.core.ClientHttpUtil;
import cc.cydalin.http.client.core.CommonResponseHandler;

import com.alibaba.fastjson.JSONObject;

import org.apache.http.Header;
import org.robolectric.Robolectric;

import support.AppTest;

/** Shared steps of the me-area tests: a logged-in screen, list rows under the pull header, stand-in calls. */
abstract class MeBase extends AppTest {

	/** Logs the phone in, then creates and resumes the screen. */
	<T extends Activity> T open(Class<T> cls, String phone) {
		login(Robolectric.buildActivity(cls).get(), phone);
		return Robolectric.buildActivity(cls).setup().get();
	}

	/** The screen's own adapter (without the pull-to-refresh header). */
	static ListAdapter rows(Activity act, int listId) {
		ListAdapter a = ((ListView) act.findViewById(listId)).getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	static View row(Activity act, int listId, int i) {
		return rows(act, listId).getView(i, null, (ListView) act.findViewById(listId));
	}

	/** Posts to the API through the app's client (its session cookie) and waits for the reply. */
	static JSONObject call(String path, com.loopj.android.http.RequestParams params) {
		final JSONObject[] out = new JSONObject[1];
		CommonResponseHandler h = new CommonResponseHandler() {
			public void onSuccess(int s, Header[] hs, JSONObject response, String raw) {
				out[0] = response;
			}

			public void onFailure(int s, Header[] hs, Throwable t, JSONObject e, String raw) {
				out[0] = new JSONObject().fluentPut("ret", "failure " + s);
			}
		};
		ClientHttpUtil.post(path, params, h);
		waitFor(() -> out[0] != null);
		return out[0];
	}
}
