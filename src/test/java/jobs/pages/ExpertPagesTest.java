/*
 * Robolectric tests for the expert profile page, the page that shows its verification checks and
 * the expert's trip list, all fed by Store data. Each test builds an activity from an Intent and
 * uses waitFor until asynchronous loads fill the views. It then asserts on view text and on the
 * Intent the page starts next, read with started() or turned into a live activity with follow().
 * The last test logs in as GUIDE, which switches the add-friend button from opening the login page
 * to chat or friend-request flows.
 */
package jobs.pages;

import static jobs.pages.Pages.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;

import cn.cydalin.client.common.activity.AplyFriendActivity;
import cn.cydalin.client.common.entity.CityInfo;
import cn.cydalin.client.expert.login.LoginActivity;
import cn.cydalin.client.expertmain.ExpertCommentActivity;
import cn.cydalin.client.expertmain.ExpertDetailActivity;
import cn.cydalin.client.expertmain.ExpertProductListActivity;
import cn.cydalin.client.expertmain.ExpertVerifyOptionsActivity;
import cn.cydalin.client.traveller.init.GlobalParams;

import com.brivazo.tt.ui.activity.MessageActivity;
import com.cydalin.client.lib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.api.Store;
import support.AppTest;

/** J54 ExpertDetailActivity, J55 ExpertVerifyOptionsActivity, J56 ExpertProductListActivity (empty list). */
@RunWith(RobolectricTestRunner.class)
public class ExpertPagesTest extends AppTest {

    /**
     * Builds and sets up the detail page. With a null sn no extra is put, and the caller expects
     * the page to finish. With an sn it waits for the user name, since the profile arrives
     * asynchronously and later reads would otherwise see empty views.
     */
    private ExpertDetailActivity open(String sn) {
        Intent in = new Intent(app, ExpertDetailActivity.class);
        if (sn != null) {
            in.putExtra("cydalin_sn", sn);
        }
        ExpertDetailActivity a = Robolectric.buildActivity(ExpertDetailActivity.class, in).setup().get();
        if (sn != null) {
            waitFor(() -> text(a, R.id.tv_user_name).length() > 0);
        }
        return a;
    }

    /**
     * Reads the drawable resource the ImageView was created from through its Robolectric shadow,
     * so a test can tell an "ok" icon from a "no" icon without comparing bitmaps.
     */
    private static int icon(android.app.Activity a, int id) {
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void profileTripReviewAndTheirPages() {
        // Without an sn the page has nothing to load and finishes during creation.
        assertTrue(open(null).isFinishing());

        ExpertDetailActivity a = open("10001");
        // open() only waits for the name, so the location is waited for on its own before it is
        // read.
        waitFor(() -> text(a, R.id.tv_location).length() > 0);
        assertEquals("王导", text(a, R.id.tv_user_name));
        assertEquals("深圳市", text(a, R.id.tv_location));
        assertEquals("男", text(a, R.id.tv_gender));
        assertEquals("32", text(a, R.id.tv_age));
        assertEquals("导游", text(a, R.id.tv_occupation));
        // Rating is a float, so it is compared with a 0.01 tolerance.
        assertEquals(4.5f, ((RatingBar) a.findViewById(R.id.rtb_grade)).getRating(), 0.01);
        assertEquals("已通过2项认证", text(a, R.id.tv_verify_tip));
        assertEquals("他的行程 1", text(a, R.id.tv_lookall_product));
        assertEquals("深圳一日游", text(a, R.id.tv_product_title));
        // The comment count here, 2, is the same number later carried in the "commentdes" extra of
        // the reviews page.
        assertEquals("查看所有评价 2", text(a, R.id.tv_comment_btn));
        assertEquals("王导很专业，安排周到。", text(a, R.id.tv_comment));
        assertEquals("加为好友", text(a, R.id.tv_attent));
        // the header: the avatar, blurred
        ImageView header = (ImageView) a.findViewById(R.id.iv_mBlurredImage);
        // The blurred header appears only after the avatar image loads. The wait checks both that
        // a BitmapDrawable is set and that the page has applied alpha 78 to it.
        waitFor(() -> header.getDrawable() instanceof BitmapDrawable && header.getDrawable().getAlpha() == 78);

        // Still logged out here, so add friend leads to the login page instead of a friend
        // request.
        click(a, R.id.tv_attent);
        assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());
        click(a, R.id.tv_lookall_product);
        Intent trips = started();
        assertEquals(ExpertProductListActivity.class.getName(), trips.getComponent().getClassName());
        // The trip list receives the same sn the profile was opened with.
        assertEquals("10001", trips.getStringExtra("cydalin_sn"));
        click(a, R.id.tv_comment_btn);
        Intent reviews = started();
        assertEquals(ExpertCommentActivity.class.getName(), reviews.getComponent().getClassName());
        assertEquals("2条旅客评价", reviews.getStringExtra("commentdes"));

        // J55: both checks passed here
        click(a, R.id.tv_verify_tip);
        // For 10001 both icons are the "ok" variants, matching the two checks counted in the
        // verify tip above.
        ExpertVerifyOptionsActivity options = (ExpertVerifyOptionsActivity) follow();
        assertEquals(R.drawable.ic_verify_realname_ok, icon(options, R.id.iv_realname));
        assertEquals(R.drawable.ic_verify_phone_ok, icon(options, R.id.iv_phone));
        click(options, R.id.tv_close);
        assertTrue(options.isFinishing());

        // J56: a traveller without trips
        ExpertProductListActivity empty = Robolectric.buildActivity(ExpertProductListActivity.class,
                new Intent(app, ExpertProductListActivity.class).putExtra("cydalin_sn", "20001")).setup().get();
        // Account 20001 has no trips, so the no-data layout becomes visible in place of rows.
        waitFor(() -> empty.findViewById(R.id.rl_nodata_tip).getVisibility() == View.VISIBLE);
        assertEquals("还收到用户需求哦,点击刷新", text(empty, R.id.tv_nodata_tip));
    }

