/*
 * Exercises shared building blocks one at a time under Robolectric with a bare Application: the
 * saved-account table reached through AppAccountDao, the JSON list parser, and several widgets
 * built in code (a list with a header and a load-more footer, a check box, a switch, an avatar, a
 * swipe strip and progress dots). Each test builds its own activity or DAO. It drives the piece
 * only through public calls, clicks or touch events, then checks listener counts or view state.
 * The tests share no state, and the account test empties its table before it ends.
 */
package com.cydalin.client.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import cn.cydalin.client.common.entity.SelectProductBean;
import cn.cydalin.client.db.dao.AppAccountDao;
import cn.cydalin.client.entity.AppAccount;

import com.cydalin.client.common.util.JsonListParser;
import com.cydalin.client.common.widget.CustomCheckBox;
import com.cydalin.client.common.widget.DropDownListView;
import com.cydalin.client.common.widget.ProccessTipView;
import com.cydalin.client.common.widget.SlidListerLayout;
import com.cydalin.client.common.widget.Switcher;
import com.cydalin.client.common.widget.UserAvatar;
import com.cydalin.client.lib.R;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** Rules of the shared pieces that the login and list jobs rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SharedRulesTest {

	/** The saved-account queries LoginHelper makes: newest row, logout flag update, delete all. */
	@Test
	public void accountStoreKeepsNewestAccount() throws Exception {
		// The DAO comes from the test application's context. Ids are passed as null, and the
		// newest-row check relies on the second insert getting the larger id.
		AppAccountDao dao = AppAccount.getAppAccountsDao(RuntimeEnvironment.getApplication());
		dao.insert(new AppAccount(null, "13800000001", "10001", "lt10001", 0));
		dao.insert(new AppAccount(null, "13800000002", "10002", "lt10002", 0));

		// latest() orders by id descending, so with the two rows above it returns the one inserted
		// second, with user sn 10002.
		AppAccount newest = latest(dao);
		assertEquals("10002", newest.getUserSN());
		newest.setCustom_logout(1);
		dao.update(newest);
		// Reads the newest row again through latest() and expects the logout flag to be 1.
		assertEquals(1, (int) latest(dao).getCustom_logout());

		// Id >= 0 matches every row with a non-negative id, so this empties the table without
		// detaching entities already loaded.
		dao.queryBuilder().where(AppAccountDao.Properties.Id.ge(0)).buildDelete()
				.executeDeleteWithoutDetachingEntities();
		// The same condition must now match no row.
		assertTrue(dao.queryBuilder().where(AppAccountDao.Properties.Id.ge(0)).list().isEmpty());
	}

	/**
	 * The newest saved account is the highest id among rows with id >= 0. list().get(0) throws on
	 * an empty table, so call it only after an insert.
	 */
	private static AppAccount latest(AppAccountDao dao) {
		return dao.queryBuilder().where(AppAccountDao.Properties.Id.ge(0))
				.orderDesc(AppAccountDao.Properties.Id).limit(1).list().get(0);
	}

	/** A list may come as an array or as an object of items; the 3-argument form reads a key. */
	@Test
	public void listParserReadsArrayOrObject() {
		JsonListParser<SelectProductBean> parser = new JsonListParser<SelectProductBean>();
		// In the two-argument form the whole string is a JSON array, and items keep array order,
		// so index 1 has id 8.
		List<SelectProductBean> fromArray = parser.parseJson2Array("[{\"id\":\"7\"},{\"id\":\"8\"}]",
				SelectProductBean.class);
		// The three-argument form reads the value under "data". Here that value is an object, and
		// each of its values becomes one item.
		List<SelectProductBean> fromObject = parser.parseJson2Array("data",
				"{\"ret\":\"0\",\"data\":{\"b\":{\"id\":\"9\"},\"a\":{\"id\":\"3\"}}}", SelectProductBean.class);
		assertEquals("8", fromArray.get(1).getId());
		assertEquals(2, fromObject.size());
		// The object's first written entry ("b", id 9) comes first, so items follow the order in
		// the text, not the sorted key order.
		assertEquals("9", fromObject.get(0).getId());
	}

	/** Lists sit under one header row; the load-more footer asks once per page, only while shown and allowed. */
	@Test
	public void listHeaderAndLoadMore() {
		// setup() takes the activity through create, start and resume, so widgets built on it have
		// a live context.
		Activity act = Robolectric.buildActivity(Activity.class).setup().get();
		DropDownListView list = new DropDownListView(act, null);
		list.setAdapter(new ArrayAdapter<String>(act, android.R.layout.simple_list_item_1, Arrays.asList("a", "b")));
		// Position 0 is the header, so the adapter's first item "a" sits at position 1.
		assertEquals("a", list.getItemAtPosition(1));
		// One-element arrays let the anonymous listeners count, because captured locals must be
		// effectively final.
		final int[] asked = {0};
		list.setOnLoadListener(new DropDownListView.OnLoadMoreListener() {
			public void onLoadMore() {
				asked[0]++;
			}
		});
		// With the header at 0 and the items at 1 and 2, the footer added here sits at adapter
		// position 3.
		list.addLoadMore();
		View footer = list.getAdapter().getView(3, null, list);
		footer.performClick();
		footer.performClick();
		// Two clicks while a load is still running give one request, because the second click
		// comes before onLoadMoreComplete.
		assertEquals(1, asked[0]);
		// Ending the load re-arms the footer. The next steps check that disallowing loading, and
		// then removing the footer, each keep a click from asking.
		list.onLoadMoreComplete();
		list.setCanLoadMore(false);
		footer.performClick();
		list.setCanLoadMore(true);
		list.removeLoadMore();
		footer.performClick();
		// The count is still 1: neither the click with loading disallowed nor the click after
		// removeLoadMore reached the listener.
		assertEquals(1, asked[0]);
	}

	/** Widgets built in code: a tapped box tells its listener once and shows its image; a disabled switch stays put. */
	@Test
	public void checkBoxAndSwitch() {
		Activity act = Robolectric.buildActivity(Activity.class).setup().get();
		// Made in code only, so any default image must come from the constructor and not from XML
		// attributes.
		CustomCheckBox box = new CustomCheckBox(act);
		final int[] told = {0};
		box.setOnCheckedChangeListener(new CustomCheckBox.OnCheckedChangeListener() {
			public void onCheckedChange(boolean isChecked) {
				told[0]++;
			}
		});
		// One click takes the box from unchecked to checked and fires the listener exactly once.
		box.performClick();
		assertTrue(box.isChecked());
		assertEquals(1, told[0]);
		// A drawable must be set after the click, so the checked state has an image to show.
		assertNotNull(box.getDrawable());

		Switcher sw = new Switcher(act);
		final boolean[] changed = {false};
		sw.setSwitchListener(new Switcher.SwitchListener() {
			public void onChange(boolean isChecked) {
				changed[0] = true;
			}
		});
		// The switch is disabled before the tap, so the click on its inner switch_rl layout must
		// not reach the listener.
		sw.enableSwitch(false);
		sw.findViewById(R.id.switch_rl).performClick();
		assertFalse(changed[0]);
	}

	/** An avatar built in code takes the size of its mode; a swipe over an empty strip is reported. */
	@Test
	public void avatarSizeAndSwipe() {
		Activity act = Robolectric.buildActivity(Activity.class).setup().get();
		// The size mode must set the inner rl_ic_layout width from the matching dimension
		// resource.
		UserAvatar avatar = new UserAvatar(act);
		avatar.setUserAvatarSizeMode(UserAvatar.IC_SIZE_BIG);
		// getDimension returns pixels as a float. The cast truncates it to compare with the int in
		// LayoutParams.width.
		int big = (int) act.getResources().getDimension(R.dimen.common_head_with_big);
		// Guards against a zero dimension, which would let the width check below pass trivially.
		assertTrue(big > 0);
		assertEquals(big, avatar.findViewById(R.id.rl_ic_layout).getLayoutParams().width);

		SlidListerLayout strip = new SlidListerLayout(act);
		final int[] left = {0};
		strip.setOnSlidListenner(new SlidListerLayout.OnSlidListenner() {
			public void onLeft() {
				left[0]++;
			}

			public void onRight() {
			}
		});
		// A down at x=100 followed by a move to x=50 20 ms later is a 50 px drag to the left. It
		// is expected to be reported once as onLeft.
		strip.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 10, 0));
		strip.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 50, 10, 0));
		assertEquals(1, left[0]);
	}

	/** The dots stop turning once the view leaves its screen. */
	@Test
	public void progressDotsStopWhenRemoved() throws InterruptedException {
		Activity act = Robolectric.buildActivity(Activity.class).setup().get();
		// The dots are attached and then removed at once, so the view's detach path runs before
		// any repeated step can advance.
		ProccessTipView dots = new ProccessTipView(act);
		ViewGroup content = (ViewGroup) act.findViewById(android.R.id.content);
		content.addView(dots);
		content.removeView(dots);
		// This real-time wait lets any delayed step posted on the main looper come due, and idle()
		// then runs every due message.
		Thread.sleep(700);
		shadowOf(Looper.getMainLooper()).idle();
		// count is private, so it is read by reflection. It must be back at 0 after removal.
		assertEquals(0, (int) ReflectionHelpers.getField(dots, "count"));
	}
}
