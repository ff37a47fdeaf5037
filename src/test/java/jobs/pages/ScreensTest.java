/*
 * Robolectric tests for screens reached without extras, the web view page and the map list
 * screens. The web test logs in through the login screen first, so the session cookie saved by
 * PersistentCookieStore can be compared with what the WebView's CookieManager holds. The camera
 * test invokes the chrome client's file chooser by reflection and answers the chooser with a
 * data-less result. The map tests count the rows of both map lists and read the first embedded
 * map's centre.
 */
package jobs.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;

import cn.cydalin.client.common.activity.OverseasExpertActivity;
import cn.cydalin.client.common.activity.UserInfoActivity;
import cn.cydalin.client.common.activity.WebViewActivity;
import cn.cydalin.client.expert.login.LoginActivity;
import cn.cydalin.client.expert.test.MapListActivity;
import cn.cydalin.client.expert.test.MapListActivity2;

import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.brivazo.tt.ui.activity.MainActivity;
import com.cydalin.client.lib.R;
import com.loopj.android.http.PersistentCookieStore;

import org.apache.http.cookie.Cookie;
import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import support.AppTest;

/** J59 screens without callers, J64 WebViewActivity, J65 map list test screens. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest extends AppTest {

    @Test
    public void pagesWithoutCallersOpen() {
        // These screens open with no extras and do not finish on create.
        assertFalse(Robolectric.buildActivity(UserInfoActivity.class).setup().get().isFinishing());
        OverseasExpertActivity overseas = Robolectric.buildActivity(OverseasExpertActivity.class).setup().get();
        assertTrue(((WebView) overseas.findViewById(R.id.webview)).getSettings().getJavaScriptEnabled());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Connecting the IM service and delivering a message-received action leave the main screen
        // open.
        main.onIMServiceConnected();
        main.onAction("com.brivazo.tt.imlib.action.msg.recv", new Intent(), null);
        assertFalse(main.isFinishing());
    }

    @Test
    public void webPageGetsSessionCookieAndBackWalksHistory() {
        bindIm();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(cn.cydalin.client.expert.R.id.et_username)).setText(GUIDE);
        ((EditText) login.findViewById(cn.cydalin.client.expert.R.id.et_password)).setText(PASSWORD);
        login.findViewById(cn.cydalin.client.expert.R.id.btn_login).performClick();
        waitFor(login::isFinishing);
        String session = null;
        // Keeps the value of the last cookie named app_session, or null if there is none.
        for (Cookie c : new PersistentCookieStore(app).getCookies()) {
            session = c.getName().equals("app_session") ? c.getValue() : session;
        }
        Intent in = new Intent(app, WebViewActivity.class).putExtra("url", "https://m.cydalin.cn/recruit").putExtra("title", "申请达人");
        WebViewActivity a = Robolectric.buildActivity(WebViewActivity.class, in).setup().get();
        assertEquals("申请达人", text(a, R.id.tv_top_bar_title));
        WebView web = a.getWebView();
        assertEquals("https://m.cydalin.cn/recruit", web.getUrl());
        // The WebView's cookie jar for the domain carries the same session value the login stored.
        assertTrue(CookieManager.getInstance().getCookie("cydalin.cn").contains("app_session=" + session));

        // The client handles the link inside the same WebView, so its URL becomes the form page.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://m.cydalin.cn/recruit/form");
        assertEquals("https://m.cydalin.cn/recruit/form", web.getUrl());
        // the engine's history of the two pages
        shadowOf(web).pushEntryToHistory("https://m.cydalin.cn/recruit");
        shadowOf(web).pushEntryToHistory("https://m.cydalin.cn/recruit/form");
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(a.isFinishing());

        // Without a url extra the page finishes.
        assertTrue(Robolectric.buildActivity(WebViewActivity.class).setup().get().isFinishing());
    }

    /** A camera app that answers with an intent without data still hands the photo to the page. */
    @Test
    public void cameraPhotoReachesThePage() throws Exception {
        Intent in = new Intent(app, WebViewActivity.class).putExtra("url", "https://m.cydalin.cn/recruit");
        WebViewActivity a = Robolectric.buildActivity(WebViewActivity.class, in).setup().get();
        WebChromeClient chrome = shadowOf(a.getWebView()).getWebChromeClient();
        // Calls openFileChooser(ValueCallback) by reflection through the client's runtime class,
        // with setAccessible so the call is allowed.
        Method open = chrome.getClass().getMethod("openFileChooser", ValueCallback.class);
        open.setAccessible(true);
        Uri[] chosen = new Uri[1];
        open.invoke(chrome, (ValueCallback<Uri>) uri -> chosen[0] = uri);
        Intent chooser = shadowOf(a).getNextStartedActivityForResult().intent;
        // The first initial intent of the chooser is the camera capture intent, which carries the
        // photo's EXTRA_OUTPUT Uri.
        Intent capture = (Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        // A result Intent with no data; the page must fall back to the capture Uri and pass it to
        // the callback.
        shadowOf(a).receiveResult(chooser, Activity.RESULT_OK, new Intent());
        assertNotNull(chosen[0]);
        assertEquals(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT), chosen[0]);
    }

    @Test
    public void mapListsShowTheirRows() {
        MapListActivity2 maps = Robolectric.buildActivity(MapListActivity2.class).setup().get();
        // The second map list has 100 rows. The first row's map view is visible and centred near
        // 22.4898, 113.9156, within 0.001.
        assertEquals(100, rows(maps, R.id.ddlistView).getCount());
        View first = row(maps, R.id.ddlistView, 0);
        View mmv = first.findViewById(cn.cydalin.client.expert.R.id.mmv);
        assertEquals(View.VISIBLE, mmv.getVisibility());
        LatLng at = ((MapView) mmv.findViewById(R.id.map)).getMap().getCameraPosition().target;
        assertEquals(22.489775, at.latitude, 0.001);
        assertEquals(113.915628, at.longitude, 0.001);

        MapListActivity plain = Robolectric.buildActivity(MapListActivity.class).setup().get();
        // The plain map list has 50 rows, and its first row can be created.
        assertEquals(50, rows(plain, R.id.ddlistView).getCount());
        assertNotNull(row(plain, R.id.ddlistView, 0));
    }
}
