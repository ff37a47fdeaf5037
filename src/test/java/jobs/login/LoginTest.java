/*
 * Covers the password login screen and its entry screen. This includes the recruit link, the
 * double-back exit, refused and accepted passwords, and how saved accounts in the AppAccount table
 * change. It also covers IM-side events: an IM login failure, a kick-out caused by a second raw
 * socket logging in as the same account, and the order of IM broadcasts when a logout happens
 * inside a broadcast receiver. Saved accounts are inserted with a logout flag of 1, and the tests
 * read it back to see whether the account was saved for auto-login.
 */
package jobs.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.EditText;

import cn.cydalin.client.common.activity.WebViewActivity;
import cn.cydalin.client.entity.AppAccount;
import cn.cydalin.client.expert.HomeActivity;
import cn.cydalin.client.expert.R;
import cn.cydalin.client.expert.login.LoginActivity;
import cn.cydalin.client.expert.login.LoginOrRegisterActivity;
import cn.cydalin.client.traveller.init.GlobalParams;

import com.brivazo.tt.imlib.IMLoginManager;
import com.brivazo.tt.imlib.IMManager;
import com.brivazo.tt.imlib.proto.LoginPacket;

import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import support.AppTest;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppTest {

	/** J3: login opens LoginActivity, register the recruit page; back twice exits. */
	@Test
	public void loginOrRegister() {
		// The IM service must be bound before screens that talk to it are created.
		bindIm();
		Activity a = Robolectric.buildActivity(LoginOrRegisterActivity.class).setup().get();
		clickText(a, "申请成为达人");
		// The web intent is only inspected, not launched, so the same screen can go on to the
		// login click.
		Intent web = started();
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("申请达人", web.getStringExtra("title"));
		assertTrue(web.getStringExtra("url").startsWith("http"));
		clickText(a, "登录");
		assertEquals(LoginActivity.class, follow().getClass());
		// A fresh instance makes sure the double-back count starts from zero.
		a = Robolectric.buildActivity(LoginOrRegisterActivity.class).setup().get();
		a.onBackPressed();
		assertEquals("再按一次返回键退出应用", toast());
		assertFalse(a.isFinishing());
		a.onBackPressed();
		assertTrue(a.isFinishing());
	}

	/** J4: name prefilled; empty and wrong password refused, nothing saved; the right one saves the account, logs in over IM, opens Home. */
	@Test
	public void passwordLogin() {
		bindIm();
		// The arguments are no id, the guide phone, sn "10001", token "lt10001" and logout flag 1,
		// which getCustom_logout reads back.
		AppAccount.getAppAccountsDao(app).insert(new AppAccount(null, GUIDE, "10001", "lt10001", 1));
		Activity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		EditText name = a.findViewById(R.id.et_username), password = a.findViewById(R.id.et_password);
		assertEquals(GUIDE, name.getText().toString());
		// An empty password is refused on the device, with no request made.
		a.findViewById(R.id.btn_login).performClick();
		assertEquals("请输入用户名或密码", toast());
		password.setText("654321");
		a.findViewById(R.id.btn_login).performClick();
		// The wrong password needs a server round trip, so the toast is awaited rather than
		// asserted at once.
		waitFor(() -> "用户名或密码错误".equals(toast()));
		assertEquals(1, (int) AppAccount.getAppAccountsDao(app).loadAll().get(0).getCustom_logout()); // not saved: no auto-login
		password.setText(PASSWORD);
		a.findViewById(R.id.btn_login).performClick();
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null && a.isFinishing() && IMLoginManager.instance().isLoggined());
		assertEquals(HomeActivity.class.getName(), started().getComponent().getClassName());
		assertTrue(GlobalParams.isLogin);
		assertEquals("王导", GlobalParams.account_firstname);
		AppAccount saved = AppAccount.getAppAccountsDao(app).loadAll().get(0);
		assertEquals("10001", saved.getUserSN());
		// The flag drops to 0 on success, which marks the account for auto-login on the next
		// start.
		assertEquals(0, (int) saved.getCustom_logout());
	}

	/** J4: an IM login that fails after the account login says so. */
	@Test
	public void imLoginFailureIsShown() {
		bindIm();
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Calls the screen's broadcast handler directly with an IM login result that carries an
		// error code. No real IM failure is needed.
		a.onAction("com.brivazo.tt.imlib.action.login.result", new Intent().putExtra("login_error_code", 4), null);
		assertEquals("登录消息服务器失败", toast());
	}

	/** J4 check: a traveller account is refused with a notice; the saved guide account stays. */
	@Test
	public void refusedTravellerKeepsSavedAccount() {
		bindIm();
		// The saved guide account is there before the traveller tries to log in, so the check
		// below shows it was not overwritten.
		AppAccount.getAppAccountsDao(app).insert(new AppAccount(null, GUIDE, "10001", "lt10001", 1));
		Activity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) a.findViewById(R.id.et_username)).setText("13900000001");
		((EditText) a.findViewById(R.id.et_password)).setText(PASSWORD);
		a.findViewById(R.id.btn_login).performClick();
		waitFor(() -> dialogText().contains("您不是同游网城市达人"));
		assertEquals("10001", AppAccount.getAppAccountsDao(app).loadAll().get(0).getUserSN());
	}

	/** J5: the same account logs in elsewhere: Home logs out and opens LoginActivity with the kick-out notice, once. */
	@Test
	public void kickOut() throws Exception {
		bindIm();
		login(Robolectric.buildActivity(LoginOrRegisterActivity.class).setup().get(), GUIDE);
		IMLoginManager.instance().login("10001", "lt10001");
		waitFor(() -> IMLoginManager.instance().isLoggined());
		Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// A second socket to the IM server's port, taken from the im.server.port system property,
		// sends a login for the same account. That is the login elsewhere that triggers the
		// kick-out.
		try (Socket elsewhere = new Socket("127.0.0.1", Integer.getInteger("im.server.port"))) {
			elsewhere.getOutputStream().write(new LoginPacket("10001", "lt10001").encode().array());
			// Awaited while the socket is still open, because the kick-out is what the second
			// login causes.
			waitFor(() -> GlobalParams.account_is_kicked);
		}
		assertFalse(GlobalParams.isLogin);
		assertFalse(IMLoginManager.instance().isLoggined());
		Intent login = started();
		assertEquals("kickout", login.getStringExtra("login_type"));
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// Opens LoginActivity with the kick-out intent so that its notice dialog appears.
		Robolectric.buildActivity(LoginActivity.class, login).setup();
		assertTrue(dialogText().contains("您已在其他手机登录。如非本人操作，请及时修改密码。"));
		assertEquals(1, (int) AppAccount.getAppAccountsDao(app).loadAll().get(0).getCustom_logout());
		// handled once: a later kick-out notice to Home starts no logout
		IMLoginManager.instance().setLogoutByUserOrTickOut(false);
		IMLoginManager.instance().login("10001", "lt10001");
		waitFor(() -> IMLoginManager.instance().isLoggined());
		((HomeActivity) home).onAction("com.brivazo.tt.imlib.action.login.kickout", new Intent(), null);
		assertFalse(IMLoginManager.instance().isLogoutByUserOrTickOut());
	}

	/** A logout inside a receiver of an IM broadcast: its own broadcast waits until that one has reached every receiver. */
	@Test
	public void logoutInsideABroadcastWaitsForIt() throws Exception {
		bindIm();
		IMLoginManager.instance().login("10001", "lt10001");
		waitFor(() -> IMLoginManager.instance().isLoggined());
		List<String> seen = new ArrayList<>();
		// The priority 10 receiver logs out while the kick-out broadcast is still being delivered.
		// The priority 0 receivers record the order in which they see kickout and logout.
		receive("login.kickout", 10, () -> IMLoginManager.instance().logOut());
		receive("login.kickout", 0, () -> seen.add("kickout"));
		receive("login.logout", 0, () -> seen.add("logout"));
		try (Socket elsewhere = new Socket("127.0.0.1", Integer.getInteger("im.server.port"))) {
			elsewhere.getOutputStream().write(new LoginPacket("10001", "lt10001").encode().array());
			// The socket stays open until both broadcasts have been recorded.
			waitFor(() -> seen.size() == 2);
		}
		// Kickout before logout shows the nested logout's broadcast was held until the kick-out
		// had reached the lower-priority receiver.
		assertEquals(List.of("kickout", "logout"), seen);
	}

	/**
	 * Registers an app-only receiver for one IM action with the given priority and runs then on
	 * each delivery. A higher priority is delivered first when receivers are ordered.
	 */
	private void receive(String action, int priority, Runnable then) {
		IntentFilter filter = new IntentFilter(IMManager.ACTION_PREFIX + action);
		filter.setPriority(priority);
		app.registerReceiver(new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				then.run();
			}
		}, filter, Context.RECEIVER_NOT_EXPORTED);
	}
}
