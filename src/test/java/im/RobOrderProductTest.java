/*
 * Covers the request-accepting screen and product rows in chat. The first test builds
 * RobOrderActivity with a request from traveller u20002, fills in the tip and ticks the recommend
 * option. It then fakes the product picker's result and submits. The chosen trip must reach the
 * traveller's connection as a product message and show in the chat as the guide's own product row,
 * which opens the trip. The second test pushes a product from the traveller and checks that the
 * guide's row asks for payment.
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

import cn.cydalin.client.business.BusinessUtils;
import cn.cydalin.client.business.ProductMsg;
import cn.cydalin.client.common.entity.Request;
import cn.cydalin.client.common.entity.SelectProductBean;
import cn.cydalin.client.expert.R;
import cn.cydalin.client.expert.RobOrderActivity;

import com.brivazo.tt.imlib.proto.MessageEntity;
import com.brivazo.tt.ui.activity.MessageActivity;
import com.brivazo.tt.ui.utils.ChatMsgHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.im.ImServer;

/** J13 + J49: accepting a request sends the ticked trip as a product row; rows open the trip. */
@RunWith(RobolectricTestRunner.class)
public class RobOrderProductTest extends ImTestBase {

	/**
	 * Inflates a fresh view for the last adapter position.
	 */
	private static View lastRow(Activity a) {
		ListView lv = (ListView) a.findViewById(com.brivazo.tt.R.id.lv_message);
		ListAdapter adapter = lv.getAdapter();
		return adapter.getView(adapter.getCount() - 1, null, lv);
	}

	private MessageActivity chat(String peer) {
		// Only the session id is given, and session_type is left unset.
		Intent intent = new Intent(app, MessageActivity.class).putExtra("session_id", peer);
		return Robolectric.buildActivity(MessageActivity.class, intent).setup().get();
	}

	@Test
	public void acceptSendsTickedTrip() throws Exception {
		Request request = new Request();
		request.order_sn = "R2002";
		request.user_id = "u20002";
		// traveller holds JSON text with the traveller's first name.
		request.traveller = "{\"first_name\":\"小红\"}";
		request.interests = "拍照";
		try (ImTestClient traveller = new ImTestClient("20002", "lt20002")) {
			RobOrderActivity a = Robolectric
					.buildActivity(RobOrderActivity.class, new Intent(app, RobOrderActivity.class).putExtra("request", request))
					.setup().get();
			((EditText) a.findViewById(R.id.et_expert_tip)).setText("带您吃遍深圳");
			// Ticks the recommend option before opening the product picker.
			a.findViewById(R.id.iv_check_recmd).performClick();
			a.findViewById(R.id.title_select_product).performClick();
			SelectProductBean trip = new SelectProductBean();
			trip.id = "101";
			trip.title = "深圳一日游";
			trip.curr_show = "300";
			// The picker's intent is answered with the trip under the "selectProdut" extra,
			// spelled exactly as it stands.
			shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK,
					new Intent().putExtra("selectProdut", trip));
			// The bar's right button submits, and the screen must finish once the accept is done.
			a.findViewById(com.cydalin.client.lib.R.id.rl_btn_right).performClick();
			waitFor(() -> a.isFinishing());
			assertTrue(a.isFinishing());

			MessageEntity got = traveller.awaitPush();
			// The pushed content must parse as a ProductMsg carrying trip id 101.
			assertEquals("101", BusinessUtils.paserBusinessjson(got.content, ProductMsg.class).getSendProductID());

			MessageActivity chat = chat("u20002");
			waitFor(() -> ((ListView) chat.findViewById(com.brivazo.tt.R.id.lv_message)).getAdapter().getCount() > 0);
			View row = lastRow(chat);
			// The guide's own product row prompts to view details, and tapping it starts a screen
			// with product_id 101.
			assertEquals("点击查看详情", ((TextView) row.findViewById(com.brivazo.tt.R.id.tv_enter)).getText().toString());
			row.findViewById(com.brivazo.tt.R.id.content_layout).performClick();
			assertEquals("101", shadowOf(chat).getNextStartedActivity().getStringExtra("product_id"));
		}
	}

	@Test
	public void travellersProductRowAsksToPay() {
		ProductMsg msg = new ProductMsg();
		msg.setSendProductID("101");
		msg.setSendProductTitle("深圳一日游");
		msg.setSendProductPrice("300");
		// Pushed from the traveller to the guide, so it shows as the other side's product row.
		ImServer.get().push("u20001", "u10001", MessageEntity.DISPLAY_TYPE_TEXT, msg.packagingMsgContent());
		MessageActivity chat = chat("u20001");
		waitFor(() -> ((ListView) chat.findViewById(com.brivazo.tt.R.id.lv_message)).getAdapter().getCount() > 0);
		// Position 1 is expected to hold that row, with view type BUSINES_TYPE_OTHER_PRODUCT.
		assertEquals(ChatMsgHelper.BUSINES_TYPE_OTHER_PRODUCT,
				((ListView) chat.findViewById(com.brivazo.tt.R.id.lv_message)).getAdapter().getItemViewType(1));
		// The traveller's product row asks the guide to confirm payment instead of viewing
		// details.
		assertEquals("点击此确认支付",
				((TextView) lastRow(chat).findViewById(com.brivazo.tt.R.id.tv_enter)).getText().toString());
	}
}
