/*
 * Tests the comment lists for a product and for a guide against the server. Each list pages in two
 * comments showing name, text, a relative time and a rating, and close finishes the screen. An id
 * without comments shows the empty tip with close still visible. One test also checks that a
 * comment lacking its user binds into a recycled row, and that comments serialize.
 */
package jobs.pages;

import static jobs.pages.Pages.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;

import cn.cydalin.client.common.entity.Product_Comment;

import cn.cydalin.client.expertmain.ExpertCommentActivity;
import cn.cydalin.client.expertmain.ExpertCommentActivity2;
import cn.cydalin.client.expertmain.ProductCommentActivity;

import com.cydalin.client.lib.R;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import support.AppTest;

/** J52 ProductCommentActivity, J58 ExpertCommentActivity and ExpertCommentActivity2. */
@RunWith(RobolectricTestRunner.class)
public class CommentsTest extends AppTest {

    /**
     * Every screen gets its id under the key it reads, plus a commentdes extra that the product
     * screen shows as its count.
     */
    private <T extends Activity> T open(Class<T> cls, String key, String id) {
        Intent in = new Intent(app, cls).putExtra(key, id).putExtra("commentdes", "评论数2");
        return Robolectric.buildActivity(cls, in).setup().get();
    }

    @Test
    public void productCommentsArePagedAndCloseReturns() {
        ProductCommentActivity a = open(ProductCommentActivity.class, "product_id", "101");
        // Polls until both comments are in the adapter.
        waitFor(() -> rows(a, R.id.ddlistView).getCount() == 2);
        assertEquals("评论数2", text(a, R.id.tv_comment_count));
        View first = row(a, R.id.ddlistView, 0);
        assertEquals("小红", text(first, R.id.tv_user_name));
        assertEquals("火锅很好吃。", text(first, R.id.tv_content));
        // Times are shown as relative, so only the trailing 前 is checked.
        assertTrue(text(first, R.id.tv_time).endsWith("前"));
        click(a, R.id.tv_close);
        assertTrue(a.isFinishing());

        ProductCommentActivity none = open(ProductCommentActivity.class, "product_id", "102");
        waitFor(() -> none.findViewById(R.id.rl_nodata_tip).getVisibility() == View.VISIBLE);
        assertEquals("暂无收到用户评价", text(none, R.id.tv_nodata_tip));
        // The empty state keeps the close button visible, so the screen can still be left.
        assertTrue(none.findViewById(R.id.tv_close).isShown());
    }

    /** A comment without its user neither keeps a recycled row's user nor breaks serializing one with a user. */
    @Test
    public void commentWithoutUserClearsRecycledRowAndCommentsSerialize() throws Exception {
        ProductCommentActivity a = open(ProductCommentActivity.class, "product_id", "101");
        waitFor(() -> rows(a, R.id.ddlistView).getCount() == 2);
        // dataList is private, so reflection exposes the adapter's backing list; changes to it
        // show up in the next getView.
        Field field = ProductCommentActivity.class.getDeclaredField("dataList");
        field.setAccessible(true);
        List<Product_Comment> comments = (List<Product_Comment>) field.get(a);
        // Writing the first comment, which still has its user, must not throw.
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(comments.get(0));

        // Clearing the second comment's user sets up binding it into a view that already holds a
        // user.
        comments.get(1).user_detail = null;
        ListView list = (ListView) a.findViewById(R.id.ddlistView);
        // Passing row 0 as convertView makes the adapter reuse a view showing the first user, so
        // an empty name and a zero rating prove the fields were cleared.
        View recycled = rows(list).getView(1, row(list, 0), list);
        assertEquals("", text(recycled, R.id.tv_user_name));
        assertEquals(0f, ((RatingBar) recycled.findViewById(R.id.rtb_grade)).getRating(), 0.01);
    }

    @Test
    public void expertReviewsShowNameTimeTextAndRating() {
        // Both guide comment screens take the same extras and are checked the same way.
        for (Class<? extends Activity> cls : new Class[] {ExpertCommentActivity.class, ExpertCommentActivity2.class}) {
            Activity a = open(cls, "cydalin_sn", "10001");
            waitFor(() -> rows(a, R.id.ddlistView).getCount() == 2);
            View first = row(a, R.id.ddlistView, 0);
            assertEquals("小红", text(first, R.id.tv_user_name));
            assertEquals("行程不错，就是有点赶。", text(first, R.id.tv_content));
            assertTrue(text(first, R.id.tv_time).endsWith("前"));
            // The rating bar shows the stored grade, 4 here.
            assertEquals(4f, ((RatingBar) first.findViewById(R.id.rtb_grade)).getRating(), 0.01);
            click(a, R.id.tv_close);
            assertTrue(a.isFinishing());
        }
        Activity none = open(ExpertCommentActivity.class, "cydalin_sn", "20001");
        waitFor(() -> none.findViewById(R.id.rl_nodata_tip).getVisibility() == View.VISIBLE);
        assertEquals("暂无收到用户评价", text(none, R.id.tv_nodata_tip));
        assertTrue(none.findViewById(R.id.tv_close).isShown());
        // Unlike the close tap above, the empty state leaves the screen running.
        assertFalse(none.isFinishing());
    }
}
