/*
 * Robolectric tests for the trip detail page and the image pager it opens. Each test opens the
 * page for trip 101 and waits for its asynchronous loads. It then checks view text and the Intent
 * each tapped view starts, reading it with started() or following it into a live activity. The
 * pager tests drive page changes, taps, failed loads and recreation. The last test covers a
 * missing trip id and the purchase button before and after login.
 */
package jobs.pages;

import static jobs.pages.Pages.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import cn.cydalin.client.common.activity.BrowseImagePagerActivity;
import cn.cydalin.client.common.activity.ProductDetailActivity;
import cn.cydalin.client.common.activity.SelectStartDatesActivity;
import cn.cydalin.client.common.entity.ProductDetailEnty;
import cn.cydalin.client.expert.login.LoginActivity;
import cn.cydalin.client.expertmain.ExpertDetailActivity;
import cn.cydalin.client.expertmain.ProductCommentActivity;
import cn.cydalin.client.traveller.init.GlobalParams;

import com.cydalin.client.lib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import support.AppTest;

/** J50 ProductDetailActivity, J51 BrowseImagePagerActivity. */
@RunWith(RobolectricTestRunner.class)
public class ProductDetailTest extends AppTest {

    /**
     * With a null id no extra is set, and the page answers with an error dialog.
     */
    private ProductDetailActivity open(String id) {
        Intent in = new Intent(app, ProductDetailActivity.class);
        if (id != null) {
            in.putExtra("product_id", id);
        }
        return Robolectric.buildActivity(ProductDetailActivity.class, in).setup().get();
    }

    @Test
    public void showsTripCommentsExpertAndOpensTheirPages() {
        ProductDetailActivity a = open("101");
        // The comment count and the expert name come from separate loads, so the wait needs both.
        waitFor(() -> text(a, R.id.tv_comment_count).contains("2") && text(a, R.id.tv_user_name).length() > 0);
        assertEquals("深圳一日游", text(a, R.id.travel_detail_content));
        assertEquals("2-6", text(a, R.id.travel_people_num));
        assertEquals("莲花山公园南门", text(a, R.id.tv_gather_place));
        assertEquals("王导", text(a, R.id.tv_user_name));
        assertEquals("游客点评  2", text(a, R.id.tv_comment_count));
        assertEquals("火锅很好吃。", text(a, R.id.tv_content1));
        assertEquals("王导讲解很有趣！", text(a, R.id.tv_content2));
        // Tapping the header row expands the detail content.
        click(a, R.id.product_detail_relativelayout);
        assertEquals(View.VISIBLE, a.findViewById(R.id.product_detail_content_linearlayout).getVisibility());

        click(a, R.id.rl_btn_right);
        // The started Intent is a chooser wrapping the share Intent in EXTRA_INTENT. Its subject
        // is the trip title plus a fixed suffix, and its text ends with the trip's preview path.
        Intent share = ((Intent) started().getParcelableExtra(Intent.EXTRA_INTENT));
        assertEquals("深圳一日游--同游网", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("/tourism_product/preview/101"));

        click(a, R.id.tv_comment_count);
        Intent comments = started();
        assertEquals(ProductCommentActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals("101", comments.getStringExtra("product_id"));
        click(a, R.id.expert_avatar_layout);
        Intent expert = started();
        assertEquals(ExpertDetailActivity.class.getName(), expert.getComponent().getClassName());
        assertEquals("10001", expert.getStringExtra("cydalin_sn"));
        click(a, R.id.ll_look_group_dates);
        Intent dates = started();
        assertEquals(SelectStartDatesActivity.class.getName(), dates.getComponent().getClassName());
        // The dates page receives the whole product entity as a Serializable, not just the id.
        assertEquals("101", ((ProductDetailEnty) dates.getSerializableExtra("product")).product_id);

        // J51: the picture node opens the pager; "n/total", a tap closes it
        ListView nodes = (ListView) a.findViewById(R.id.travel_circle_product_listView);
        // populateItems makes the ListView create its rows, so child 2, the picture node, exists
        // to be clicked.
        shadowOf(nodes).populateItems();
        nodes.getChildAt(2).findViewById(R.id.imageview).performClick();
        BrowseImagePagerActivity pager = (BrowseImagePagerActivity) follow();
        idleFor(100);
        // The index label is set after posted work runs, hence the 100 ms idle. It reads
        // position/total, starting at 1.
        assertEquals("1/2", text(pager, R.id.tv_index));
        ViewPager pages = (ViewPager) pager.findViewById(R.id.pager);
        pages.setCurrentItem(1);
        idleFor(100);
        assertEquals("2/2", text(pager, R.id.tv_index));
        View photo = pages.getChildAt(1);
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart make a tap; the 500 ms idle lets the
        // pager react and finish.
        photo.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
        photo.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, 50, 0));
        idleFor(500);
        assertTrue(pager.isFinishing());
    }

    /** J51: an image that fails ends the progress; turning the device keeps the images. */
    @Test
    public void failedImageEndsProgressAndRotationKeepsImages() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // A file path under the API base that the server does not serve, so both image loads fail.
        String missing = System.getProperty("api.base.url") + "/stub/files/missing.jpg";
        BrowseImagePagerActivity.lanuch(host, new String[] {missing, missing}, 0);
        // Builds the pager from the exact Intent lanuch started.
        ActivityController<BrowseImagePagerActivity> pager = Robolectric.buildActivity(BrowseImagePagerActivity.class, started()).setup();
        waitFor(() -> "加载失败".equals(toast()));
        assertEquals(View.GONE, pager.get().findViewById(R.id.rl_progress_layout).getVisibility());
        // recreate runs a configuration change; the adapter must still hold both URLs afterwards.
        pager.recreate();
        assertEquals(2, ((ViewPager) pager.get().findViewById(R.id.pager)).getAdapter().getCount());
    }

    @Test
    public void noIdClosesAndAnExpertCannotBuy() {
        ProductDetailActivity none = open(null);
        // The error dialog's text begins with its title line; pressing OK finishes the page.
        assertTrue(dialogText().startsWith("访问错误\n"));
        Pages.confirmDialog();
        assertTrue(none.isFinishing());

        ProductDetailActivity a = open("101");
        waitFor(() -> text(a, R.id.travel_detail_content).length() > 0);
        click(a, R.id.tv_pay);
        assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());
        // Once isLogin is true, pay no longer opens login. It shows a toast refusing the purchase
        // instead.
        GlobalParams.isLogin = true;
        click(a, R.id.tv_pay);
        assertEquals("您是达人，不能购买行程！", toast());
    }
}
