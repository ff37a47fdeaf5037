/*
 * Fetches one chat contact from the server, by serial or by user id, adds it to the contact
 * manager and tells recent sessions to broadcast; a separate call reloads all contacts. Both fetch
 * methods share one response flow. A null body is ignored, and a ret of "0" builds a ContactEntity
 * from the body's top-level fields. Any other ret shows the server's msg as a toast.
 */
package cn.cydalin.lib;

import cc.cydalin.http.client.core.CommonResponseHandler;
import cc.cydalin.http.client.core.HttpClientApplication;
import cc.cydalin.http.client.engine.IMTask;

import com.alibaba.fastjson.JSONObject;
import com.brivazo.tt.imlib.IMContactManager;
import com.brivazo.tt.imlib.IMRecentSessionManager;
import com.brivazo.tt.imlib.proto.ContactEntity;
import com.cydalin.client.common.util.ToastUtils;

import java.util.List;

import org.apache.http.Header;

public class IMUtil {

	public static void fetchAndAddOneContactBySN(final HttpClientApplication mAppHttpContext,
			String cydalin_sn) {
		IMTask.getOneContactBySN(mAppHttpContext, cydalin_sn,
				new CommonResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response, String responseString) {
						if (response != null) {
							String msg = response.getString("msg");
							// ret is read as a string, so the success test is a text match against
							// "0" rather than a number comparison.
							String ret = response.getString("ret");

							if ("0".equals(ret)) {
								// The contact fields are taken straight from the top level of the
								// response, not from a nested object.
								ContactEntity contact = new ContactEntity();
								contact.id = response.getString("id");
								contact.name = response.getString("name");
								contact.nickName = response
										.getString("nickName");
								contact.avatarUrl = response
										.getString("avatarUrl");
								contact.roleStatus = response
										.getInteger("roleStatus");

								IMContactManager.instance().addOneContact(contact);
								// Adding comes first, so the broadcast goes out only after the new
								// entry is already in the contact manager.
								IMRecentSessionManager.instance().broadcast();
							} else {
								// The toast uses the application context, since this callback
								// holds no activity.
								ToastUtils.show(
										HttpClientApplication.getContext(), msg);
							}
						}
					}

					// A failed request adds no contact and shows nothing to the user.
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse,
							String responseString) {
					}
				});
	}

	public static void fetchAndAddOneContactByID(final HttpClientApplication mAppHttpContext,
			String user_id) {
		// Same flow as fetchAndAddOneContactBySN, only with the lookup keyed on user id instead of
		// serial.
		IMTask.getOneContactByID(mAppHttpContext, user_id,
				new CommonResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response, String responseString) {
						if (response != null) {
							String msg = response.getString("msg");
							String ret = response.getString("ret");

							if ("0".equals(ret)) {
								ContactEntity contact = new ContactEntity();
								contact.id = response.getString("id");
								contact.name = response.getString("name");
								contact.nickName = response
										.getString("nickName");
								contact.avatarUrl = response
										.getString("avatarUrl");
								contact.roleStatus = response
										.getInteger("roleStatus");

								IMContactManager.instance().addOneContact(contact);
								IMRecentSessionManager.instance().broadcast();
							} else {
								ToastUtils.show(
										HttpClientApplication.getContext(), msg);
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse,
							String responseString) {
					}
				});
	}

	// 暂未实现
	public static void fetchContactByIds(List<String> memberList) {
	}

	public static void fetchAndRefreshAllContact() {
		// Delegates entirely to the contact manager's own fetch; nothing is parsed here.
		IMContactManager.instance().fetchContacts();
	}

}
