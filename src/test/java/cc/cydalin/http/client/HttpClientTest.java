package cc.cydalin.http.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import cc.cydalin.http.client.core.HttpClientApplication;
import cc.cydalin.http.client.core.ListDataResponseHandler;
import cc.cydalin.http.client.engine.ProductTask;
import cn.cydalin.client.common.entity.Product_Comment;
import cn.cydalin.client.entity.AppAccount;
import cn.cydalin.client.traveller.init.GlobalParams;

import com.cydalin.client.common.util.LoginHelper;
import com.cydalin.client.listener.LoginListener;
import com.loopj.android.http.PersistentCookieStore;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.apache.http.cookie.Cookie;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.Stubs;

/** The HTTP layer against the API stand-in: the login path and paged lists. */
@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {

	@BeforeClass
	public static void startStubs() {
		Stubs.start();
	}

	@Before
	public void reset() throws Exception {
		Stubs.reset();
		for (Field f : new Field[] {LoginHelper.class.getDeclaredField("appAccountDao"),
				AppAccount.class.getDeclaredField("_dao")}) {
			f.setAccessible(true);
			f.set(null, null);
		}
		GlobalParams.isLogin = false;
		GlobalParams.cydalin_sn = GlobalParams.login_token = GlobalParams.account_firstname = "";
	}

	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue("timed out", done.getAsBoolean());
	}

	/** J4: a wrong password gives the server's msg; the right one gives sn and token, and the session cookie serves /users/show. */
	@Test
	public void loginByUserName() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LoginHelper helper = LoginHelper.getInstance(activity, HttpClientApplication.getInstance());
		final List<String> events = new ArrayList<String>();
		LoginListener listener = new LoginListener() {
			public void onLoginSuccess(String result) {
				events.add("ok");
			}

			public void onLoginFailure(String error) {
				events.add("fail:" + error);
			}

			public void onGetBaseInfoOk(String result) {
				events.add("info");
			}
		};

		helper.loginByUserName("13800000001", "654321", listener);
		waitFor(() -> !events.isEmpty());
		assertEquals("fail:用户名或密码错误", events.get(0));
		assertFalse(GlobalParams.isLogin);

		events.clear();
		helper.loginByUserName("13800000001", "123456", listener);
		waitFor(() -> events.contains("info") || events.size() > 1);
		assertEquals("[ok, info]", events.toString());
		assertEquals("10001", GlobalParams.cydalin_sn);
		assertEquals("lt10001", GlobalParams.login_token);
		assertEquals("王导", GlobalParams.account_firstname);
		boolean session = false;
		for (Cookie c : new PersistentCookieStore(activity.getApplicationContext()).getCookies()) {
			session |= "app_session".equals(c.getName()) && !c.getValue().isEmpty();
		}
		assertTrue(session);
		assertEquals("13800000001", helper.getLatelyLoginAccount().getUserName());
	}

	/** A list handler reads total and data page by page, then reports the end; a refused request ends in onFailure and onLoadFinish. */
	@Test
	public void listHandlerPages() throws Exception {
		final List<String> events = new ArrayList<String>();
		class Handler extends ListDataResponseHandler<Product_Comment> {
			final int tag;

			Handler(int tag) {
				this.tag = tag;
			}

			public int getScrollTag() {
				return tag;
			}

			public void onStart() {
			}

			public void onFirstOrRefreshFinish(String raw, List<Product_Comment> list) {
				events.add("first " + list.get(0).comment_content + " " + isNoMordData(1));
			}

			public void onFirstOrRefreshNoData() {
				events.add("none");
			}

			public void onLoadMoreDataFinish(List<Product_Comment> list) {
				events.add("more " + list.get(0).comment_content + " " + isNoMordData(2));
			}

			public void onLoadMoreNoData() {
				events.add("end");
			}

			public void onLoadFinish() {
				events.add("done");
			}

			public void onFailure(int statusCode, String error) {
				events.add("fail " + error);
			}

			public Class<Product_Comment> getDataClassName() {
				return Product_Comment.class;
			}
		}
		HttpClientApplication app = HttpClientApplication.getInstance();
		String[][] calls = {{"101", "1"}, {"101", "2"}, {"101", "3"}, {"999", "1"}};
		for (String[] call : calls) {
			int before = events.size();
			ProductTask.getProductComment(app, call[0], call[1], "1",
					new Handler(call[1].equals("1") ? ListDataResponseHandler.LISTVIEW_FIRST : ListDataResponseHandler.LISTVIEW_LOADMORE));
			waitFor(() -> events.size() >= before + 2);
		}
		assertEquals("[first 火锅很好吃。 false, done, more 王导讲解很有趣！ true, done, end, done, fail 行程不存在, done]",
				events.toString());
	}
}