    /** A service range of two cities shows the first; empty parts drop with their bar. */
    @Test
    public void serviceRangeOfTwoCitiesShowsTheFirst() {
        // Builds a two-city range by joining 10002's range without its last character to 10001's
        // range without its first character, with a comma between. For example, "[A]" and "[B]"
        // would become "[A,B]". The page must then show the first city, the one from 10002.
        String guangzhou = Store.get().accountBySn("10002").serviceRange;
        String shenzhen = Store.get().accountBySn("10001").serviceRange;
        Store.get().accountBySn("10001").serviceRange = guangzhou.substring(0, guangzhou.length() - 1) + "," + shenzhen.substring(1);
        ExpertDetailActivity a = open("10001");
        waitFor(() -> text(a, R.id.tv_location).length() > 0);
        assertEquals("广州市", text(a, R.id.tv_location));

        CityInfo region = new CityInfo();
        region.setAdm_area("Guangdong");
        region.setCountry("China");
        // getFormatParams lower-cases the area and the country and joins them with '|'.
        assertEquals("guangdong|china", region.getFormatParams());
    }

    @Test
    public void friendGetsMessageAndCanBeRemoved() {
        ExpertDetailActivity host = open("10002");
        // Launched with false, false, the options page shows both "no" icons whatever the host
        // profile holds.
        ExpertVerifyOptionsActivity.lanuch(host, ExpertVerifyOptionsActivity.class, false, false);
        ExpertVerifyOptionsActivity options = (ExpertVerifyOptionsActivity) follow();
        assertEquals(R.drawable.ic_verify_realname_no, icon(options, R.id.iv_realname));
        assertEquals(R.drawable.ic_verify_phone_no, icon(options, R.id.iv_phone));
        // After logging in, account 20001 counts as a friend of u10001 in Store, so the button
        // offers to send a message.
        login(host, GUIDE);

        ExpertDetailActivity a = open("20001");
        assertEquals("发送信息", text(a, R.id.tv_attent));
        click(a, R.id.tv_attent);
        Intent chat = started();
        assertEquals(MessageActivity.class.getName(), chat.getComponent().getClassName());
        // The chat session id is the sn prefixed with "u".
        assertEquals("u20001", chat.getStringExtra("session_id"));

        // The right title button reveals the remove-friend icon.
        click(a, R.id.rl_btn_right);
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_cancel_attent).getVisibility());
        click(a, R.id.iv_cancel_attent);
        // Removal shows a dialog whose text begins with its title line. By then the button has
        // reverted and Store no longer lists the friendship.
        waitFor(() -> dialogText().startsWith("删除好友提示\n"));
        assertEquals("加为好友", text(a, R.id.tv_attent));
        assertFalse(Store.get().friendIds("u10001").contains("u20001"));

        click(a, R.id.tv_attent);
        Intent apply = started();
        assertEquals(AplyFriendActivity.class.getName(), apply.getComponent().getClassName());
        // The friend request goes from the logged-in GlobalParams.cydalin_sn to the bare sn 20001,
        // without the "u" prefix.
        assertEquals(GlobalParams.cydalin_sn, apply.getStringExtra("from_user_id"));
        assertEquals("20001", apply.getStringExtra("to_user_id"));
    }
}
