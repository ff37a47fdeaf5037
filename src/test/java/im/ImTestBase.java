/*
 * Base for the IM tests. Before each test it binds the IM service, listens for the recent-contact
 * broadcast and logs the guide 10001 in over IM. Once the app holds an access token, it logs the
 * same account in over HTTP. Setup returns only after the broadcast has arrived and the HTTP login
 * has succeeded, so subclasses start with a live session on both channels.
 */
package im;

import android.content.BroadcastReceiver;
import android.content.Intent;

import cc.cydalin.http.client.core.CommonResponseHandler;
import cc.cydalin.http.client.core.HttpClientApplication;
import cc.cydalin.http.client.engine.AccountTask;

import com.alibaba.fastjson.JSONObject;
import com.brivazo.tt.imlib.IMLoginManager;
import com.brivazo.tt.imlib.service.IMService;
import com.brivazo.tt.ui.utils.IMServiceHelper;

import java.util.Collections;

import org.apache.http.Header;
import org.junit.Before;

import support.AppTest;

/** The guide u10001 logged in over IM and HTTP (by sn and login token) against the stand-ins. */
public abstract class ImTestBase extends AppTest {
	/**
	 * Kept from bindIm so that unbindIm ends the same service instance.
	 */
	private IMService service;

	@Before
	public void loginGuide() {
		service = bindIm();
		// Index 0 turns true on the recent-contact broadcast and index 1 on HTTP login success,
		// and setup waits for both.
		final boolean[] ready = { false, false };
		new IMServiceHelper().connect(app,
				Collections.singletonList("com.brivazo.tt.imlib.action.add_recent_contact_or_group"), -1,
				new IMServiceHelper.OnIMServiceListner() {
					public void onIMServiceConnected() {
					}

					public void onAction(String action, Intent intent, BroadcastReceiver r) {
						ready[0] = true;
					}
				});
		IMLoginManager.instance().login("10001", "lt10001");
		// the HTTP session too (uploads, accepting requests), with the token IMApplication fetches
		final HttpClientApplication http = (HttpClientApplication) app;
		// loginBySN is sent only after the app has an access token.
		waitFor(() -> http.getAccessToken() != null);
		AccountTask.loginBySN(http, "10001", "lt10001", new CommonResponseHandler() {
			public void onSuccess(int status, Header[] headers, JSONObject response, String raw) {
				ready[1] = true;
			}

			public void onFailure(int status, Header[] headers, Throwable t, JSONObject error, String raw) {
				// A refused HTTP login stops the setup, with the server's raw reply as the
				// message.
				throw new AssertionError(raw);
			}
		});
		waitFor(() -> ready[0] && ready[1]);
	}

	/** After AppTest's unbinding, the service ends too (JUnit runs this override as the @After). */
	@Override
	public void unbindIm() {
		super.unbindIm();
		// Order matters here: unbind first, then destroy the service instance bound in setup.
		service.onDestroy();
	}
}
