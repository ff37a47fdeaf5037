/*
 * Tests of the orders tab of HomeActivity and the order detail screens: trip orders on the left,
 * request orders behind the right bar, their detail pages with chat and call actions, empty
 * notices, a product-order list hosted outside HomeActivity, and Order parsing without a guide.
 * ordersTab opens the tab and returns its container; requestList and tip read the lists and empty
 * notices inside it once loaded. Tests log in as the first guide unless they need the account
 * without orders.
 */
package jobs.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.cydalin.client.common.activity.ProductDetailActivity;
import cn.cydalin.client.common.entity.Order;
import cn.cydalin.client.expert.HomeActivity;
import cn.cydalin.client.expert.R;
import cn.cydalin.client.expert.fragment.ProductOrderListFragment;
import cn.cydalin.client.expert.me.OrderDetailActivity;
import cn.cydalin.client.expert.me.TravelOrderDetailActivity;

import com.brivazo.tt.ui.activity.MessageActivity;
import com.cydalin.client.common.widget.DropDownListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import stub.api.Store;

@RunWith(RobolectricTestRunner.class)
public class OrdersTest extends HomeBase {

	/** The orders tab of a logged-in HomeActivity; returns its tab container. */
	View ordersTab(HomeActivity home) {
		// The tab's fragment attaches asynchronously, so the test waits for its trip list view to
		// exist.
		home.findViewById(R.id.nvbar_order).performClick();
		waitFor(() -> home.findViewById(R.id.transaction_listView) != null);
		return home.findViewById(R.id.order_main_fragment);
	}

	/** The right tab's list, once it shows both request orders. */
	static DropDownListView requestList(View tab) {
		// The request list view is created only after switching tabs, so both its presence and its
		// two rows are waited for.
		waitFor(() -> tab.findViewById(R.id.ddlistView) != null
				&& rows((ListView) tab.findViewById(R.id.ddlistView)).getCount() == 2);
		return tab.findViewById(R.id.ddlistView);
	}

	/**
	 * Returns the tip text only while it is shown, else null, so callers can compare it with
	 * equals inside waitFor.
	 */
	static String tip(View tab) {
		TextView tip = tab.findViewById(com.cydalin.client.lib.R.id.tv_nodata_tip);
		return tip.isShown() ? tip.getText().toString() : null;
	}

