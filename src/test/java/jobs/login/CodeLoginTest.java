/*
 * Drives the code-based flows end to end in Robolectric: SMS-code login, password reset and
 * registration. Each test goes through real screens by clicking labelled buttons and typing into
 * fields, then waits on UI or global state to settle. The login and reset screens are reached from
 * LoginActivity through fromLogin, and registration starts its own screen. The tests check what
 * the user sees (toasts, dialogs, counters) and what the app keeps (GlobalParams, the Store
 * account, the IM login). The last test checks that RegisterActivity's static count stops changing
 * once its screen is destroyed.
 */
package jobs.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.cydalin.client.expert.HomeActivity;
import cn.cydalin.client.expert.R;
import cn.cydalin.client.expert.login.ForgetPasswordActivity;
import cn.cydalin.client.expert.login.LoginActivity;
import cn.cydalin.client.expert.login.LoginDynamicActivity;
import cn.cydalin.client.expert.login.RegisterActivity;
import cn.cydalin.client.traveller.init.GlobalParams;

import com.brivazo.tt.imlib.IMLoginManager;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stub.api.Account;
import stub.api.Store;
import support.AppTest;

@RunWith(RobolectricTestRunner.class)
public class CodeLoginTest extends AppTest {

	/**
	 * Replaces the whole text of an EditText found by id, which is how every form field here is
	 * filled.
	 */
	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Binds IM before the login screen exists and then clicks a link on it. The activity returned
	 * is whatever follow() yields afterwards, and callers assert its class.
	 */
	private Activity fromLogin(String link) {
		bindIm();
		clickText(Robolectric.buildActivity(LoginActivity.class).setup().get(), link);
		return follow();
	}

