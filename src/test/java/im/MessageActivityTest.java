/*
 * Exercises the chat screen from the guide's side, with a traveller connection opened through
 * ImTestClient. Helpers open the activity for one session, inflate every row through the adapter,
 * and read back the row texts and the last row's view type, so tests can poll until messages
 * appear. The tests cover unread counting and clearing, text both ways and a refused receiver.
 * They also cover sending a location, a route plan and pictures through faked activity results,
 * clearing prices on reused rows, and price checks in the plan screen.
 */
package im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cc.cydalin.http.client.core.ClientHttpUtil;

import cn.cydalin.client.business.BusinessUtils;
import cn.cydalin.client.business.PositionMsg;
import cn.cydalin.client.business.ProductMsg;
import cn.cydalin.client.business.TourismRouteMsg;

import com.brivazo.tt.R;
import com.brivazo.tt.imlib.IMRecentSessionManager;
import com.brivazo.tt.imlib.proto.MessageEntity;
import com.brivazo.tt.ui.activity.LinePlanActivity;
import com.brivazo.tt.ui.activity.MessageActivity;
import com.brivazo.tt.ui.utils.ChatMsgHelper;

import com.camera.pick.pic.FileGroup;
import com.camera.pick.pic.FileMode;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.im.ImServer;

/** J44-J49: the guide's chat with the traveller u20001 (a plain socket IM client). */
@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest extends ImTestBase {

	/**
	 * Opens session u20001 with session_type 0. It returns once a text row or the bar title has
	 * appeared, so the screen has loaded something.
	 */
	private MessageActivity open() {
		Intent intent = new Intent(app, MessageActivity.class).putExtra("session_id", "u20001").putExtra("session_type", 0);
		MessageActivity a = Robolectric.buildActivity(MessageActivity.class, intent).setup().get();
		waitFor(() -> false == texts(a).isEmpty() || title(a).length() > 0);
		return a;
	}

	private static String title(Activity a) {
		return ((TextView) a.findViewById(com.cydalin.client.lib.R.id.tv_top_bar_title)).getText().toString();
	}

	/** Each row's view, made by the adapter as the list would. */
	private static List<View> rows(Activity a) {
		// Passing a null convertView inflates a fresh view for every position, whatever the
		// ListView has on screen.
		ListView lv = (ListView) a.findViewById(R.id.lv_message);
		ListAdapter adapter = lv.getAdapter();
		List<View> out = new ArrayList<View>();
		for (int i = 0; i < adapter.getCount(); i++) {
			out.add(adapter.getView(i, null, lv));
		}
		return out;
	}

	private static List<String> texts(Activity a) {
		List<String> out = new ArrayList<String>();
		for (View row : rows(a)) {
			TextView tv = (TextView) row.findViewById(R.id.message_content);
			// Rows whose layout has no message_content view are skipped.
			if (tv != null) {
				out.add(tv.getText().toString());
			}
		}
		return out;
	}

	/**
	 * Returns the view type of the last adapter position, which tests compare with the
	 * ChatMsgHelper type constants.
	 */
	private static int lastType(Activity a) {
		ListAdapter adapter = ((ListView) a.findViewById(R.id.lv_message)).getAdapter();
		return adapter.getItemViewType(adapter.getCount() - 1);
	}

	@Test
	public void unreadShowsThenTextGoesBothWays() throws Exception {
		try (ImTestClient traveller = new ImTestClient("20001", "lt20001")) {
			traveller.send("u10001", "在吗");
			// The traveller's text raises the guide's total unread count to 1 before the chat is
			// open.
			waitFor(() -> IMRecentSessionManager.instance().getTotalUnreadMsgCnt() == 1);
			assertEquals(1, IMRecentSessionManager.instance().getTotalUnreadMsgCnt());

			MessageActivity a = open();
			waitFor(() -> texts(a).contains("在吗"));
			assertEquals("小明", title(a));
			assertTrue(texts(a).contains("在吗"));
			// Opening the session marks it read, so the total drops to 0.
			assertEquals(0, IMRecentSessionManager.instance().getTotalUnreadMsgCnt());

			((EditText) a.findViewById(R.id.et_message)).setText("明天九点见");
			a.findViewById(R.id.tv_send).performClick();
			MessageEntity got = traveller.awaitPush();
			// The typed text must reach the traveller with the guide's id as sender.
			assertEquals("u10001", got.fromId);
			assertEquals("明天九点见", got.content);

			traveller.send("u10001", "好的");
			waitFor(() -> texts(a).contains("好的"));
			assertTrue(texts(a).contains("好的"));
			// A message that arrives while the chat is open must not raise the unread total.
			assertEquals(0, IMRecentSessionManager.instance().getTotalUnreadMsgCnt());
		}
	}

	/** A text to a receiver the server refuses shows as failed. */
	@Test
	public void refusedTextShowsFailed() {
		// The server refuses u99999 as a receiver, so no traveller connection is opened.
		Intent intent = new Intent(app, MessageActivity.class).putExtra("session_id", "u99999").putExtra("session_type", 0);
		MessageActivity a = Robolectric.buildActivity(MessageActivity.class, intent).setup().get();
		((EditText) a.findViewById(R.id.et_message)).setText("你好");
		a.findViewById(R.id.tv_send).performClick();
		// Polls the last row until its failed mark shows.
		waitFor(() -> rows(a).get(rows(a).size() - 1).findViewById(R.id.message_state_failed).getVisibility() == View.VISIBLE);
	}

	@Test
	public void pickedPositionIsSentAsMapRow() throws Exception {
		try (ImTestClient traveller = new ImTestClient("20001", "lt20001")) {
			MessageActivity a = open();
			a.findViewById(R.id.tv_pick_location).performClick();
			// The location tap starts a picker, and its intent is answered below as if the picker
			// returned.
			Intent started = shadowOf(a).getNextStartedActivity();
			PositionMsg pos = new PositionMsg();
			pos.setLat("22.5");
			pos.setLng("113.9");
			pos.setAddress("深圳");
			// The result carries the packed position under KEY_LOCATION_RESULT, and the screen
			// sends it to the traveller.
			shadowOf(a).receiveResult(started, Activity.RESULT_OK,
					new Intent().putExtra(MessageActivity.KEY_LOCATION_RESULT, pos.packagingMsgContent()));
			MessageEntity got = traveller.awaitPush();
			assertEquals("深圳", BusinessUtils.paserBusinessjson(got.content, PositionMsg.class).getAddress());
			// Once sent, the guide's own position row ends the list.
			waitFor(() -> lastType(a) == ChatMsgHelper.BUSINES_TYPE_MINE_POSITION);
			assertEquals(ChatMsgHelper.BUSINES_TYPE_MINE_POSITION, lastType(a));
		}
	}

	@Test
	public void routePlanFromOwnRouteRowIsSent() throws Exception {
		TourismRouteMsg route = new TourismRouteMsg();
		route.setContent("三日游");
		route.setBuy_notes("带伞");
		route.setPrice("300");
		route.setOrderID("o1");
		// Pushed from the guide to the traveller before the chat opens, so the history ends with
		// the guide's own route row.
		ImServer.get().push("u10001", "u20001", MessageEntity.DISPLAY_TYPE_TEXT, route.packagingMsgContent());
		try (ImTestClient traveller = new ImTestClient("20001", "lt20001")) {
			MessageActivity a = open();
			waitFor(() -> lastType(a) == ChatMsgHelper.BUSINES_TYPE_MINE_ROUTE);
			List<View> rows = rows(a);
			// Tapping the route row opens the plan screen with the route's order id, o1.
			rows.get(rows.size() - 1).findViewById(R.id.content_layout).performClick();
			Intent started = shadowOf(a).getNextStartedActivity();
			assertEquals("o1", started.getStringExtra("order_sn"));
			// The plan screen's result is faked with the same route repriced to 350, and that
			// price must reach the traveller.
			route.setPrice("350");
			shadowOf(a).receiveResult(started, Activity.RESULT_OK,
					new Intent().putExtra("result_key", route.packagingMsgContent()));
			MessageEntity got = traveller.awaitPush();
			assertEquals("350", BusinessUtils.paserBusinessjson(got.content, TourismRouteMsg.class).getPrice());
		}
	}

	/** A route or product row without a price, drawn in a row that showed a price, shows none. */
	@Test
	public void reusedRowDropsEarlierPrice() {
		TourismRouteMsg route = new TourismRouteMsg();
		route.setContent("三日游");
		route.setPrice("300");
		ImServer.get().push("u10001", "u20001", MessageEntity.DISPLAY_TYPE_TEXT, route.packagingMsgContent());
		// The second copy has no price, so the route pair and the product pair each end with a
		// priceless row.
		route.setPrice("");
		ImServer.get().push("u10001", "u20001", MessageEntity.DISPLAY_TYPE_TEXT, route.packagingMsgContent());
		ProductMsg product = new ProductMsg();
		product.setSendProductTitle("一日游");
		product.setSendProductPrice("99");
		ImServer.get().push("u10001", "u20001", MessageEntity.DISPLAY_TYPE_TEXT, product.packagingMsgContent());
		product.setSendProductPrice("");
		ImServer.get().push("u10001", "u20001", MessageEntity.DISPLAY_TYPE_TEXT, product.packagingMsgContent());
		MessageActivity a = open();
		ListView lv = (ListView) a.findViewById(R.id.lv_message);
		// Waits for at least the four pushed rows, with the guide's product row last.
		waitFor(() -> lv.getAdapter().getCount() >= 4 && lastType(a) == ChatMsgHelper.BUSINES_TYPE_MINE_PRODUCT);
		int n = lv.getAdapter().getCount();
		// Each index is a priceless row: n-3 for the route and n-1 for the product. With exactly 4
		// rows these are 1 and 3, each right after its priced copy at 0 and 2.
		for (int last : new int[] { n - 3, n - 1 }) {
			View row = lv.getAdapter().getView(last - 1, null, lv);
			// A fresh view of the priced row before it must show a price.
			assertTrue(text(row, R.id.tv_business_price).length() > 0);
			// Drawing the priceless row into that same view as convertView must clear the old
			// price text.
			assertEquals("", text(lv.getAdapter().getView(last, row, lv), R.id.tv_business_price));
		}
	}

	/** J48: a price that doesn't start with a digit is refused with a message. */
	@Test
	public void linePlanRefusesPriceWithoutLeadingDigit() {
		LinePlanActivity plan = Robolectric.buildActivity(LinePlanActivity.class).setup().get();
		((EditText) plan.findViewById(R.id.et_product_des)).setText("三日游");
		((EditText) plan.findViewById(R.id.et_buy_should_know)).setText("带伞");
		((EditText) plan.findViewById(R.id.et_price)).setText(".5");
		// The description and notes are filled in, so only the price ".5", which does not start
		// with a digit, blocks the submit.
		plan.findViewById(com.cydalin.client.lib.R.id.rl_btn_right).performClick();
		assertEquals("请正确填写价格", toast());
	}

	/**
	 * Opens the chat, taps the image picker and fakes its result. Each path becomes one FileMode,
	 * and they are grouped in a FileGroup under the "return" extra.
	 */
	private MessageActivity sendPicture(String... paths) {
		MessageActivity a = open();
		a.findViewById(R.id.tv_pick_image).performClick();
		Intent started = shadowOf(a).getNextStartedActivity();
		List<FileMode> files = new ArrayList<FileMode>();
		for (String path : paths) {
			FileMode file = new FileMode();
			file.setFilepath(path);
			files.add(file);
		}
		FileGroup group = new FileGroup();
		group.setFileModes(files);
		shadowOf(a).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra("return", group));
		return a;
	}

	@Test
	public void pickedPictureIsUploadedAndSent() throws Exception {
		File jpg = File.createTempFile("pic", ".jpg");
		// A small temp file with a .jpg name and a few bytes gives the upload something to send.
		Files.write(jpg.toPath(), new byte[] { (byte) 0xff, (byte) 0xd8, 1, 2, 3 });
		try (ImTestClient traveller = new ImTestClient("20001", "lt20001")) {
			MessageActivity a = sendPicture(jpg.getPath());
			// The recent session's last content changes to the picture label once the picture
			// message goes out.
			waitFor(() -> "[图片]".equals(IMRecentSessionManager.instance().getRecentSessionList().get(0).getLastContent()));
			MessageEntity got = traveller.awaitPush();
			assertEquals(MessageEntity.DISPLAY_TYPE_IMAGE, got.displayType);
			// The sent content is the uploaded picture's key, under impic/ and the receiver's id.
			assertTrue(got.content.startsWith("impic/u20001/"));
			assertEquals(ChatMsgHelper.MESSAGE_TYPE_MINE_IMAGE, lastType(a));
		}
	}

	@Test
	public void failedUploadShowsFailedMark() {
		// A path with no file behind it makes the upload fail.
		MessageActivity a = sendPicture("/no/such/picture.jpg");
		waitFor(() -> {
			List<View> rows = rows(a);
			return rows.get(rows.size() - 1).findViewById(R.id.message_state_failed).getVisibility() == View.VISIBLE;
		});
		List<View> rows = rows(a);
		assertEquals(View.VISIBLE, rows.get(rows.size() - 1).findViewById(R.id.message_state_failed).getVisibility());
	}

	/** A failed picture doesn't hold up the next one of the same pick. */
	@Test
	public void pictureAfterFailedOneIsStillSent() throws Exception {
		File jpg = File.createTempFile("pic", ".jpg");
		Files.write(jpg.toPath(), new byte[] { (byte) 0xff, (byte) 0xd8, 1, 2, 3 });
		try (ImTestClient traveller = new ImTestClient("20001", "lt20001")) {
			// The first path fails, and the second must still be uploaded and pushed.
			sendPicture("/no/such/picture.jpg", jpg.getPath());
			waitFor(() -> "[图片]".equals(IMRecentSessionManager.instance().getRecentSessionList().get(0).getLastContent()));
			MessageEntity got = traveller.awaitPush();
			assertEquals(MessageEntity.DISPLAY_TYPE_IMAGE, got.displayType);
		}
	}

	/** Without an upload token (HTTP session gone) the picture shows as failed. */
	@Test
	public void pictureWithoutUploadTokenShowsFailed() {
		// Clearing the cookie drops the HTTP session, so no upload token can be fetched.
		ClientHttpUtil.clearCookie(app);
		MessageActivity a = sendPicture(new File("pic.jpg").getAbsolutePath());
		waitFor(() -> {
			List<View> rows = rows(a);
			return rows.get(rows.size() - 1).findViewById(R.id.message_state_failed).getVisibility() == View.VISIBLE;
		});
	}
}
