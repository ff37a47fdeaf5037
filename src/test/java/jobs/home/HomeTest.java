/*
 * Tests of HomeActivity's request list and the screens reached from it: row states,
 * pull-to-refresh and paging, the accept-orders switch, the service city, grabbing an order with a
 * recommended trip, IM notices that reload and reorder the list, and the invite entry. openHome
 * logs in as the first guide, waits for the four seeded requests and stores the list in a field
 * that the tests pass to pull and row. Tests change server state by editing Store's lists under
 * its lock, then pull the list or push IM messages through ImServer, and check rows once the
 * reload lands.
 */
package jobs.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import cn.cydalin.client.common.activity.ProductDetailActivity;
import cn.cydalin.client.common.entity.Request;
import cn.cydalin.client.common.entity.SelectProductBean;
import cn.cydalin.client.expert.HomeActivity;
import cn.cydalin.client.expert.R;
import cn.cydalin.client.expert.RobOrderActivity;
import cn.cydalin.client.expert.SelectProductListActivity;
import cn.cydalin.client.expert.invite.InviteDownAppActivity;
import cn.cydalin.client.expert.invite.InviteShareDownLinkeActivity;
import cn.cydalin.client.traveller.init.GlobalParams;
import cn.cydalin.config.CacheConfig;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.speechsynthesizer.SpeechSynthesizer;
import com.brivazo.tt.imlib.IMUnreadMsgManager;
import com.brivazo.tt.ui.activity.MessageActivity;
import com.cydalin.client.common.widget.DropDownListView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import stub.api.Store;
import stub.im.ImServer;

@RunWith(RobolectricTestRunner.class)
public class HomeTest extends HomeBase {

	/**
	 * Set by openHome; null until it runs.
	 */
	DropDownListView list;

	HomeActivity openHome() {
		HomeActivity home = home(GUIDE);
		list = home.findViewById(R.id.ddlistView);
		// The first guide has four seeded requests; waiting here means every test starts from a
		// loaded list.
		waitFor(() -> rows(list).getCount() == 4);
		return home;
	}