	/** J6: phone, then the SMS code: login, IM login, Home. */
	@Test
	public void dynamicLogin() {
		Activity a = fromLogin("动态密码登录");
		assertEquals(LoginDynamicActivity.class, a.getClass());
		type(a, R.id.et_username, "12345678901");
		clickText(a, "下一步");
		assertEquals("手机号码格式不正确", toast());
		type(a, R.id.et_username, GUIDE);
		clickText(a, "下一步");
		// The code field's frame becomes visible only after the server has accepted the phone and
		// sent a code, so waiting on it orders the dialog check after the request.
		waitFor(() -> a.findViewById(R.id.fl_consum_number).isShown());
		assertTrue(dialogText().contains("动态密码已发送到手机号：+86" + GUIDE));
		ShadowDialog.getLatestDialog().dismiss();
		clickText(a, "下一步");
		assertEquals("请输入手机收到的验证码", toast());
		type(a, R.id.et_consume, sms(GUIDE));
		clickText(a, "下一步");
		// The new screen, the finish and the IM login can complete in any order, so all three are
		// awaited before anything is asserted.
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null && a.isFinishing() && IMLoginManager.instance().isLoggined());
		assertEquals(HomeActivity.class.getName(), started().getComponent().getClassName());
		assertTrue(GlobalParams.isLogin);
	}

	/** J6: base info before the IM login result: the screen waits for it, then Home opens. */
	@Test
	public void dynamicLoginWaitsForIm() throws Exception {
		Activity a = fromLogin("动态密码登录");
		type(a, R.id.et_username, GUIDE);
		clickText(a, "下一步");
		waitFor(() -> a.findViewById(R.id.fl_consum_number).isShown());
		ShadowDialog.getLatestDialog().dismiss();
		// Reflection reaches the private field. Clearing it means no IM login result can be on
		// hand when the base info arrives, which is the case this test needs.
		Field im = LoginDynamicActivity.class.getDeclaredField("imLoginMgr");
		im.setAccessible(true);
		im.set(a, null); // the IM login starts late, below
		// Cleared so the wait below can only pass once the base info has been fetched again after
		// the code is sent.
		GlobalParams.account_firstname = null;
		type(a, R.id.et_consume, sms(GUIDE));
		clickText(a, "下一步");
		waitFor(() -> "王导".equals(GlobalParams.account_firstname));
		// Base info alone does not end the screen: it stays open until the IM login below
		// succeeds.
		assertFalse(a.isFinishing());
		// Starts the IM login with the session's sn and token that the code login has just set,
		// and only then is Home expected.
		IMLoginManager.instance().login(GlobalParams.cydalin_sn, GlobalParams.login_token);
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null && a.isFinishing());
		assertEquals(HomeActivity.class.getName(), started().getComponent().getClassName());
	}

	/** J7: code, then a new password (confirmed) replaces the old one. */
	@Test
	public void forgetPassword() {
		Activity a = fromLogin("忘记密码?");
		assertEquals(ForgetPasswordActivity.class, a.getClass());
		type(a, R.id.et_username, GUIDE);
		clickText(a, "下一步");
		waitFor(() -> a.findViewById(R.id.et_password).isShown());
		// This dialog has a space after "+86", unlike the dynamic-login dialog. Each screen's
		// exact text is matched.
		assertTrue(dialogText().contains("验证码已发送到手机号：+86 " + GUIDE));
		ShadowDialog.getLatestDialog().dismiss();
		type(a, R.id.et_verify_code, sms(GUIDE));
		type(a, R.id.et_password, "abc123");
		// A confirmation that differs by one character triggers the mismatch toast before any
		// request is made.
		type(a, R.id.et_confirm_password, "abc124");
		clickText(a, "下一步");
		assertEquals("两次输入密码不一致", toast());
		type(a, R.id.et_confirm_password, "abc123");
		clickText(a, "下一步");
		waitFor(() -> dialogText().contains("密码重成置成功，请记住新密码"));
		// The OK button's id comes from the custom component library's R, not from the app's R.
		ShadowDialog.getLatestDialog().findViewById(com.zenravik.custom.component.R.id.bt_ok).performClick();
		assertTrue(a.isFinishing());
		// Account sn "10001" in Store now holds the new password, which shows the reset reached
		// the server side.
		assertEquals("abc123", Store.get().accountBySn("10001").password);
	}

	/** J8: phone, then the code: the account is made, /users/show ends the login, then Home opens and stays. */
	@Test
	public void register() {
		bindIm();
		Activity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		// This number is refused by the phone format check, while "16612345678" below passes it.
		type(a, R.id.et_username, "12612345678");
		clickText(a, "下一步");
		assertEquals("手机号码格式不正确", toast());
		String phone = "16612345678";
		type(a, R.id.et_username, phone);
		clickText(a, "下一步");
		waitFor(() -> a.findViewById(R.id.fl_consum_number).isShown());
		// The sent notice appears in the view with id forgetButton, with a space after "+86".
		assertEquals("密码已发送到手机号：+86 " + phone, ((TextView) a.findViewById(R.id.forgetButton)).getText().toString());
		// The timer text ending in the resend suffix shows that the countdown has started ticking.
		waitFor(() -> ((TextView) a.findViewById(R.id.timer)).getText().toString().endsWith("秒 重新发送"));
		type(a, R.id.et_consume, sms(phone));
		clickText(a, "下一步");
		// The register screen finishes itself once the account is made and the login is complete.
		waitFor(a::isFinishing);
		assertEquals("恭喜您成为同游网会员！", toast());
		Activity home = follow();
		assertEquals(HomeActivity.class, home.getClass());
		assertFalse(home.isFinishing()); // logged in as it opens
		Account made = Store.get().accountBySn(GlobalParams.cydalin_sn);
		assertEquals(phone, made.phone);
		// A new account's first name is the last four digits of its phone: "16612345678" gives
		// "5678".
		assertEquals("5678", made.firstName);
		assertTrue(GlobalParams.isLogin);
		// The phone entry block is hidden once the code step is reached, and it stays hidden on
		// the finished screen.
		assertEquals(View.GONE, a.findViewById(R.id.phone_layout).getVisibility());
	}

	/** J8: the countdown ends with its screen. */
	@Test
	public void registerCountdownEndsWithScreen() throws Exception {
		ActivityController<RegisterActivity> c = Robolectric.buildActivity(RegisterActivity.class).setup();
		type(c.get(), R.id.et_username, "13812345678");
		clickText(c.get(), "下一步");
		waitFor(() -> ((TextView) c.get().findViewById(R.id.timer)).getText().toString().endsWith("秒 重新发送"));
		// Runs the whole teardown so that anything tied to the screen's lifecycle stops.
		c.pause().stop().destroy();
		// The short sleep and the zero-length idle let any tick that was already posted run, so
		// the count read next is settled.
		Thread.sleep(100);
		idleFor(0);
		int left = RegisterActivity.count;
		// A 2.1-second wall-clock wait. If the countdown were still running, the static count
		// would differ afterwards.
		long end = System.currentTimeMillis() + 2100;
		waitFor(() -> System.currentTimeMillis() > end);
		assertEquals(left, RegisterActivity.count);
	}
}
