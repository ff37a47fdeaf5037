/*
 * Tests the group-dates calendar reached from the trip management list. datesOf clicks a trip row
 * and returns the intent it starts. cell finds a date's day view on the calendar, moving on one
 * month when needed, and day makes "yyyy-MM-dd" strings relative to today. The main test reads
 * sold counts from the stock, changes one through a popup, checks the unsaved-changes prompt on
 * back, saves, and reopens the screen to see the saved count. It ends with a trip that has no
 * dates and an intent with no trip.
 */
package jobs.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.cydalin.client.expert.R;
import cn.cydalin.client.expert.me.SelectGroupDatesActivity;
import cn.cydalin.client.expert.me.TravelManagementActivity;

import com.cydalin.client.common.widget.KCalendar;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GroupDatesTest extends MeBase {

	/** The "出团设置" intent of the trip with that sn, from the trip management list. */
	private Intent datesOf(TravelManagementActivity list, String sn) {
		// Every row is checked and the one whose trip number matches is clicked. With no match
		// nothing is clicked and started() gives whatever it had.
		for (int i = 0; i < rows(list, R.id.me_travel_listView).getCount(); i++) {
			View row = row(list, R.id.me_travel_listView, i);
			if (text(row, R.id.tv_travel_management_no).equals(sn)) {
				row.findViewById(R.id.tv_travel_management_date).performClick();
			}
		}
		return started();
	}

	/** The day cell of the shown month; turns to the next month when the date lies there. */
	private static View cell(SelectGroupDatesActivity act, String date) {
		KCalendar k = (KCalendar) act.findViewById(R.id.kcalendar);
		// Characters 5 to 7 of "yyyy-MM-dd" are the month, so "07" parses to 7. One step forward
		// is enough because the dates used lie at most 10 days ahead.
		if (Integer.parseInt(date.substring(5, 7)) != k.getCalendarMonth()) {
			act.findViewById(R.id.iv_next).performClick();
		}
		// The calendar view's second child holds the week rows, and its children are indexed by
		// the same row and column as getDate.
		ViewGroup weeks = (ViewGroup) ((ViewGroup) k.getCurrentView()).getChildAt(1);
		// A month view is a grid of six weeks by seven days.
		for (int i = 0; i < 6; i++) {
			for (int j = 0; j < 7; j++) {
				if (date.equals(k.getDate(i, j))) {
					return ((ViewGroup) weeks.getChildAt(i)).getChildAt(j);
				}
			}
		}
		// Fails with the date when it is not on the shown month.
		throw new AssertionError(date);
	}

	private static String day(int plus) {
		// The long literal keeps the product from overflowing int: 25 × 86400000 is 2,160,000,000,
		// above Integer.MAX_VALUE.
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + plus * 86400000L));
	}

	/** J30: stock marks the dates; a sold count is set, kept on back only after asking, saved and shown again. */
	@Test
	public void setsGroupDates() {
		final TravelManagementActivity list = open(TravelManagementActivity.class, GUIDE);
		// The list loads asynchronously. All three trips must be there before a row is clicked.
		waitFor(() -> rows(list, R.id.me_travel_listView).getCount() == 3);
		Intent it = datesOf(list, "P101");
		SelectGroupDatesActivity act = Robolectric.buildActivity(SelectGroupDatesActivity.class, it).setup().get();
		final String d3 = day(3), d10 = day(10);
		final View c3 = cell(act, d3);
		// The cell shows the sold count once the stock for P101 has loaded.
		waitFor(() -> text(c3, R.id.tv_subscript).equals("已售3"));

		// Back, forward, forward gives one month ahead of the start. One more step back returns to
		// the month recorded here.
		String month = text(act, R.id.tv_month);
		act.findViewById(R.id.iv_pre).performClick();
		act.findViewById(R.id.iv_next).performClick();
		act.findViewById(R.id.iv_next).performClick();
		assertTrue(!month.equals(text(act, R.id.tv_month)));
		act.findViewById(R.id.iv_pre).performClick();
		assertEquals(month, text(act, R.id.tv_month));

		// The cell is fetched again after the navigation, and clicking it opens the popup of
		// counts.
		cell(act, d3).performClick();
		PopupWindow pop = shadowOf(app).getLatestPopupWindow();
		ListView counts = (ListView) pop.getContentView().findViewById(R.id.pop_listview);
		assertEquals(11, counts.getAdapter().getCount());
		// Choosing position 5 and confirming sets the sold count to 5.
		counts.performItemClick(counts.getAdapter().getView(5, null, counts), 5, 0);
		pop.getContentView().findViewById(R.id.tv_people_determine).performClick();
		assertEquals("已售5", text(cell(act, d3), R.id.tv_subscript));

		// With an unsaved change, back shows a prompt and leaves the screen open.
		act.onBackPressed();
		assertTrue(!act.isFinishing());
		PopupWindow ask = shadowOf(app).getLatestPopupWindow();
		assertEquals("本次修改还没保存，你确定放弃保存？", text(ask.getContentView(), R.id.tv_tips));
		ask.dismiss();

		// Saving sends the change, shows a toast and closes the screen.
		act.findViewById(R.id.tv_save).performClick();
		waitFor(() -> "保存成功".equals(toast()));
		assertTrue(act.isFinishing());

		// A new screen built from the same intent reads the saved count back, and a date that was
		// never set reads 0.
		SelectGroupDatesActivity again = Robolectric.buildActivity(SelectGroupDatesActivity.class, it).setup().get();
		final View a3 = cell(again, d3);
		waitFor(() -> text(a3, R.id.tv_subscript).equals("已售5"));
		assertEquals("已售0", text(cell(again, d10), R.id.tv_subscript));

		// checks: a trip without dates has nothing to save; no trip id closes the screen
		SelectGroupDatesActivity none = Robolectric.buildActivity(SelectGroupDatesActivity.class, datesOf(list, "P102"))
				.setup().get();
		// Gives the screen time to load the trip before save is pressed.
		idleFor(500);
		none.findViewById(R.id.tv_save).performClick();
		assertEquals("请选择修改的日期", toast());
		// An intent with no trip id is refused with a toast and the screen closes.
		SelectGroupDatesActivity bad = Robolectric.buildActivity(SelectGroupDatesActivity.class, new Intent()).setup().get();
		assertEquals("请求参数出错!", toast());
		assertTrue(bad.isFinishing());
	}
}
