/*
 * Checks the guide's message tab. A traveller sends a text over a separate socket connection.
 * HomeActivity is then opened on the message page, and its list is polled until that session shows
 * with one unread. The test then checks the first row's nickname, last text and unread count,
 * checks that the fixed "新的朋友" entry is present, and checks where tapping each row leads.
 */
package im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import cn.cydalin.client.expert.HomeActivity;
import cn.cydalin.client.expert.NewFriendListActivity;
import cn.cydalin.client.expert.R;
import cn.cydalin.client.expert.im.adapter.ChatAdapter;
import cn.cydalin.client.traveller.init.GlobalParams;

import com.brivazo.tt.entity.RecentInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J43: the chat tab lists the guide's sessions; rows open the chat or the fixed screens. */
@RunWith(RobolectricTestRunner.class)
public class ChatFragmentTest extends ImTestBase {

	/**
	 * Linear search by nickname. It returns -1 when no row matches, so callers compare with >= 0.
	 */
	private static int row(ChatAdapter adapter, String name) {
		for (int i = 0; i < adapter.getCount(); i++) {
			if (name.equals(adapter.getItem(i).getNickname())) {
				return i;
			}
		}
		return -1;
	}

	@Test
	public void sessionsListedAndOpened() throws Exception {
		// The traveller connection closes right after sending, so the message must already be
		// stored for the guide.
		try (ImTestClient traveller = new ImTestClient("20001", "lt20001")) {
			traveller.send("u10001", "您好");
		}
		// Marks the app as logged in before HomeActivity is built.
		GlobalParams.isLogin = true;
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.switchPager(HomeActivity.PAGE_MSG);
		waitFor(() -> {
			ListView list = (ListView) home.findViewById(R.id.ContactListView);
			// The list may not exist yet while the page is still being set up, and a missing list
			// counts as not ready.
			int i = list == null ? -1 : row((ChatAdapter) list.getAdapter(), "小明");
			return i >= 0 && ((ChatAdapter) list.getAdapter()).getItem(i).getUnreadCount() == 1;
		});
		ListView lv = (ListView) home.findViewById(R.id.ContactListView);
		ChatAdapter adapter = (ChatAdapter) lv.getAdapter();
		// The new session is expected at the top of the list.
		RecentInfo first = adapter.getItem(0);
		assertEquals("小明", first.getNickname());
		assertEquals("您好", first.getLastContent());
		assertEquals(1, first.getUnreadCount());
		assertTrue(row(adapter, "新的朋友") >= 0);

		// Position 0 must open the chat screen with that session's id, u20001.
		lv.performItemClick(null, 0, 0);
		Intent chat = shadowOf(home).getNextStartedActivity();
		assertEquals("com.brivazo.tt.ui.activity.MessageActivity", chat.getComponent().getClassName());
		assertEquals("u20001", chat.getStringExtra("session_id"));

		// The fixed entry opens the new-friend list instead of a chat.
		lv.performItemClick(null, row(adapter, "新的朋友"), 0);
		assertEquals(NewFriendListActivity.class.getName(),
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}
}
