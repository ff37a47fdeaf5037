/*
 * Checks the guide's service settings screen. Languages and city are read from the account's data
 * on the server. The language picker opens with the current languages ticked and returns the new
 * choice, which the settings screen shows and saves. The city comes back from the location search
 * as JSON and replaces the whole service range.
 */
package jobs.me;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import cn.cydalin.client.common.activity.SearchLocationActivity;
import cn.cydalin.client.expert.R;
import cn.cydalin.client.expert.me.ServiceInfoActivity;
import cn.cydalin.client.expert.me.ServiceSetLanguageActivity;

import com.cydalin.client.common.widget.CustomCheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.api.Store;
import support.AppTest;

@RunWith(RobolectricTestRunner.class)
public class ServiceTest extends AppTest {

	/**
	 * Login needs an activity only as a context; the returned instance is built after login, so
	 * its first load is already authenticated.
	 */
	private ServiceInfoActivity open() {
		ServiceInfoActivity act = Robolectric.buildActivity(ServiceInfoActivity.class).setup().get();
		login(act, GUIDE);
		return Robolectric.buildActivity(ServiceInfoActivity.class).setup().get();
	}

	/** J25 + J26: languages and city (the first of two) shown; the picker ticks the current ones and its result is saved. */
	@Test
	public void setsLanguages() {
		String range = Store.get().accountBySn("10001").serviceRange;
		// The second account's range is added as a further array element: substring(1) drops its
		// leading bracket, and this range's closing }] becomes },. For example, [{a}] and [{b}]
		// give [{a},{b}], so the screen must pick the first of two cities.
		Store.get().accountBySn("10001").serviceRange = range.replace("}]", "}," + Store.get().accountBySn("10002").serviceRange.substring(1));
		final ServiceInfoActivity act = open();
		// Loaded languages are shown joined with |, while a picker result is shown with / further
		// down.
		waitFor(() -> text(act, R.id.tv_languages).equals("中文|粤语|英语"));
		waitFor(() -> text(act, R.id.tv_location).equals("深圳市"));

		act.findViewById(R.id.rl_language).performClick();
		Intent it = started();
		// The picker receives the current languages as a string array in the account's order.
		assertArrayEquals(new String[] {"中文", "粤语", "英语"}, it.getStringArrayExtra("language"));
		ServiceSetLanguageActivity pick = Robolectric.buildActivity(ServiceSetLanguageActivity.class, it).setup().get();
		final ListView lv = (ListView) pick.findViewById(R.id.listview);
		waitFor(() -> lv.getAdapter().getCount() == 6);
		// Each row is built through the adapter with no convertView, so every view is fresh and
		// its check box reflects the adapter state.
		boolean[] ticked = new boolean[6];
		View[] rows = new View[6];
		for (int i = 0; i < 6; i++) {
			rows[i] = lv.getAdapter().getView(i, null, lv);
			ticked[i] = ((CustomCheckBox) rows[i].findViewById(R.id.ccb_selected)).isChecked();
		}
		// server order: 中文 英语 粤语 日语 韩语 法语
		assertArrayEquals(new boolean[] {true, true, true, false, false, false}, ticked);
		// In server order, rows 2 and 3 are 粤语 and 日语: the first click unticks one language and
		// the second ticks the other.
		rows[2].findViewById(R.id.rl_content).performClick();
		rows[3].findViewById(R.id.rl_content).performClick();
		// Back is what returns the result; with something ticked it sets RESULT_OK and joins the
		// names with spaces in server order.
		pick.onBackPressed();
		assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
		Intent result = shadowOf(pick).getResultIntent();
		assertEquals("中文 英语 日语", result.getStringExtra("return"));

		// Feeding the picker's intent back shows the choice joined with / and saves it joined with
		// |.
		shadowOf(act).receiveResult(it, Activity.RESULT_OK, result);
		assertEquals("中文/英语/日语", text(act, R.id.tv_languages));
		waitFor(() -> "更新语言成功".equals(toast()));
		assertEquals("中文|英语|日语", Store.get().accountBySn("10001").language);

		// nothing ticked: canceled, nothing changes
		pick = Robolectric.buildActivity(ServiceSetLanguageActivity.class, it).setup().get();
		final ListView lv2 = (ListView) pick.findViewById(R.id.listview);
		waitFor(() -> lv2.getAdapter().getCount() == 6);
		// Unticking the first three rows clears all three ticked languages, so nothing is left and
		// back cancels.
		for (int i = 0; i < 3; i++) {
			lv2.getAdapter().getView(i, null, lv2).findViewById(R.id.rl_content).performClick();
		}
		pick.onBackPressed();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(pick).getResultCode());
	}

	/** J26: a profile without languages passes none to the picker: it opens with nothing ticked. */
	@Test
	public void pickerWithoutLanguages() {
		// A null array extra, as for a profile without languages, must open the picker with
		// nothing ticked rather than fail.
		Intent it = new Intent(app, ServiceSetLanguageActivity.class).putExtra("language", (String[]) null);
		ServiceSetLanguageActivity pick = Robolectric.buildActivity(ServiceSetLanguageActivity.class, it).setup().get();
		final ListView lv = (ListView) pick.findViewById(R.id.listview);
		waitFor(() -> lv.getAdapter().getCount() == 6);
		for (int i = 0; i < 6; i++) {
			assertFalse(((CustomCheckBox) lv.getAdapter().getView(i, null, lv).findViewById(R.id.ccb_selected)).isChecked());
		}
	}

	/** J27: the city SearchLocationActivity returns (its pick: PickersTest) becomes the service area. */
	@Test
	public void setsServiceCity() {
		final ServiceInfoActivity act = open();
		waitFor(() -> text(act, R.id.tv_location).equals("深圳市"));
		act.findViewById(R.id.rl_location).performClick();
		Intent it = started();
		assertEquals(SearchLocationActivity.class.getName(), it.getComponent().getClassName());
		assertEquals("服务城市", it.getStringExtra("title"));

		// A canceled result, even one with an empty return extra, leaves the shown city unchanged.
		shadowOf(act).receiveResult(it, Activity.RESULT_CANCELED, new Intent().putExtra("return", ""));
		assertEquals("深圳市", text(act, R.id.tv_location));

		String city = "{\"locality\":\"广州市\"}";
		// On OK, the des extra is what the screen shows, while the return JSON is what gets saved.
		shadowOf(act).receiveResult(it, Activity.RESULT_OK, new Intent().putExtra("return", city).putExtra("des", "广州"));
		assertEquals("广州", text(act, R.id.tv_location));
		waitFor(() -> "更新地点成功".equals(toast()));
		// The single picked city replaces the whole range as a one-element JSON array.
		assertEquals("[" + city + "]", Store.get().accountBySn("10001").serviceRange);
		// A new instance reads the saved range and shows its locality field rather than the des
		// text.
		final ServiceInfoActivity again = Robolectric.buildActivity(ServiceInfoActivity.class).setup().get();
		waitFor(() -> text(again, R.id.tv_location).equals("广州市"));
	}
}
