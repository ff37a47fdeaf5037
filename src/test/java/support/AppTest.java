/*
 * Gives the job tests a fresh app state and helpers that work on Robolectric's main looper.
 * Stubs.start runs before each test class and reset before each test, and the @After methods drain
 * pending HTTP replies and drop IM receivers and bindings. Helpers that read the screen throw if a
 * view is missing or of another type. waitFor counts such RuntimeExceptions as not yet done, so
 * those helpers can be polled while data loads. Failures surface as AssertionError.
 */
package support;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cc.cydalin.http.client.core.ClientHttpUtil;
import cc.cydalin.http.client.core.HttpClientApplication;
import cn.cydalin.client.entity.AppAccount;
import cn.cydalin.client.traveller.init.GlobalParams;

import com.alibaba.fastjson.JSON;
import com.brivazo.tt.imlib.IMLoginManager;
import com.brivazo.tt.imlib.service.IMService;
import com.brivazo.tt.ui.utils.IMServiceHelper;
import com.cydalin.client.common.util.LoginHelper;
import com.cydalin.client.listener.LoginListener;
import com.loopj.android.http.AsyncHttpClient;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.Stubs;

/**
 * Base of the job tests: stand-ins started once per JVM and reset to the seed before each test, main-looper
 * waits, following started activities, binding IMService, and a real login through the app's LoginHelper.
 * Subclasses carry {@code @RunWith(RobolectricTestRunner.class)}.
 */
public abstract class AppTest {
    /**
     * PASSWORD is sent by every login call; GUIDE is an account name for subclasses to log in
     * with.
     */
    public static final String GUIDE = "13800000001", PASSWORD = "123456";

    protected Application app;

    @BeforeClass
    public static void stubs() {
        Stubs.start();
    }

    @Before
    public void reset() {
        IMLoginManager.instance().shutdown();
        Stubs.reset();
        app = RuntimeEnvironment.getApplication();
        GlobalParams.isLogin = false;
        GlobalParams.account_is_kicked = false;
        // Saved accounts are wiped so that no earlier login is restored in this test.
        AppAccount.getAppAccountsDao(app).deleteAll();
    }

