/*
 * Drives the start-date screen through Robolectric: it loads product 101's detail screen, taps the
 * group-dates entry and follows the activity that tap starts. On that screen it first checks that
 * adding a person before a date is chosen only brings a toast. It then picks the day three days
 * ahead with one person and checks the count, total and chosen-date labels. Next it checks the
 * refusal on pay once the app is marked as logged in, and last it opens the screen with no extras
 * to see it fail and finish.
 */
package jobs.pages;

import static jobs.pages.Pages.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;

import cn.cydalin.client.common.activity.ProductDetailActivity;
import cn.cydalin.client.common.activity.SelectStartDatesActivity;
import cn.cydalin.client.traveller.init.GlobalParams;

import com.cydalin.client.common.widget.KCalendar;
import com.cydalin.client.lib.R;

import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import support.AppTest;

/** J57 SelectStartDatesActivity, opened from the trip page (J50). */
@RunWith(RobolectricTestRunner.class)
public class StartDatesTest extends AppTest {

    /** Taps a day of the shown month in the calendar. */
    private static void tapDay(KCalendar calendar, String date) {
        // Each of the 6 by 7 cells is compared with date, which LocalDate.toString gives as
        // yyyy-MM-dd, so getDate must use the same form for a match.
        for (int i = 0; i < 6; i++) {
            for (int j = 0; j < 7; j++) {
                if (date.equals(calendar.getDate(i, j))) {
                    ViewGroup rows = (ViewGroup) ((ViewGroup) calendar.getCurrentView()).getChildAt(1);
                    ((ViewGroup) rows.getChildAt(i)).getChildAt(j).performClick();
                    return;
                }
            }
        }
        throw new AssertionError("no cell " + date);
    }

    @Test
    public void pickDateAndPeopleForTheTotal() {
        ProductDetailActivity detail = Robolectric.buildActivity(ProductDetailActivity.class,
                new Intent(app, ProductDetailActivity.class).putExtra("product_id", "101")).setup().get();
        waitFor(() -> text(detail, R.id.travel_detail_content).length() > 0);
        click(detail, R.id.ll_look_group_dates);
        SelectStartDatesActivity a = (SelectStartDatesActivity) follow();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());

        click(a, R.id.iv_add);
        assertEquals("请选择出发日期", toast());
        LocalDate day = LocalDate.now().plusDays(3);
        KCalendar calendar = (KCalendar) a.findViewById(R.id.kcalendar);
        // Three days on may fall in the next month, e.g. on the 30th of a 31-day month, so the
        // calendar is moved forward once first.
        if (day.getMonthValue() != calendar.getCalendarMonth()) {
            click(a, R.id.iv_next);
        }
        tapDay(calendar, day.toString());
        click(a, R.id.iv_add);
        // Two taps and then one back leave 1, which the assert below expects, so the count must be
        // 0 here despite the earlier tap.
        click(a, R.id.iv_add);
        click(a, R.id.iv_reduce);
        assertEquals("1", text(a, R.id.tv_persons));
        assertEquals("总额:￥300.0", text(a, R.id.tv_people_count));
        assertEquals("已选日期:" + day, text(a, R.id.tv_select_date));

        GlobalParams.isLogin = true;
        click(a, R.id.tv_pay);
        assertEquals("您是达人，不能购买行程！", toast());

        SelectStartDatesActivity none = Robolectric.buildActivity(SelectStartDatesActivity.class).setup().get();
        assertEquals("请求参数出错!", toast());
        assertTrue(none.isFinishing());
    }
}
