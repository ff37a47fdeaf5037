/*
 * Drives the guide's home screen under Robolectric through the me tab. It checks that the personal
 * centre shows the profile loaded from the server and that the verification row opens the
 * verification manager with both flags set. It then checks that a profile changed through the API
 * appears after a pause and resume. Last, a failed load shows a tappable failure overlay, and a
 * tap loads again once the serial is valid.
 */
package jobs.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import cn.cydalin.client.expert.HomeActivity;
import cn.cydalin.client.expert.R;
import cn.cydalin.client.expert.me.VerifyManageActivity;
import cn.cydalin.client.traveller.init.GlobalParams;

import com.loopj.android.http.RequestParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MeTest extends MeBase {

	/** J22: tab 3 of HomeActivity shows name and introduction from /users/user_index, again on each resume. */
	@Test
	public void personalCenter() {
		// This first activity is only built, not set up, so login has a context; the screen under
		// test is built afterwards and starts already logged in.
		login(Robolectric.buildActivity(HomeActivity.class).get(), GUIDE);
		bindIm();
		ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
		final HomeActivity act = home.get();
		// Selecting the me tab starts the load; the short idle lets the tab switch run before the
		// introduction text is polled.
		act.findViewById(R.id.nvbar_me).performClick();
		idleFor(100);
		waitFor(() -> text(act, R.id.traveller_center_introduce).equals("自我介绍: 深圳本地人，带团十年，熟悉吃喝玩乐。"));
		assertEquals("王导", text(act, R.id.traveller_center_uname));

		act.findViewById(R.id.rl_auth_manage).performClick();
		Intent verify = started();
		assertEquals(VerifyManageActivity.class.getName(), verify.getComponent().getClassName());
		// getBooleanExtra defaults to false, so a missing extra fails this assertion just as a
		// false one does.
		assertTrue(verify.getBooleanExtra("isPhoneVerify", false) && verify.getBooleanExtra("isOfflineVerify", false));

		RequestParams p = new RequestParams();
		p.put("first_name", "王大导");
		p.put("gender", "m");
		p.put("description", "新介绍");
		assertEquals("0", call("/account/update-basic-profile", p).getString("ret"));
		// Pausing and resuming the same controller reloads the centre, which is why the new name
		// appears without rebuilding the activity.
		home.pause().resume();
		waitFor(() -> text(act, R.id.traveller_center_uname).equals("王大导"));
		assertEquals("自我介绍: 新介绍", text(act, R.id.traveller_center_introduce));

		// check: a failed load shows the failure overlay, a tap on it loads again
		View page = act.findViewById(R.id.traveller_center_uname);
		// The loop climbs from the name view through its parents until an ancestor contains the
		// overlay, so the overlay found belongs to the page holding the name.
		while (page.findViewById(R.id.rl_load_failure) == null) {
			page = (View) page.getParent();
		}
		final View failure = page.findViewById(R.id.rl_load_failure);
		// With the serial set to 99999, the load on resume is expected to fail and show the
		// overlay.
		GlobalParams.cydalin_sn = "99999";
		home.pause().resume();
		waitFor(() -> failure.getVisibility() == View.VISIBLE);
		GlobalParams.cydalin_sn = "";
		failure.performClick(); // no serial: the failure overlay again, not an endless progress bar
		assertEquals(View.VISIBLE, failure.getVisibility());
		// Restoring serial 10001 and resetting the name through the API lets the next tap succeed;
		// the wait needs both the reloaded name and a hidden overlay.
		GlobalParams.cydalin_sn = "10001";
		p.put("first_name", "王导");
		call("/account/update-basic-profile", p);
		failure.performClick();
		waitFor(() -> text(act, R.id.traveller_center_uname).equals("王导") && failure.getVisibility() != View.VISIBLE);
	}
}