    /** Lets the HTTP replies still under way reach this test's screens, not the next test's. */
    @After
    public void settleHttp() throws ReflectiveOperationException {
        // client is a private static field, read by reflection; it stays null until a request
        // creates it, and then there is nothing to wait for.
        Field client = ClientHttpUtil.class.getDeclaredField("client");
        client.setAccessible(true);
        if (client.get(null) != null) {
            ThreadPoolExecutor pool = (ThreadPoolExecutor) ((AsyncHttpClient) client.get(null)).getThreadPool();
            // Both checks are needed, since a reply from a worker thread still has to run on the
            // main looper before the screens see it.
            waitFor(() -> pool.getActiveCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
        }
    }

    /** Ends the IM binding and receivers of this test's application (IMServiceHelper keeps them in statics). */
    @After
    public void unbindIm() {
        new IMServiceHelper().unregisterActions(app);
        new IMServiceHelper().unbindService(app);
    }

    /**
     * Runs the main looper until the condition holds (HTTP and IM callbacks arrive from other threads). While
     * waiting, a condition that throws (a row of a list that is reloading) does not hold yet; at the end it throws.
     */
    public static void waitFor(BooleanSupplier done) {
        // The deadline is 15 seconds of wall-clock time, not looper time, because the replies come
        // from real threads.
        long end = System.currentTimeMillis() + 15_000;
        while (!holds(done)) {
            // Past the deadline the condition is called once more outside holds, so an exception
            // it throws surfaces in place of a bare timeout.
            if (System.currentTimeMillis() > end && !done.getAsBoolean()) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static boolean holds(BooleanSupplier done) {
        // Only RuntimeException is swallowed; an AssertionError from the condition ends the wait
        // at once.
        try {
            return done.getAsBoolean();
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** Lets posted work and delays up to the given time run. */
    public static void idleFor(long millis) {
        // The looper clock moves forward by that span and every task due by then runs, so
        // postDelayed work is reached without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The text of the latest toast, or null. */
    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The texts of the latest dialog (title, content, buttons), one a line; empty if none. */
    public static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null ? "" : texts(d.getWindow().getDecorView(), new StringBuilder()).toString();
    }

    private static StringBuilder texts(View v, StringBuilder out) {
        // isShown leaves out views that are gone, invisible or under a hidden parent, so hidden
        // buttons do not appear.
        if (v instanceof TextView && v.isShown()) {
            out.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
        return out;
    }

    /** Taps the first shown view of the activity whose text is the given one (buttons without an id). */
    public static void clickText(Activity a, String text) {
        View v = find(a.getWindow().getDecorView(), text);
        if (v == null) {
            throw new AssertionError("no view with text " + text);
        }
        v.performClick();
    }

    private static View find(View v, String text) {
        // The whole text must match exactly, not just a part of it, and only among shown views;
        // the first match in depth-first order wins.
        if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The code the API stand-in sent by SMS to the mobile (stub-only /stub/sms). */
    public static String sms(String mobile) {
        // The mobile goes into the query unencoded; if api.base.url is unset, the
        // MalformedURLException, an IOException, becomes an AssertionError.
        try (InputStream in = new URL(System.getProperty("api.base.url") + "/stub/sms?mobile=" + mobile).openStream()) {
            return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getString("code");
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The text of the TextView with this id inside a view (a row) or a screen. */
    public static String text(View v, int id) {
        // A missing id gives NullPointerException and a view of another type gives
        // ClassCastException, both RuntimeExceptions that waitFor treats as not yet holding.
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    public static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** The list's own adapter, without its pull-to-refresh header (and footers). */
    public static ListAdapter rows(ListView list) {
        ListAdapter a = list.getAdapter();
        // ListView wraps its adapter in HeaderViewListAdapter once headers or footers are added;
        // unwrapping makes index 0 the first data row.
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    public static ListAdapter rows(Activity a, int listId) {
        return rows((ListView) a.findViewById(listId));
    }

    /** Item row i of a list, made by its own adapter. */
    public static View row(ListView list, int i) {
        // A null convertView makes the adapter build a fresh view each call, separate from the
        // child the list displays.
        return rows(list).getView(i, null, list);
    }

    public static View row(Activity a, int listId, int i) {
        return row((ListView) a.findViewById(listId), i);
    }

    /** The activity the app started last, as an intent; null if none. */
    public Intent started() {
        // Robolectric removes the intent it returns, so each call gives the next started activity,
        // and a call after follow sees only later starts.
        return shadowOf(app).getNextStartedActivity();
    }

    /** Creates and resumes the activity that the app started last. */
    public Activity follow() {
        Intent next = started();
        if (next == null) {
            throw new AssertionError("no activity started");
        }
        try {
            // The class comes from the intent's explicit component, and an intent without one
            // fails with NullPointerException; setup runs create, start and resume before
            // returning.
            return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Creates IMService and answers bindService with its binder, as the system would. */
    public IMService bindIm() {
        IMService service = Robolectric.buildService(IMService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, IMService.class),
                service.onBind(new Intent(app, IMService.class)));
        return service;
    }

    /** Logs in through LoginHelper.loginByUserName (token, /account/login, saved account) and /users/show. */
    public void login(Activity host, String user) {
        // Index 0 is set on login success and index 1 on base info; an array lets the anonymous
        // listeners and the lambdas share them.
        final boolean[] done = new boolean[2];
        LoginHelper.getInstance(host, (HttpClientApplication) app).loginByUserName(user, PASSWORD, new LoginListener() {
            public void onLoginSuccess(String result) {
                done[0] = true;
            }

            public void onLoginFailure(String error) {
                // The callback runs on the main looper inside waitFor's idle call, outside holds,
                // so this error ends the test rather than being swallowed.
                throw new AssertionError(error);
            }

            public void onGetBaseInfoOk(String result) {
                done[1] = true;
            }
        });
        waitFor(() -> done[0]);
        LoginHelper.getInstance(host, (HttpClientApplication) app).getUserBaseInfo(new LoginListener() {
            public void onLoginSuccess(String result) {
            }

            // Failures here are ignored, so a failing base-info request shows up as a timeout at
            // the last wait.
            public void onLoginFailure(String error) {
            }

            public void onGetBaseInfoOk(String result) {
                done[1] = true;
            }
        });
        waitFor(() -> done[1]);
    }
}
