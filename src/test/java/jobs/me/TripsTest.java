/*
 * Covers the guide's trip lists against the server. The travel circle of followed guides is tested
 * with likes and links. The own-trip list is tested with statuses, the audit dialog and date
 * settings. The product manager list is tested with a refresh after the detail screen and the
 * publish form's mail link, and the empty cases close it out. Tests open logged-in activities
 * through the base helper, then poll the list adapters with rows and row until server data
 * arrives.
 */
package jobs.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import cn.cydalin.client.circle.TravelCircleActivity;
import cn.cydalin.client.common.activity.ProductDetailActivity;
import cn.cydalin.client.expert.R;
import cn.cydalin.client.expert.me.ProductManagerListActivity;
import cn.cydalin.client.expert.me.PublishProduct;
import cn.cydalin.client.expert.me.TravelManagementActivity;
import cn.cydalin.client.expertmain.ExpertDetailActivity;

import com.alibaba.fastjson.JSONArray;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDrawable;

import stub.api.Store;

@RunWith(RobolectricTestRunner.class)
public class TripsTest extends MeBase {

	/** J28: friends' trips; the heart toggles the like on the server; avatar and row open their pages. */
	@Test
	public void travelCircle() {
		// Before any friendship exists, the circle is empty and shows the no-data tip.
		final TravelCircleActivity empty = open(TravelCircleActivity.class, GUIDE);
		waitFor(() -> empty.findViewById(R.id.rl_nodata_tip).getVisibility() == View.VISIBLE);
		assertEquals("您还没关注任何达人哦~", text(empty, R.id.tv_nodata_tip));

		// become friends with guide 10002 by SMS, as AddFriendByMsgActivity does
		RequestParams p = new RequestParams();
		p.put("prefix", "86");
		p.put("mobile", "13800000002");
		// The first request, with status is_code, asks for an SMS code; the second drops status
		// and sends the code read back with sms, which completes the friend request.
		p.put("status", "is_code");
		assertEquals("0", call("/im/buddy-apply-by-sms", p).getString("ret"));
		p.remove("status");
		p.put("code", sms("13800000002"));
		assertEquals("0", call("/im/buddy-apply-by-sms", p).getString("ret"));

		// A fresh instance is needed because the first one loaded before the friendship existed.
		final TravelCircleActivity act = Robolectric.buildActivity(TravelCircleActivity.class).setup().get();
		waitFor(() -> rows(act, R.id.ddlistView).getCount() == 1);
		View row = row(act, R.id.ddlistView, 0);
		assertEquals("李导", text(row, R.id.tv_user_name));
		assertEquals("广州美食之旅", text(row, R.id.tv_title));
		assertTrue(text(row, R.id.tv_publish_time).length() > 0);
		assertEquals("0", text(row, R.id.tv_heart_count));
		// The heart click posts a like, and the count moves from 0 to 1 once the reply arrives.
		row.findViewById(R.id.tv_heart_btn).performClick();
		waitFor(() -> "1".equals(text(row, R.id.tv_heart_count)));
		// The button background is compared by the drawable resource it was created from, read
		// through its shadow.
		assertEquals(R.drawable.ta_selector_heart_btn,
				((ShadowDrawable) shadowOf(row.findViewById(R.id.tv_heart_btn).getBackground())).getCreatedFromResId());
		// The row is fetched again from the adapter so the second click hits the current view; it
		// takes the count back to 0, which shows the heart toggles.
		View again = row(act, R.id.ddlistView, 0);
		again.findViewById(R.id.tv_heart_btn).performClick();
		waitFor(() -> "0".equals(text(again, R.id.tv_heart_count)));

		row.findViewById(R.id.ua_user_photo).performClick();
		Intent expert = started();
		assertEquals(ExpertDetailActivity.class.getName(), expert.getComponent().getClassName());
		// The avatar passes the author's serial, and the row passes the trip id, each as a string
		// extra.
		assertEquals("10002", expert.getStringExtra("cydalin_sn"));
		row.findViewById(R.id.rl_item_content).performClick();
		Intent detail = started();
		assertEquals(ProductDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("104", detail.getStringExtra("product_id"));
	}

	/** J29: own trips with their status; a rejected one shows the audit result; "出团设置" opens the dates. */
	@Test
	public void travelManagement() {
		final TravelManagementActivity act = open(TravelManagementActivity.class, GUIDE);
		waitFor(() -> rows(act, R.id.me_travel_listView).getCount() == 3);
		String[] status = new String[3];
		View rejected = null;
		for (int i = 0; i < 3; i++) {
			View row = row(act, R.id.me_travel_listView, i);
			// Each row is keyed as number plus status, and the keys are sorted before the
			// comparison, so the check does not depend on list order.
			status[i] = text(row, R.id.tv_travel_management_no) + " " + text(row, R.id.tv_travel_management_status);
			if (status[i].startsWith("P103")) {
				rejected = row;
			}
		}
		assertEquals("P101 上架销售,P102 已下架,P103 未通过", String.join(",", sorted(status)));
		View first = row(act, R.id.me_travel_listView, 0);
		// The price is shown with the yuan sign and a space before the amount.
		assertTrue(text(first, R.id.tv_travel_management_price).startsWith("￥ "));

		// Tapping a rejected status opens a dialog that holds the audit message.
		rejected.findViewById(R.id.tv_travel_management_status).performClick();
		assertEquals("图片不清晰，请重新上传。", ((TextView) ShadowDialog.getLatestDialog()
				.findViewById(R.id.no_pass_dialog_content)).getText().toString());

		rejected.findViewById(R.id.tv_travel_management_date).performClick();
		Intent dates = started();
		// The dates screen receives the whole product as a serializable extra, and its id matches
		// the rejected trip.
		assertEquals("103", ((cn.cydalin.client.expert.entity.MyProduct) dates.getSerializableExtra("product")).getId());
	}

	/**
	 * Sorts in place and returns the same array, so the caller's array is reordered too.
	 */
	private static String[] sorted(String[] a) {
		java.util.Arrays.sort(a);
		return a;
	}

	/** J31 + J32: all own trips with state and price; a row opens the detail for result, OK refreshes; publish form mails. */
	@Test
	public void productManagerAndPublish() {
		final ProductManagerListActivity act = open(ProductManagerListActivity.class, GUIDE);
		waitFor(() -> rows(act, R.id.ddlistView).getCount() == 3);
		StringBuilder states = new StringBuilder();
		for (int i = 0; i < 3; i++) {
			View row = row(act, R.id.ddlistView, i);
			states.append(text(row, R.id.tv_descript)).append(':').append(text(row, R.id.tv_state_des)).append(':')
					.append(text(row, R.id.tv_price)).append(' ');
		}
		// The collected text is the failure message, so a failed match shows all three rows.
		assertTrue(states.toString(), states.toString().contains("深圳一日游:已上架:￥")
				&& states.toString().contains("香港购物两日游:未上架:￥"));
		// Loading the list is expected to leave this file in external storage.
		assertTrue(new File(Environment.getExternalStorageDirectory(), "aaa/aa_products.txt").isFile());

		row(act, R.id.ddlistView, 0).findViewById(R.id.rl_item_content).performClick();
		// The detail is started for result, so its intent is read from the started-for-result
		// queue rather than as a plain start.
		Intent detail = shadowOf(act).getNextStartedActivityForResult().intent;
		assertEquals(ProductDetailActivity.class.getName(), detail.getComponent().getClassName());
		RequestParams p = new RequestParams();
		p.put("id", "102");
		// Trip 102 is removed on the server before the detail returns OK; the refresh that OK
		// triggers then shows two rows.
		assertEquals("0", call("/tourism_product/remove_tourism_product/", p).getString("ret"));
		shadowOf(act).receiveResult(detail, Activity.RESULT_OK, new Intent());
		waitFor(() -> rows(act, R.id.ddlistView).getCount() == 2);

		act.findViewById(R.id.tv_publish).performClick();
		Intent publish = started();
		assertEquals(PublishProduct.class.getName(), publish.getComponent().getClassName());
		PublishProduct form = Robolectric.buildActivity(PublishProduct.class, publish).setup().get();
		form.findViewById(R.id.tv_contact_us).performClick();
		// Contact us wraps a mailto intent in a chooser, and the inner intent is read from
		// EXTRA_INTENT.
		Intent chooser = started();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("mailto", mail.getData().getScheme());
	}

	/** J31: trips published without pictures are listed too. */
	@Test
	public void tripsWithoutPictures() throws Exception {
		// The store's product array is private, so reflection reaches it; emptying every images
		// array changes what the next list load returns.
		Field f = Store.class.getDeclaredField("products");
		f.setAccessible(true);
		JSONArray products = (JSONArray) f.get(Store.get());
		for (int i = 0; i < products.size(); i++) {
			products.getJSONObject(i).put("images", new JSONArray());
		}
		final ProductManagerListActivity act = open(ProductManagerListActivity.class, GUIDE);
		waitFor(() -> rows(act, R.id.ddlistView).getCount() == 3);
		for (int i = 0; i < 3; i++) {
			assertTrue(text(row(act, R.id.ddlistView, i), R.id.tv_descript).length() > 0);
		}
	}

	/** J29/J31 check: a guide without trips gets the publish hint on both lists. */
	@Test
	public void noTrips() {
		// Logs in as the second guide, whose only trip, 104, is the one the circle test shows;
		// removing it leaves no trips.
		login(Robolectric.buildActivity(TravelManagementActivity.class).get(), "13800000002");
		RequestParams p = new RequestParams();
		p.put("id", "104");
		assertEquals("0", call("/tourism_product/remove_tourism_product/", p).getString("ret"));
		// Both lists use the same empty tip text, so one loop checks them.
		for (Class<? extends Activity> cls : java.util.Arrays.asList(TravelManagementActivity.class,
				ProductManagerListActivity.class)) {
			final Activity act = Robolectric.buildActivity(cls).setup().get();
			waitFor(() -> act.findViewById(R.id.rl_nodata_tip).getVisibility() == View.VISIBLE);
			assertEquals("亲，您还没发布过行程哦！\n请点击发布行程", text(act, R.id.tv_nodata_tip));
		}
	}
}
