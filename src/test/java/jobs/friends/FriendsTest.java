/*
 * Robolectric tests of the friend features: a request sent from another guide's page that reaches
 * the receiver's new-friends list, a refused request to an existing friend, approving a request,
 * the empty-list tips, and adding a friend by SMS code. Each test logs in through the inherited
 * login helper with a phone number, builds activities, drives them with clicks and uses waitFor so
 * assertions run only after the background loads have updated the views. The Store singleton holds
 * the account and friend data the screens load, so a test can also check a server-side effect
 * directly.
 */
package jobs.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.cydalin.client.common.activity.AplyFriendActivity;
import cn.cydalin.client.expert.AddFriendByMsgActivity;
import cn.cydalin.client.expert.NewFriendListActivity;
import cn.cydalin.client.expert.R;
import cn.cydalin.client.expert.me.FriendListActivity;
import cn.cydalin.client.expertmain.ExpertDetailActivity;

import com.brivazo.tt.imlib.IMContactManager;
import com.brivazo.tt.imlib.IMLoginManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stub.api.Store;
import support.AppTest;

@RunWith(RobolectricTestRunner.class)
public class FriendsTest extends AppTest {
    /**
     * Phone number of the second guide; GUIDE, inherited from AppTest, is the first guide (sn
     * 10001). This account starts with no friends and no requests, which emptyListsShowTheirTips
     * relies on.
     */
    static final String GUIDE2 = "13800000002";

    /**
     * Runs the activity through create, start and resume before returning it. A bare Activity
     * opened this way only serves as the context passed to login.
     */
    static <T extends Activity> T open(Class<T> cls) {
        return Robolectric.buildActivity(cls).setup().get();
    }

