/*
 * Helpers shared by the home-screen tests: opening HomeActivity as a logged-in guide, logging the
 * IM client in, simulating a pull-to-refresh gesture, reaching Store's private lists by reflection
 * and laying out detached rows. Tests take Store's monitor with synchronized(Store.get()) while
 * editing the lists that stub returns, then reload the screen to see the change.
 */
package jobs.home;

import android.view.MotionEvent;
import android.view.View;

import cn.cydalin.client.expert.HomeActivity;
import cn.cydalin.client.expert.login.LoginOrRegisterActivity;

import com.alibaba.fastjson.JSONArray;
import com.brivazo.tt.imlib.IMContactManager;
import com.brivazo.tt.imlib.IMLoginManager;
import com.cydalin.client.common.widget.DropDownListView;

import java.lang.reflect.Field;

import org.robolectric.Robolectric;

import stub.api.Store;

import support.AppTest;

/** Opens HomeActivity logged in as a guide; pulls a list; edits the API stand-in's lists. */
abstract class HomeBase extends AppTest {

	/**
	 * Order matters: IM is bound, then login runs with a throwaway activity as context, and only
	 * then is HomeActivity built, so it starts in the logged-in state.
	 */
	HomeActivity home(String phone) {
		bindIm();
		login(Robolectric.buildActivity(LoginOrRegisterActivity.class).setup().get(), phone);
		return Robolectric.buildActivity(HomeActivity.class).setup().get();
	}

	/** Logs the IM client in as the first guide and waits for the contacts (system "1002" among them). */
	static void imLogin() {
		IMLoginManager.instance().login("10001", "lt10001");
		// isLoggined alone is not enough; waiting for contact "1002" ensures the contact list has
		// arrived, which the IM push tests need.
		waitFor(() -> IMLoginManager.instance().isLoggined() && IMContactManager.instance().findContact("1002") != null);
	}

	/** Pulls the list down far enough and lets go. */
	static void pull(DropDownListView list) {
		// obtain(downTime, eventTime, action, x, y, meta): the finger goes down at y 10 and moves
		// to y 3000 at 10 and 20 ms, a 2990-pixel drag. Events go straight to onTouchEvent,
		// skipping the view's dispatch.
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 3000, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 3000, 0));
	}

	/** A list of the API stand-in's state (requests, products, orders...), edited under its lock. */
	static JSONArray stub(String name) {
		try {
			// Reads the private field by name; a wrong name ends in an AssertionError wrapping
			// NoSuchFieldException. The returned array is the field's own object, so edits change
			// Store itself.
			Field f = Store.class.getDeclaredField(name);
			f.setAccessible(true);
			return (JSONArray) f.get(Store.get());
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Measures and lays out a row that is not in a list, as the list would. */
	static void lay(View v) {
		// Width is exactly 720 px and height unspecified, so the row takes its natural height;
		// layout then places it at the origin at that size, which nested views such as a tag
		// GridView need to create their children.
		v.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
	}

	static boolean shown(View v) {
		return v.getVisibility() == View.VISIBLE;
	}
}
