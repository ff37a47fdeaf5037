/*
 * Checks app start-up from SplashActivity: a fresh install with no saved account, a saved guide
 * account that logs in by token and over IM, the splash waiting for a late IM login, and a saved
 * traveller account that is refused. Each test prepares the saved-account state, runs the splash
 * and idles past its delay, then follows the screens it opened and checks GlobalParams, the cache
 * and the dialogs.
 */
package jobs.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import cc.cydalin.http.client.core.HttpClientApplication;

import cn.cydalin.client.entity.AppAccount;
import cn.cydalin.client.expert.HomeActivity;
import cn.cydalin.client.expert.init.SplashActivity;
import cn.cydalin.client.expert.login.LoginOrRegisterActivity;
import cn.cydalin.client.traveller.init.GlobalParams;
import cn.cydalin.config.CacheConfig;

import com.brivazo.tt.imlib.IMLoginManager;
import com.brivazo.tt.imlib.service.IMService;
import com.zenravik.custom.component.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import support.AppTest;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTest {

	/** J1: no saved account: IMService started, a token fetched, Home at 2 s, then LoginOrRegisterActivity. */
	@Test
	public void freshStartEndsOnLoginOrRegister() {
		// IMService is started before any activity is built. Reading it first also clears it from
		// the queue of started services.
		assertEquals(IMService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		bindIm();
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Idles past the 2-second splash delay. Home closes itself with no login and hands over to
		// LoginOrRegisterActivity.
		idleFor(3000);
		assertTrue(splash.isFinishing());
		Activity home = follow();
		assertEquals(HomeActivity.class, home.getClass());
		assertTrue(home.isFinishing());
		assertEquals(LoginOrRegisterActivity.class, follow().getClass());
		// The access token is fetched without blocking, so it is awaited last.
		waitFor(() -> ((HttpClientApplication) app).getAccessToken() != null);
	}

	/** J2: a saved account logs in by token and over IM; Home stays on the home tab. */
	@Test
	public void savedAccountLogsIn() {
		bindIm();
		login(Robolectric.buildActivity(LoginOrRegisterActivity.class).setup().get(), GUIDE);
		// Clears what the first login set, so the values checked below must have been restored by
		// the splash from the saved account.
		GlobalParams.isLogin = false;
		GlobalParams.cydalin_sn = "";
		Robolectric.buildActivity(SplashActivity.class).setup();
		// The IM login is awaited before idling so that Home opens on a logged-in session.
		waitFor(() -> IMLoginManager.instance().isLoggined());
		idleFor(3000);
		assertTrue(GlobalParams.isLogin);
		assertEquals("10001", GlobalParams.cydalin_sn);
		Activity home = follow();
		assertEquals(HomeActivity.class, home.getClass());
		assertFalse(home.isFinishing());
		// The app's own R is written out in full here because the imported R is the component
		// library's.
		assertTrue(home.findViewById(cn.cydalin.client.expert.R.id.nvbar_home).isSelected());
	}

	/** J2: long after boot too, the splash waits for the IM login, whose user it saves for chat. */
	@Test
	public void savedAccountWaitsForImLogin() {
		bindIm();
		login(Robolectric.buildActivity(LoginOrRegisterActivity.class).setup().get(), GUIDE);
		// Clears the stored chat id so the value read at the end can only come from this splash.
		CacheConfig.saveChatLiginId(app, null);
		idleFor(10_000);
		// Only create() is run, yet the splash still waits for the IM login and then finishes.
		Activity splash = Robolectric.buildActivity(SplashActivity.class).create().get();
		waitFor(splash::isFinishing);
		// For account sn "10001" the saved chat id is "u10001".
		assertEquals("u10001", CacheConfig.getChatLoginId(app));
	}

	/** J2 check: a saved traveller account is refused, the saved accounts go, Splash closes. */
	@Test
	public void savedTravellerIsRefused() {
		bindIm();
		// Flag 0 marks this saved traveller account for auto-login, so the splash tries it.
		AppAccount.getAppAccountsDao(app).insert(new AppAccount(null, "13900000001", "20001", "lt20001", 0));
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The title, tip and button ids come from the imported component library R.
		assertEquals("登陆提示", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
		assertTrue(((TextView) dialog.findViewById(R.id.tip_content)).getText().toString().startsWith("您不是同游网城市达人"));
		// The saved accounts are already gone while the dialog is still open.
		assertTrue(AppAccount.getAppAccountsDao(app).loadAll().isEmpty());
		dialog.findViewById(R.id.bt_no).performClick();
		assertTrue(splash.isFinishing());
		assertFalse(GlobalParams.isLogin);
		// Declining leaves no screen started: the splash only closes.
		assertNull(started());
	}
}