	/** J10, J15: request rows in their three states; the contact icon opens the chat; pull reloads; the footer loads page 2. */
	@Test
	public void requestList() {
		openHome();
		// Rows 0, 1 and 3 hold the accepted, the open and the traded request; row 2 is not
		// checked.
		View accepted = row(list, 0), open = row(list, 1), traded = row(list, 3);
		assertEquals("小明", text(accepted, R.id.tv_user_name));
		assertEquals("我已抢单", text(accepted, R.id.tv_qiangdang));
		assertTrue(shown(accepted.findViewById(R.id.iv_contact)));
		assertEquals("小红", text(open, R.id.tv_user_name));
		assertEquals("5小时前", text(open, R.id.tv_time));
		assertTrue(text(open, R.id.tv_date).startsWith("出发日期: 20"));
		assertEquals("1人(共1天)", text(open, R.id.tv_people));
		assertEquals("想去海边拍照。", text(open, R.id.tv_beizhu));
		assertEquals("￥800", text(open, R.id.tv_budget));
		assertEquals(1, ((GridView) open.findViewById(R.id.gv_tags)).getAdapter().getCount());
		// Recycles row 0's view for position 1: laid out first with two tags, rebound by getView,
		// laid out again. Exactly one tag child afterwards shows the grid drops the previous
		// binding's tag views.
		View reused = row(list, 0); // 小明's two tags, then the row reused for 小红's one
		GridView tags = reused.findViewById(R.id.gv_tags);
		lay(reused);
		rows(list).getView(1, reused, list);
		lay(reused);
		assertEquals(1, tags.getChildCount());
		assertEquals("拍照", text(tags.getChildAt(0), R.id.tv_tag));
		assertEquals("抢单", text(open, R.id.tv_qiangdang));
		assertFalse(shown(open.findViewById(R.id.iv_contact)));
		assertEquals("已交易", text(traded, R.id.tv_qiangdang));
		assertFalse(shown(traded.findViewById(R.id.iv_contact)));

		accepted.findViewById(R.id.iv_contact).performClick();
		Intent chat = started();
		assertEquals(MessageActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("u20001", chat.getStringExtra("session_id"));
		// The default -1 tells a missing extra apart from the expected 0.
		assertEquals(0, chat.getIntExtra("session_type", -1));

		// Under Store's lock: request 1 gets status "29", which the row then shows as traded, and
		// eight copies of request 3 are added, making 12. The reload shows the first 10 and the
		// footer click fetches the last 2.
		synchronized (Store.get()) {
			JSONArray requests = stub("requests");
			requests.getJSONObject(1).put("status", "29");
			for (int i = 0; i < 8; i++) {
				// Each copy is cloned so it is a separate object; without clone, fluentPut would
				// keep renaming one shared object's order_sn.
				requests.add(((JSONObject) requests.getJSONObject(3).clone()).fluentPut("order_sn", "R30" + i));
			}
		}
		pull(list);
		waitFor(() -> rows(list).getCount() == 10);
		assertEquals("已交易", text(row(list, 1), R.id.tv_qiangdang));
		HeaderViewListAdapter all = (HeaderViewListAdapter) list.getAdapter();
		// The footer is the last item of the HeaderViewListAdapter wrapper, after the adapter
		// rows; its view is built and clicked directly.
		all.getView(all.getCount() - 1, null, list).performClick();
		waitFor(() -> rows(list).getCount() == 12);
	}

	/** J10 check: no requests shows the waiting notice; tapping it reloads. */
	@Test
	public void noRequests() {
		HomeActivity home = openHome();
		JSONArray seed;
		synchronized (Store.get()) {
			// A clone is taken before clear so the seeded requests can be put back; the clear
			// itself empties Store's live array.
			seed = (JSONArray) stub("requests").clone();
			stub("requests").clear();
		}
		View notice = home.findViewById(R.id.ll_no_request);
		pull(list);
		// With no requests, the waiting notice replaces the list, which is hidden.
		waitFor(() -> shown(notice));
		assertFalse(shown(list));
		synchronized (Store.get()) {
			stub("requests").addAll(seed);
		}
		// The seed is restored first, so the reload started by tapping the notice finds the four
		// requests again.
		notice.performClick();
		waitFor(() -> rows(list).getCount() == 4);
		assertTrue(shown(list));
		assertFalse(shown(notice));
	}

	/** J11: the switch starts from the server's state; a tap stops taking orders (spoken); a refused tap toasts and restores it. */
	@Test
	public void acceptSwitch() {
		HomeActivity home = openHome();
		View sw = home.findViewById(com.cydalin.client.lib.R.id.switch_rl);
		// The switch background first reflects the server's accepting state, switch_bg meaning on.
		waitFor(() -> shadowOf(sw.getBackground()).getCreatedFromResId() == com.cydalin.client.lib.R.drawable.switch_bg);
		List<String> spoken = SpeechSynthesizer.spokenTexts();
		// spokenTexts grows across the test, so the size before the click is kept to detect the
		// new utterance.
		int before = spoken.size();
		sw.performClick();
		waitFor(() -> spoken.size() > before);
		assertEquals("停止接单了", spoken.get(spoken.size() - 1));
		assertEquals("0", Store.get().accountBySn("10001").isAccept);
		assertEquals(com.cydalin.client.lib.R.drawable.switch_bg_off, shadowOf(sw.getBackground()).getCreatedFromResId());

		// With the guide flag cleared the server refuses to turn accepting back on: the toast
		// shows, the switch stays off and isAccept stays "0".
		Store.get().accountBySn("10001").guide = false;
		sw.performClick();
		waitFor(() -> toast() != null);
		assertEquals("开启接收需求失败您还不是达人", toast());
		assertEquals(com.cydalin.client.lib.R.drawable.switch_bg_off, shadowOf(sw.getBackground()).getCreatedFromResId());
		assertEquals("0", Store.get().accountBySn("10001").isAccept);
	}

	/** J12: the service city line from the first city of the guide's service range, then the city a change_city broadcast names. */
	@Test
	public void serviceCity() {
		// The same second-city append as in InviteTest, so the line must name the first city.
		Store.get().accountBySn("10001").serviceRange = Store.get().accountBySn("10001").serviceRange
				.replace("}]", "},{\"locality\": \"广州市\", \"adm_area\": \"广东省\", \"country\": \"中国\"}]");
		HomeActivity home = openHome();
		TextView city = home.findViewById(R.id.tv_service_city);
		waitFor(() -> "您目前的服务城市:深圳市".equals(city.getText().toString()));
		CacheConfig.saveSelectedCityName(app, "广州市");
		// The broadcast is limited to the app's package; idleFor then lets the receiver run before
		// the check.
		app.sendBroadcast(new Intent("cn.cydalin.client.change_city").setPackage(app.getPackageName()));
		idleFor(100);
		assertEquals("您目前的服务城市:广州市", city.getText().toString());
	}

	/**
	 * J13, J14: "抢单" opens the request; ticking the trip box opens the picker; a note and the picked trip are
	 * sent (the product message itself: im.RobOrderProductTest); the row then reads "我已抢单".
	 */
	@Test
	public void robOrder() {
		openHome();
		row(list, 1).findViewById(R.id.tv_qiangdang).performClick();
		Activity rob = follow();
		assertEquals(RobOrderActivity.class, rob.getClass());
		assertEquals("小红", text(rob.getWindow().getDecorView(), R.id.tv_user_name));
		// The counter shows characters left: 100 when empty, 93 after the seven-character note.
		assertEquals("100", text(rob.getWindow().getDecorView(), R.id.tv_word_count));
		View submit = rob.findViewById(com.cydalin.client.lib.R.id.rl_btn_right);
		submit.performClick();
		assertEquals("请大概说说您为旅客的安排", toast());
		((EditText) rob.findViewById(R.id.et_expert_tip)).setText("海边拍照一日游");
		assertEquals("93", text(rob.getWindow().getDecorView(), R.id.tv_word_count));

		// Ticking the box with no trip chosen starts the picker for result; the request code and
		// resultKey extra are checked before follow() opens it.
		rob.findViewById(R.id.iv_check_recmd).performClick(); // ticked with no trip: the picker opens
		ShadowActivity.IntentForResult pick = shadowOf(rob).getNextStartedActivityForResult();
		assertEquals(RobOrderActivity.REQUST_CODE_SELECT_PRODUCT, pick.requestCode);
		assertEquals("selectProdut", pick.intent.getStringExtra("resultKey"));
		Activity select = follow();
		DropDownListView trips = select.findViewById(R.id.ddlistView);
		waitFor(() -> rows(trips).getCount() == 1);
		View trip = row(trips, 0);
		assertEquals("深圳一日游", text(trip, R.id.tv_descript));
		assertEquals("￥300/人", text(trip, R.id.tv_price));
		// The only trip is shown already checked.
		assertEquals(R.drawable.check_bg_checked, shadowOf(((android.widget.ImageView) trip.findViewById(R.id.cb_select)).getDrawable()).getCreatedFromResId());
		// Tapping the row content opens the product detail rather than toggling the selection.
		trip.findViewById(R.id.rl_item_content).performClick();
		Intent detail = started();
		assertEquals(ProductDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("101", detail.getStringExtra("product_id"));
		select.findViewById(com.cydalin.client.lib.R.id.rl_btn_right).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
		Intent picked = shadowOf(select).getResultIntent();
		assertEquals("101", ((SelectProductBean) picked.getSerializableExtra("selectProdut")).id);
		// The picker's result is delivered to the grab screen by hand, as the two activities are
		// driven separately.
		shadowOf(rob).receiveResult(pick.intent, Activity.RESULT_OK, picked);
		assertTrue(shown(rob.findViewById(R.id.rl_recmd_content)));
		assertEquals("深圳一日游", text(rob.getWindow().getDecorView(), R.id.tv_recmd_descript));
		assertEquals("￥300/人", text(rob.getWindow().getDecorView(), R.id.tv_recmd_price));
		submit.performClick();
		// The grab screen finishes after a successful submit; the pull then shows row 1 as
		// grabbed.
		waitFor(rob::isFinishing);
		pull(list);
		waitFor(() -> "我已抢单".equals(text(row(list, 1), R.id.tv_qiangdang)));
	}

	/** J13 check: a request without order_sn is refused; J14 checks: no trips, and confirming before any is listed. */
	@Test
	public void robOrderChecks() {
		openHome();
		// A request with an empty traveller object and no order_sn, which submit refuses.
		Request bare = JSON.parseObject("{\"traveller\":\"{}\",\"interests\":\"\"}", Request.class);
		// The receiver count is taken before the screen opens, so equality after destroy shows its
		// receiver was unregistered.
		int receivers = shadowOf(app).getRegisteredReceivers().size();
		ActivityController<RobOrderActivity> screen = Robolectric.buildActivity(RobOrderActivity.class,
				new Intent(app, RobOrderActivity.class).putExtra("request", bare)).setup();
		Activity rob = screen.get();
		((EditText) rob.findViewById(R.id.et_expert_tip)).setText("安排");
		rob.findViewById(com.cydalin.client.lib.R.id.rl_btn_right).performClick();
		assertEquals("参数错误", toast());
		screen.pause().stop().destroy(); // its IM receiver goes with it
		assertEquals(receivers, shadowOf(app).getRegisteredReceivers().size());

		Activity select = Robolectric.buildActivity(SelectProductListActivity.class,
				new Intent(app, SelectProductListActivity.class).putExtra("resultKey", "selectProdut")).create().get();
		select.findViewById(com.cydalin.client.lib.R.id.rl_btn_right).performClick();
		assertEquals("没有选择新行程", toast());
		synchronized (Store.get()) {
			// Status "2" on the only product leaves the picker with nothing to list, leading to
			// the empty tip.
			stub("products").getJSONObject(0).put("status", "2");
		}
		select = Robolectric.buildActivity(SelectProductListActivity.class,
				new Intent(app, SelectProductListActivity.class).putExtra("resultKey", "selectProdut")).setup().get();
		TextView tip = select.findViewById(com.cydalin.client.lib.R.id.tv_nodata_tip);
		waitFor(() -> "亲，你还没发布过行程哦".equals(tip.getText().toString()) && tip.isShown());
		select.findViewById(com.cydalin.client.lib.R.id.rl_btn_right).performClick();
		// Confirming with an empty list sets no result.
		assertNull(shadowOf(select).getResultIntent());
	}

	/** J16: a text from "1002" is spoken, acked and refreshes the list (once in 30 s); another sender's accepted requests move up. */
	@Test
	public void imNotices() {
		openHome();
		imLogin();
		synchronized (Store.get()) {
			// Request 1 becomes traded and an accepts entry links order R2004 to guide u10001,
			// changes the next reload will show.
			stub("requests").getJSONObject(1).put("status", "29");
			stub("accepts").add(new JSONObject().fluentPut("order_sn", "R2004").fluentPut("guide", "u10001"));
		}
		List<String> spoken = SpeechSynthesizer.spokenTexts();
		// A text from "1002" is spoken, its unread entry cleared and the list reloaded, shown by
		// row 1 turning traded.
		ImServer.get().push("1002", "u10001", 7, "您有一条新的旅客需求");
		waitFor(() -> "已交易".equals(text(row(list, 1), R.id.tv_qiangdang)));
		assertEquals("您有一条新的旅客需求", spoken.get(spoken.size() - 1));
		assertNull(IMUnreadMsgManager.instance().getLatestMessage("1002"));

		// A text from traveller u20001 moves that traveller's accepted request up to row 1, above
		// u20002's.
		ImServer.get().push("u20001", "u10001", 7, "你好");
		waitFor(() -> "小明".equals(text(row(list, 1), R.id.tv_user_name)));
		assertEquals("已交易", text(row(list, 1), R.id.tv_qiangdang));
		assertEquals("小红", text(row(list, 2), R.id.tv_user_name));
		ImServer.get().push("u20002", "u10001", 7, "在吗"); // not a contact yet: her first text moves her row
		waitFor(() -> "小红".equals(text(row(list, 0), R.id.tv_user_name)));

		ImServer.get().push("1002", "u10001", 7, "又一条需求");
		waitFor(() -> "又一条需求".equals(spoken.get(spoken.size() - 1)));
		// A second "1002" text is still spoken, but 500 ms later the list has not reloaded, so row
		// 1 is unchanged.
		idleFor(500);
		assertEquals("小明", text(row(list, 1), R.id.tv_user_name));
	}

	/** J17: the invite hub opens from the top bar (its SMS and QR rows: InviteTest) and shares the link; not logged in → "未登录". */
	@Test
	public void invite() {
		HomeActivity home = openHome();
		View bar = home.findViewById(R.id.main_fragment).findViewById(com.cydalin.client.lib.R.id.ll_top_bar_container);
		bar.findViewById(R.id.rl_erweima).performClick();
		Activity hub = follow();
		assertEquals(InviteDownAppActivity.class, hub.getClass());
		hub.findViewById(R.id.tv_invite_share_link).performClick();
		assertEquals(InviteShareDownLinkeActivity.class.getName(), started().getComponent().getClassName());
		// With isLogin false the top-bar button toasts and starts nothing.
		GlobalParams.isLogin = false;
		bar.findViewById(R.id.rl_erweima).performClick();
		assertEquals("未登录", toast());
		assertNull(started());
	}
}
