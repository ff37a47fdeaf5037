package support;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import cc.cydalin.http.client.core.HttpClientApplication;
import cn.cydalin.client.traveller.init.GlobalParams;

import com.brivazo.tt.imlib.service.IMService;
import com.cydalin.client.common.util.LoginHelper;
import com.cydalin.client.listener.LoginListener;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.Stubs;

/**
 * Base of the job tests: stand-ins started once per JVM and reset to the seed before each test, main-looper
 * waits, following started activities, binding IMService, and a real login through the app's LoginHelper.
 * Subclasses carry {@code @RunWith(RobolectricTestRunner.class)}.
 */
public abstract class AppTest {
    public static final String GUIDE = "13800000001", PASSWORD = "123456";

    protected Application app;

    @BeforeClass
    public static void stubs() {
        Stubs.start();
    }

    @Before
    public void reset() {
        Stubs.reset();
        app = RuntimeEnvironment.getApplication();
        GlobalParams.isLogin = false;
    }

    /** Runs the main looper until the condition holds (HTTP and IM callbacks arrive from other threads). */
    public static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        if (!done.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    /** Lets posted work and delays up to the given time run. */
    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The text of the latest toast, or null. */
    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The activity the app started last, as an intent; null if none. */
    public Intent started() {
        return shadowOf(app).getNextStartedActivity();
    }

    /** Creates and resumes the activity that the app started last. */
    public Activity follow() {
        Intent next = started();
        if (next == null) {
            throw new AssertionError("no activity started");
        }
        try {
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
        final boolean[] done = new boolean[2];
        LoginHelper.getInstance(host, (HttpClientApplication) app).loginByUserName(user, PASSWORD, new LoginListener() {
            public void onLoginSuccess(String result) {
                done[0] = true;
            }

            public void onLoginFailure(String error) {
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

            public void onLoginFailure(String error) {
            }

            public void onGetBaseInfoOk(String result) {
                done[1] = true;
            }
        });
        waitFor(() -> done[1]);
    }
}