	/** J18, J19: trip orders on the left (one row per departure), request orders on the right; a trip row opens its travellers with chat and call. */
	@Test
	public void orders() {
		HomeActivity home = home(GUIDE);
		View tab = ordersTab(home);
		DropDownListView trips = tab.findViewById(R.id.transaction_listView);
		waitFor(() -> rows(trips).getCount() == 1);
		View trip = row(trips, 0);
		assertTrue(text(trip, R.id.tran_itinerary_setoff_date).startsWith("20"));
		assertTrue(shown(trip.findViewById(R.id.tran_itinerary_yct_image)));
		assertFalse(shown(trip.findViewById(R.id.tran_itinerary_setoff_status)));
		assertEquals("深圳一日游", text(trip, R.id.tran_itinerary_setoff_content));
		assertEquals("300", text(trip, R.id.tran_itinerary_setoff_price));
		assertEquals("3", text(trip, R.id.tran_itinerary_setoff_num));
		// Three travellers at 300 each give a total printed as the double 900.0.
		assertEquals("900.0", text(trip, R.id.tran_itinerary_setoff_total_price));

		// Position 1 selects row 0, one ahead of the adapter index.
		trips.performItemClick(trip, 1, 0);
		Activity detail = follow();
		assertEquals(TravelOrderDetailActivity.class, detail.getClass());
		assertEquals("深圳一日游", text(detail.getWindow().getDecorView(), R.id.travel_order_detail_content));
		ListView travellers = detail.findViewById(R.id.me_travel_detail_listView);
		// The order has two traveller rows; the first booked two places.
		assertEquals(2, travellers.getAdapter().getCount());
		View first = row(travellers, 0);
		assertEquals("小明", text(first, R.id.travel_order_detail_name));
		assertEquals("2", text(first, R.id.travel_order_detail_num));
		assertFalse(text(first, R.id.travel_order_detail_payment_time).isEmpty());
		first.findViewById(R.id.travel_order_detail_names_chat).performClick();
		Intent chat = started();
		assertEquals(MessageActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("u20001", chat.getStringExtra("session_id"));
		first.findViewById(R.id.travel_order_detail_names_call).performClick();
		String dialog = dialogText();
		assertTrue(dialog, dialog.contains("您确定要拔打:") && dialog.contains("13900000001"));
		// Confirming the call dialog starts ACTION_CALL with the traveller's number.
		ShadowDialog.getLatestDialog().findViewById(com.cydalin.client.lib.R.id.bt_ok).performClick();
		Intent call = started();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13900000001", call.getDataString());

		// The right bar switches the tab to request orders.
		home.findViewById(R.id.tv_right_bar).performClick();
		DropDownListView requests = requestList(tab);
		View accepted = row(requests, 0), traded = row(requests, 1);
		assertEquals("小明", text(accepted, R.id.tv_user_name));
		assertEquals("深圳市", text(accepted, R.id.tv_address));
		assertTrue(text(accepted, R.id.tv_travel_time).startsWith("20"));
		assertEquals("已抢单", text(accepted, R.id.tv_current_status));
		assertEquals("￥1500", text(accepted, R.id.tv_sum_price));
		assertEquals("已交易", text(traded, R.id.tv_current_status));
		assertEquals("￥1800", text(traded, R.id.tv_sum_price));
	}

	/** J18 checks: a guide without orders sees both empty notices. */
	@Test
	public void noOrders() {
		// The second guide is used, and clearing orders empties the trip list too.
		HomeActivity home = home("13800000002");
		synchronized (Store.get()) {
			stub("orders").clear();
		}
		View tab = ordersTab(home);
		// The tab's child 0 holds the trip-order view; child 1 appears only after switching to
		// request orders.
		waitFor(() -> "您还没有任何行程订单哦~".equals(tip(((ViewGroup) tab).getChildAt(0))));
		home.findViewById(R.id.tv_right_bar).performClick();
		waitFor(() -> ((ViewGroup) tab).getChildCount() == 2 && "您还没有需求订单哦~".equals(tip(((ViewGroup) tab).getChildAt(1))));
	}

	/** J20: a request order's detail: number, city, date, people, phone, total; the phone row calls; no trip page. */
	@Test
	public void requestOrderDetail() {
		HomeActivity home = home(GUIDE);
		View tab = ordersTab(home);
		home.findViewById(R.id.tv_right_bar).performClick();
		DropDownListView requests = requestList(tab);
		row(requests, 0).findViewById(R.id.ll_item_content).performClick();
		Activity detail = follow();
		assertEquals(OrderDetailActivity.class, detail.getClass());
		View v = detail.getWindow().getDecorView();
		assertEquals("R2001", text(v, R.id.tv_order_sn));
		// The city arrives asynchronously; the other fields are filled at once.
		waitFor(() -> "深圳市".equals(text(v, R.id.tv_city)));
		assertTrue(text(v, R.id.tv_travel_date).startsWith("20"));
		assertEquals("2", text(v, R.id.tv_people_num));
		assertEquals("13900000001", text(v, R.id.tv_traveller_phone));
		assertEquals("￥1500", text(v, R.id.tv_total_money));
		detail.findViewById(R.id.rl_phone).performClick();
		assertEquals("tel:13900000001", started().getDataString());
		detail.findViewById(R.id.tv_product_detail).performClick();
		// For a request order the trip button starts nothing.
		assertNull(started());
	}

	/** J21: the product-order list hosted on its own; a row opens its detail, whose trip button opens the trip for result. */
	@Test
	public void productOrders() {
		home(GUIDE);
		// home(GUIDE) only logs in; the fragment is then hosted in a bare FragmentActivity to run
		// it on its own.
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ProductOrderListFragment()).commit();
		waitFor(() -> host.findViewById(R.id.ddlistView) != null);
		DropDownListView orders = host.findViewById(R.id.ddlistView);
		waitFor(() -> rows(orders).getCount() == 2);
		View row = row(orders, 0);
		assertEquals("小红", text(row, R.id.tv_user_name));
		assertEquals("￥300", text(row, R.id.tv_sum_price));
		row.findViewById(R.id.ll_item_content).performClick();
		Activity detail = follow();
		assertEquals("PO302", text(detail.getWindow().getDecorView(), R.id.tv_order_sn));
		detail.findViewById(R.id.tv_product_detail).performClick();
		ShadowActivity.IntentForResult trip = shadowOf(detail).getNextStartedActivityForResult();
		// The trip page is opened for result with request code 100.
		assertEquals(100, trip.requestCode);
		assertEquals(ProductDetailActivity.class.getName(), trip.intent.getComponent().getClassName());
		assertEquals("101", trip.intent.getStringExtra("product_id"));
	}

	/** An order whose guide is missing still reads its traveller. */
	@Test
	public void orderWithoutGuideParses() {
		Order order = new Order();
		order.setTraveller("{\"first_name\":\"小红\",\"mobile\":\"13900000001\"}");
		// paserInfo fills first_name from the traveller JSON; with no guide set, getGuideName
		// gives null instead of failing.
		order.paserInfo();
		assertEquals("小红", order.first_name);
		assertNull(order.getGuideName());
	}
}
