/*
 * Two tests. One records every callback of a list handler as a short string over four requests and
 * compares the whole sequence. The other adds an Apache request interceptor to the client's
 * underlying DefaultHttpClient to read the form bodies it sends. Both wait on their callbacks with
 * waitFor because AsyncHttpClient delivers results asynchronously.
 */
package cc.cydalin.http.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cc.cydalin.http.client.core.ClientHttpUtil;
import cc.cydalin.http.client.core.CommonResponseHandler;
import cc.cydalin.http.client.core.HttpClientApplication;
import cc.cydalin.http.client.core.ListDataResponseHandler;
import cc.cydalin.http.client.engine.ExpertTask;
import cc.cydalin.http.client.engine.ProductTask;
import cn.cydalin.client.common.entity.Product_Comment;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpClient;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.http.Header;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import support.AppTest;

/** The HTTP layer against the API stand-in: paged lists. */
@RunWith(RobolectricTestRunner.class)
public class HttpClientTest extends AppTest {

	/** A list handler reads total and data page by page, then reports the end; a refused request ends in onFailure and onLoadFinish. */
	@Test
	public void listHandlerPages() {
		// Callbacks append to this list in order, so one string comparison checks both which
		// callbacks ran and in what sequence.
		final List<String> events = new ArrayList<String>();
		// A local subclass, so each request can carry its own scroll tag, either first page or
		// load-more.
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
				// The isNoMordData result is part of the recorded text, so the expected string
				// also fixes what it returns after each page.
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
		// Each pair holds the first two request arguments: 101 at pages 1, 2 and 3, then 999 at
		// page 1. Page 1 gets the LISTVIEW_FIRST tag and every other page gets LISTVIEW_LOADMORE.
		String[][] calls = {{"101", "1"}, {"101", "2"}, {"101", "3"}, {"999", "1"}};
		for (String[] call : calls) {
			// Each request yields two events, a result and then done. Waiting for two new events
			// before the next request keeps the order fixed.
			int before = events.size();
			ProductTask.getProductComment(app, call[0], call[1], "1",
					new Handler(call[1].equals("1") ? ListDataResponseHandler.LISTVIEW_FIRST : ListDataResponseHandler.LISTVIEW_LOADMORE));
			waitFor(() -> events.size() >= before + 2);
		}
		// Trace: page 1 gives first with the flag false, page 2 gives more with the flag true,
		// page 3 gives end, and 999 gives fail with the server's message. Done follows each of
		// them.
		assertEquals("[first 火锅很好吃。 false, done, more 王导讲解很有趣！ true, done, end, done, fail 行程不存在, done]",
				events.toString());
	}

	/** The service settings carry the currency and the host ticket. */
	@Test
	public void serviceSettingSendsCurrencyAndHostTicket() throws Exception {
		final List<String> bodies = new CopyOnWriteArrayList<String>();
		HttpRequestInterceptor capture = (request, context) -> {
			// Only requests that carry an entity, such as form posts, are captured, and each body
			// is read as UTF-8 text.
			if (request instanceof HttpEntityEnclosingRequest) {
				bodies.add(EntityUtils.toString(((HttpEntityEnclosingRequest) request).getEntity(), "UTF-8"));
			}
		};
		// client() is not accessible, so reflection opens it. invoke(null) works because the
		// method is static.
		Method client = ClientHttpUtil.class.getDeclaredMethod("client");
		client.setAccessible(true);
		DefaultHttpClient http = (DefaultHttpClient) ((AsyncHttpClient) client.invoke(null)).getHttpClient();
		http.addRequestInterceptor(capture);
		// Either callback sets this flag, so the wait ends on success or failure alike and the
		// body check runs in both cases.
		final AtomicBoolean done = new AtomicBoolean();
		try {
			ExpertTask.updateServiceSetting(HttpClientApplication.getInstance(), "2", "1", "80", "CNY",
					Arrays.asList("中文"), Arrays.asList("美食"), "false", "1", "", "0", "0", "1,2", "0",
					new CommonResponseHandler() {
						public void onSuccess(int statusCode, Header[] headers, JSONObject response, String responseString) {
							done.set(true);
						}

						public void onFailure(int statusCode, Header[] headers, Throwable throwable,
								JSONObject errorResponse, String responseString) {
							done.set(true);
						}
					});
			waitFor(done::get);
		} finally {
			// The interceptor is removed in finally so it does not stay on the client after this
			// test.
			http.removeRequestInterceptorByClass(capture.getClass());
		}
		// The test passes if any captured body has both fields. The list of bodies doubles as the
		// failure message.
		assertTrue(bodies.toString(), bodies.stream().anyMatch(body -> body.contains("currency=CNY") && body.contains("host_ticket=1")));
	}
}
