/*
 * Checks HomeActivity's bottom tabs, the double-back exit and the logout from the Me tab. home()
 * first logs the guide in on the account and IM sides and then opens Home. shownTab finds which
 * tab's fragment is visible by probing one view from each fragment, and it asserts that only one
 * is. The logout test then follows the logout to LoginActivity and restarts the app from
 * SplashActivity to prove that no auto-login happens.
 */
package jobs.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import cn.cydalin.client.entity.AppAccount;
import cn.cydalin.client.expert.HomeActivity;
import cn.cydalin.client.expert.R;
import cn.cydalin.client.expert.init.SplashActivity;
import cn.cydalin.client.expert.login.LoginActivity;
import cn.cydalin.client.expert.login.LoginOrRegisterActivity;
import cn.cydalin.client.traveller.init.GlobalParams;

import com.brivazo.tt.imlib.IMLoginManager;
import com.loopj.android.http.PersistentCookieStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import support.AppTest;

@RunWith(RobolectricTestRunner.class)
public class HomeTest extends AppTest {
	// a view of each tab's fragment, in tab order: home, chat, orders, me
	private static final int[] TAB_VIEWS = { R.id.tv_service_city, R.id.ContactListView, R.id.order_main_fragment, R.id.rl_logout };
	/**
	 * Parallel to TAB_VIEWS: index i of each array is the same tab. These are the nav buttons that
	 * get clicked.
	 */
	private static final int[] TABS = { R.id.nvbar_home, R.id.nvbar_msg, R.id.nvbar_order, R.id.nvbar_me };

	/**
	 * Logs in through LoginOrRegisterActivity and then over IM as sn "10001", and waits for the IM
	 * login before Home is created so Home starts logged in.
	 */
	private HomeActivity home() {
		bindIm();
		login(Robolectric.buildActivity(LoginOrRegisterActivity.class).setup().get(), GUIDE);
		IMLoginManager.instance().login("10001", "lt10001");
		waitFor(() -> IMLoginManager.instance().isLoggined());
		return Robolectric.buildActivity(HomeActivity.class).setup().get();
	}

	/**
	 * Returns the index of the visible tab, or -1. A fragment that has not been attached has no
	 * view yet, hence the null check before isShown.
	 */
	private static int shownTab(Activity home) {
		int shown = -1;
		for (int i = 0; i < TAB_VIEWS.length; i++) {
			if (home.findViewById(TAB_VIEWS[i]) != null && home.findViewById(TAB_VIEWS[i]).isShown()) {
				// Fails if a second tab view is also shown, so the result is never ambiguous.
				assertEquals("one tab shown", -1, shown);
				shown = i;
			}
		}
		return shown;
	}

	/**
	 * Each tab shows its fragment; once logged out, a tab that needs a login opens LoginOrRegisterActivity;
	 * on the home tab back twice exits.
	 */
	@Test
	public void tabsSwitch() {
		HomeActivity home = home();
		assertEquals(0, shownTab(home));
		// Visits every tab, goes back to home and then jumps straight to Me, ending with Me shown.
		for (int i : new int[] { 1, 2, 3, 0, 3 }) {
			home.findViewById(TABS[i]).performClick();
			waitFor(() -> shownTab(home) == i); // chat and me show their content once loaded
			assertTrue(home.findViewById(TABS[i]).isSelected());
		}
		// Dropping the flag by hand acts as a logout without any server call.
		GlobalParams.isLogin = false;
		home.findViewById(R.id.nvbar_home).performClick();
		// Going home first makes the orders click a real tab change. Orders needs a login, so it
		// opens LoginOrRegisterActivity while home stays shown.
		home.findViewById(R.id.nvbar_order).performClick();
		assertEquals(LoginOrRegisterActivity.class, follow().getClass());
		assertEquals(0, shownTab(home));
		home.onBackPressed();
		assertEquals("再按一次返回键退出应用", toast());
		assertFalse(home.isFinishing());
		home.onBackPressed();
		assertTrue(home.isFinishing());
	}

	/** J9: logout from Me: session, cookies and IM ended, LoginActivity with the name; the next start does not log in. */
	@Test
	public void logout() {
		HomeActivity home = home();
		// Checked before the logout so that the empty store afterwards shows the logout cleared
		// the cookies.
		assertFalse(new PersistentCookieStore(app).getCookies().isEmpty());
		home.findViewById(R.id.nvbar_me).performClick();
		// Gives the Me fragment time to attach so that its logout row can be found.
		idleFor(100);
		home.findViewById(R.id.rl_logout).performClick();
		waitFor(home::isFinishing);
		assertFalse(GlobalParams.isLogin);
		assertFalse(IMLoginManager.instance().isLoggined());
		assertTrue(new PersistentCookieStore(app).getCookies().isEmpty());
		// Flag 1 on the saved account is what keeps the next splash from auto-logging in, as the
		// restart below checks.
		assertEquals(1, (int) AppAccount.getAppAccountsDao(app).loadAll().get(0).getCustom_logout());
		Activity login = follow();
		assertEquals(LoginActivity.class, login.getClass());
		// The login screen is prefilled with the phone of the account that logged out.
		assertEquals(GUIDE, ((EditText) login.findViewById(R.id.et_username)).getText().toString());

		Robolectric.buildActivity(SplashActivity.class).setup();
		// Idles past the splash delay. The first screen opened closes itself, and the next is
		// LoginOrRegisterActivity.
		idleFor(3000);
		assertTrue(follow().isFinishing());
		assertEquals(LoginOrRegisterActivity.class, follow().getClass());
		assertFalse(GlobalParams.isLogin);
	}
}