    /**
     * Collects the user-name text of each adapter row in adapter order, so an index into the
     * result is also an index for row().
     */
    static List<String> names(ListView lv) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < rows(lv).getCount(); i++) {
            names.add(text(row(lv, i), R.id.tv_user_name));
        }
        return names;
    }

    /** J42: 李导 asks 王导 from his page; the request reaches 王导's new-friends list (J37). */
    @Test
    public void friendRequestReachesTheOtherAccount() {
        // Logs in as the second guide before the page opens, so the request is sent from that
        // account.
        login(open(Activity.class), GUIDE2);
        // The cydalin_sn extra selects the page of account sn 10001, the first guide.
        Activity page = Robolectric.buildActivity(ExpertDetailActivity.class,
                new Intent(app, ExpertDetailActivity.class).putExtra("cydalin_sn", "10001")).setup().get();
        // The profile loads asynchronously; clicking before the name appears would act on a page
        // with no account loaded.
        waitFor(() -> "王导".equals(text(page, R.id.tv_user_name)));
        page.findViewById(R.id.tv_attent).performClick();
        // follow() hands back the activity that the click on tv_attent started, here the request
        // form.
        AplyFriendActivity apply = (AplyFriendActivity) follow();
        ((TextView) apply.findViewById(R.id.et_des)).setText("我是李导，交个朋友");
        View send = apply.findViewById(R.id.rl_btn_right);
        send.performClick();
        View ok = apply.findViewById(R.id.rl_send_ok);
        // rl_send_ok becomes visible only after the send succeeds. The tip colour on tv_right and
        // a 1500 ms vibration are then checked as the sent-state feedback.
        waitFor(() -> ok.getVisibility() == View.VISIBLE);
        assertEquals(apply.getResources().getColor(R.color.tip_color),
                ((TextView) apply.findViewById(R.id.tv_right)).getCurrentTextColor());
        assertEquals(1500, shadowOf((Vibrator) apply.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        // Clearing the recorded dialog first lets assertNull prove that the second click raised no
        // dialog, instead of finding an earlier one.
        ShadowDialog.reset();
        send.performClick(); // blocked: no second request
        assertNull(ShadowDialog.getLatestDialog());

        // Switches the login to the receiving guide, reusing the form as context, so the
        // new-friends list is read from the other side.
        login(apply, GUIDE);
        NewFriendListActivity list = open(NewFriendListActivity.class);
        ListView lv = list.findViewById(R.id.ddlistView);
        // The count of 2 includes one request already seeded for this account, so the new request
        // must sit at row 0.
        waitFor(() -> rows(lv).getCount() == 2); // newest first: 李导's, then 小红's
        View r = row(lv, 0);
        assertEquals("李导", text(r, R.id.tv_user_name));
        assertEquals("我是李导，交个朋友", text(r, R.id.tv_msg_content));
    }

    /** J42 check: asking an account that is already a friend fails with a dialog, and may be retried. */
    @Test
    public void friendRequestToAFriendFails() {
        login(open(Activity.class), GUIDE);
        // Both ends of the request are passed as extras, skipping the detail page; the target
        // 20001 is already a friend of 10001.
        AplyFriendActivity apply = Robolectric.buildActivity(AplyFriendActivity.class,
                new Intent(app, AplyFriendActivity.class).putExtra("from_user_id", "10001").putExtra("to_user_id", "20001"))
                .setup().get();
        apply.findViewById(R.id.rl_btn_right).performClick();
        // Only the dialog's first line is matched, so the rest of the message may vary.
        waitFor(() -> dialogText().startsWith("好友申请失败\n"));
        // rl_send_ok stays GONE, so the form never reaches its sent state and the button can be
        // pressed again.
        assertEquals(View.GONE, apply.findViewById(R.id.rl_send_ok).getVisibility());
    }

    /** J37 and J36: 王导 approves 小红's request; both are friends and 小红 is in his friend list; a tap opens the chat. */
    @Test
    public void approvingARequestMakesFriends() {
        login(open(Activity.class), GUIDE);
        IMContactManager contacts = IMContactManager.instance();
        IMLoginManager.instance().login("10001", "lt10001");
        waitFor(() -> contacts.findContact("u20001") != null);
        assertNull(contacts.findContact("u20002"));
        NewFriendListActivity list = open(NewFriendListActivity.class);
        ListView lv = list.findViewById(R.id.ddlistView);
        waitFor(() -> rows(lv).getCount() == 1);
        View r = row(lv, 0);
        assertEquals("我是小红，想请您带我逛深圳", text(r, R.id.tv_msg_content));
        assertEquals(View.VISIBLE, r.findViewById(R.id.tv_agree).getVisibility());
        // The confirmation dialog's title prefix is the signal that the approval has completed.
        r.findViewById(R.id.tv_agree).performClick();
        waitFor(() -> dialogText().startsWith("好友验证\n"));
        // The row is fetched again because the adapter rebinds it after the status change.
        r = row(lv, 0);
        assertEquals(View.GONE, r.findViewById(R.id.tv_agree).getVisibility());
        assertEquals("已通过", text(r, R.id.tv_ignor));
        // Checks the Store directly: the approval is recorded on the requester's side as well.
        assertTrue(Store.get().friendIds("u20002").contains("u10001"));
        waitFor(() -> contacts.findContact("u20002") != null); // the IM contacts were fetched again

        FriendListActivity friends = open(FriendListActivity.class);
        ListView fl = friends.findViewById(R.id.ddlistView);
        // Two friends: the one present before plus the newly approved one.
        waitFor(() -> rows(fl).getCount() == 2);
        int hit = names(fl).indexOf("小红");
        assertTrue(hit >= 0);
        // Positions passed to performItemClick are one more than the index used by row(), as in
        // OrdersTest, so hit + 1 selects the matching row.
        fl.performItemClick(row(fl, hit), hit + 1, 0);
        Intent chat = started();
        // The chat screen is compared by class name string only.
        assertEquals("com.brivazo.tt.ui.activity.MessageActivity", chat.getComponent().getClassName());
        assertEquals("u20002", chat.getStringExtra("session_id"));
    }

    /** J36 and J37 checks: an account with no friends and no requests sees the two empty tips. */
    @Test
    public void emptyListsShowTheirTips() {
        login(open(Activity.class), GUIDE2);
        FriendListActivity friends = open(FriendListActivity.class);
        View tip = friends.findViewById(R.id.rl_nodata_tip);
        waitFor(() -> tip.getVisibility() == View.VISIBLE);
        // The tip text is looked up from the decor view, the whole window.
        assertEquals("您还没有好友,赶快邀请吧！", text(friends.getWindow().getDecorView(), R.id.tv_nodata_tip));
        NewFriendListActivity requests = open(NewFriendListActivity.class);
        View tip2 = requests.findViewById(R.id.rl_nodata_tip);
        waitFor(() -> tip2.getVisibility() == View.VISIBLE);
        assertEquals("没收到好友申请哦", text(requests.getWindow().getDecorView(), R.id.tv_nodata_tip));
    }

    /** J41: a friend by SMS: checks, the code and its countdown, then the dialog; the friend is in J36's list; the countdown ends with the screen. */
    @Test
    public void friendBySms() {
        // The first guide adds the second guide by SMS code.
        login(open(Activity.class), GUIDE);
        ActivityController<AddFriendByMsgActivity> screen = Robolectric.buildActivity(AddFriendByMsgActivity.class).setup();
        AddFriendByMsgActivity a = screen.get();
        TextView phone = a.findViewById(R.id.et_phone_num), get = a.findViewById(R.id.tv_auth_code);
        get.performClick();
        // Both input checks toast synchronously, without a server call, so no wait is needed: an
        // empty number first, then an 11-digit number in the wrong format.
        assertEquals("请输入手机号", toast());
        phone.setText("12345678901");
        get.performClick();
        assertEquals("手机号格式不对", toast());
        phone.setText("17700000002"); // a 17x number is asked for (not registered at the stand-in)
        get.performClick();
        // The unregistered-number answer comes from the server, so it is waited for.
        waitFor(() -> "该手机号还未注册".equals(toast()));
        // Submitting without a code is refused before any request is sent.
        a.findViewById(R.id.tv_submit).performClick();
        assertEquals("请输入验证码", toast());
        phone.setText(GUIDE2);
        get.performClick();
        waitFor(() -> "验证码已发送".equals(toast()));
        // The button label turns into a countdown of remaining seconds, so the test waits for a
        // digits-then-suffix label such as 59 followed by the suffix.
        waitFor(() -> get.getText().toString().matches("\\d+秒 重新发送"));
        ((TextView) a.findViewById(R.id.et_auth_code)).setText(sms(GUIDE2));
        a.findViewById(R.id.tv_submit).performClick();
        waitFor(() -> dialogText().startsWith("您和李导已成为好友\n"));
        // Confirming the success dialog must finish the screen.
        ShadowDialog.getLatestDialog().findViewById(com.zenravik.custom.component.R.id.bt_ok).performClick();
        assertTrue(a.isFinishing());
        // Takes the screen through pause, stop and destroy, after which its countdown must stop
        // touching the label.
        screen.pause().stop().destroy();
        // soon gives a tick already in progress at destroy 200 ms to land; later adds 1500 ms,
        // more than one second, during which a seconds countdown still running would change the
        // label.
        long soon = System.currentTimeMillis() + 200, later = soon + 1500;
        waitFor(() -> System.currentTimeMillis() > soon); // a tick under way at destroy lands
        String left = get.getText().toString();
        waitFor(() -> System.currentTimeMillis() > later);
        assertEquals(left, get.getText().toString());
        ListView fl = open(FriendListActivity.class).findViewById(R.id.ddlistView);
        waitFor(() -> rows(fl).getCount() == 2);
        // The new friend appears beside the existing one in the friend list.
        assertTrue(names(fl).contains("李导"));
    }
}
