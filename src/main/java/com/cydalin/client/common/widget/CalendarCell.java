/*
 * Renders one day cell of a calendar: a date number with a subscript line beneath it. The cell is
 * styled from a CalendarStatusBean and from its date compared with the moment the cell was
 * created. Callers set the day with setDisplayDay and then call one of the two setData overloads.
 * Each overload writes text, colors, background and clickability in sequence, so later steps
 * override earlier ones. The first overload shows the bean's surplus or a sold-out label and greys
 * past days. The second takes selection and clickability from the caller and shows a sale count.
 */
package com.cydalin.client.common.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cydalin.client.common.entity.CalendarStatusBean;

import com.cydalin.client.common.util.Logger;
import com.cydalin.client.common.util.RelativeDateFormat;
import com.cydalin.client.lib.R;

import java.util.Date;

public class CalendarCell extends RelativeLayout {
    private static final String TAG = "CalendarCell";

    private Context mContext;
    private int mYear;
    private int mMonth;
    private int mDay;
    private Date mCalendarDate;
    /**
     * This is captured once in the constructor, so today stays the creation moment for the cell's
     * whole lifetime. A cell kept past midnight still compares against the earlier day.
     */
    private Date mToday;
    /**
     * Each setData call writes this day number into tv_date; it defaults to 1.
     */
    private int displayDay = 1;
    private boolean subscriptDisplay = true;
    private boolean enableSelect = true;
    /**
     * Both setData overloads share these colors: red for selection and sale counts, dark for
     * enabled text, grey for disabled text.
     */
    private int redColor = Color.parseColor("#F84450");
    private int titleBlackColor = Color.parseColor("#505568");
    private int disableGrayColor = Color.parseColor("#c8c8c8");

    private View rl_cell;
    private TextView tv_date;
    private TextView tv_subscript;
    private CalendarStatusBean statusBean;

    public CalendarCell(Context context) {
        this(context, null);
    }

    public CalendarCell(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CalendarCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mToday = new Date();
        init(context);
    }

    private void init(Context context) {
        // Only the application context is kept, so this field holds no activity reference.
        mContext = context.getApplicationContext();
        initView();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // calendar_cell is inflated straight into this layout, so rl_cell, tv_date and
        // tv_subscript must exist in it for the lookups below.
        inflater.inflate(R.layout.calendar_cell, this);
        rl_cell = findViewById(R.id.rl_cell);
        tv_date = (TextView) findViewById(R.id.tv_date);
        tv_subscript = (TextView) findViewById(R.id.tv_subscript);
    }

    /**
     * 描述:设置显示的日期数字
     *
     * @param day
     */
    public void setDisplayDay(int day) {
        // The day is only stored here; the text changes on the next setData call.
        this.displayDay = day;

    }

    public void setOnCellClickListener(OnClickListener l) {
        // The listener goes on the inner rl_cell, while both setData methods toggle clickability
        // on this outer view.
        rl_cell.setOnClickListener(l);
    }

    public void setSubscriptDispaly(boolean isDisplay) {
        this.subscriptDisplay = isDisplay;
    }

    public void enableSelected(boolean enable) {
        this.enableSelect = enable;
    }

    private void refreshUI() {
        if (subscriptDisplay) {
            tv_subscript.setVisibility(VISIBLE);
        }else {
            tv_subscript.setVisibility(INVISIBLE);
        }
    }
    
    /**
     * 描述:设置tv_date text
     * 
     * @param dateStr
     */
    public void setDateText(String dateStr) {
        tv_date.setText(dateStr);
    }
    /**
     * 描述:设置tv_date text
     * @param day
     */
    private void setDateText(int day) {
        tv_date.setText(Integer.toString(day));
    }
    /**
     * 描述:设置tv_date textColor
     * @param color
     */
    public void setDateTextColor(int color) {
        tv_date.setTextColor(color);
    }
    
    /**
     * 描述:设置tv_date textSize
     * @param size
     */
    public void setDateTextSize(int size){
        tv_date.setTextSize(size);
    }
    
    /**
     * 描述:设置tv_date textBackgroud
     * @param color
     */
    public void setDateTextBackgroudColor(int color) {
		tv_date.setBackgroundColor(color);
	}
    /**
     * 描述:设置tv_date背景资源
     * @param resId
     */
    public void setDateTextBackgroundResource(int resId) {
        tv_date.setBackgroundResource(resId);
    }
    
    public void setDateTextClickable(boolean dateTextClickable) {
        tv_date.setClickable(dateTextClickable);
    }

    /**
     * 描述:日历刷新
     * 
     * @param statusBean
     *            日历数据
     * @param calendarDateStr
     *            日期
     */
    public void setData(CalendarStatusBean statusBean, String calendarDateStr) {
        Logger.i(TAG, "setData calendarDateStr:" + calendarDateStr);
        // The day number is rewritten first, so all later styling in this method applies to it.
        setDateText(displayDay);
        this.statusBean = statusBean;
        Date calendarDate = null;
        if (!TextUtils.isEmpty(calendarDateStr)) {
            // Parsing as yyyy-MM-dd gives local midnight of that day, which matters for the before
            // check further down.
            calendarDate = RelativeDateFormat.str2Date(calendarDateStr,
                    "yyyy-MM-dd");
            Logger.i(TAG, "----------------------------------"
                    + calendarDate.getDate());
            Logger.i(TAG,
                    "y:" + calendarDate.getYear() + "-m:"
                            + calendarDate.getMonth() + "-d:"
                            + calendarDate.getDate());
            Logger.i(TAG,
                    "ty:" + mToday.getYear() + "t-m:" + mToday.getMonth()
                            + "t-d:" + mToday.getDate());
        }

        if (this.statusBean != null) {
            if (!tv_subscript.isShown()) {
                tv_subscript.setVisibility(VISIBLE);
            }
            // A positive total surplus makes the day selectable and shows getSurplus in the
            // subscript. Selection then adds the red circle, white date text and red subscript.
            if (this.statusBean.getTotalSurplus() > 0) {
                tv_subscript.setText("余位" + this.statusBean.getSurplus());
                tv_subscript.setTextColor(titleBlackColor);
                tv_date.setTextColor(titleBlackColor);
                setClickable(true);
                if (this.statusBean.isSelected()) {
                    tv_date.setBackgroundResource(R.drawable.circle_red);
                    tv_date.setTextColor(Color.WHITE);
                    tv_subscript.setTextColor(redColor);
                } else {
                    tv_date.setBackgroundColor(Color.TRANSPARENT);
                }
            } else {
                // A zero or negative total surplus shows the sold-out label in grey and makes the
                // cell unclickable.
                tv_subscript.setText("卖光了");
                tv_subscript.setTextColor(disableGrayColor);
                tv_date.setTextColor(disableGrayColor);
                tv_date.setBackgroundColor(Color.TRANSPARENT);
                setClickable(false);
            }
            // Past days override the status styling. calendarDate is midnight and mToday carries
            // the creation time, so today's own date also matches here; the today block below then
            // restores its colors.
            if (calendarDate != null && calendarDate.before(mToday)) {
                tv_subscript.setTextColor(disableGrayColor);
                tv_date.setTextColor(disableGrayColor);
                tv_date.setBackgroundColor(Color.TRANSPARENT);
                setClickable(false);
            }
        } else {
            // Without a bean the cell is greyed and unclickable, and its subscript is hidden.
            setClickable(false);
            if (tv_subscript.isShown()) {
                tv_subscript.setVisibility(INVISIBLE);
            }
            tv_subscript.setTextColor(disableGrayColor);
            tv_date.setTextColor(disableGrayColor);
            tv_date.setBackgroundColor(Color.TRANSPARENT);
        }
        // This runs last, so it overrides every earlier step: today's cell shows 今天 in the dark
        // color and cannot be clicked, whatever the bean says. The comparison uses the year, month
        // and day fields in the default time zone.
        if (calendarDate != null
                && calendarDate.getYear() == mToday.getYear()
                && calendarDate.getMonth() == mToday.getMonth()
                && calendarDate.getDate() == mToday.getDate()) {
            if (!tv_subscript.isShown()) {
                tv_subscript.setVisibility(VISIBLE);
            }
            tv_subscript.setText("今天");
            tv_subscript.setTextColor(titleBlackColor);
            tv_date.setTextColor(titleBlackColor);
            tv_date.setBackgroundColor(Color.TRANSPARENT);
            setClickable(false);
        }
    }

    /**
     * 描述:日历刷新
     *
     * @param statusBean
     * @param isSelected
     * @param clickable
     * @param calendarDateStr
     */
    public void setData(CalendarStatusBean statusBean, boolean isSelected,
            boolean clickable, String calendarDateStr) {
        setDateText(displayDay);
        // Selection styling comes from the caller's flag, not from the bean. An unselected cell is
        // dark or grey depending on clickable.
        if (isSelected) {
            tv_date.setBackgroundResource(R.drawable.circle_red);
            tv_date.setTextColor(Color.WHITE);
        } else {
            tv_date.setBackgroundColor(Color.TRANSPARENT);
            if (clickable) {
                tv_date.setTextColor(titleBlackColor);
                Log.i(TAG, "可选" + clickable);
            } else {
                Log.i(TAG, "不可选" + clickable);
                tv_date.setTextColor(disableGrayColor);
            }
        }
        Date calendarDate = null;
        if (!TextUtils.isEmpty(calendarDateStr)) {
            calendarDate = RelativeDateFormat.str2Date(calendarDateStr,
                    "yyyy-MM-dd");
        }
        // Today's date is labelled 今天 and made unclickable regardless of clickable. Any other
        // date, or an empty or unparsable string, takes clickable as given.
        if (calendarDate != null) {
            if (calendarDate.getYear() == mToday.getYear()
                    && calendarDate.getMonth() == mToday.getMonth()
                    && calendarDate.getDate() == mToday.getDate()) {
                if (!tv_subscript.isShown()) {
                    tv_subscript.setVisibility(VISIBLE);
                }
                tv_subscript.setText("今天");
                tv_subscript.setTextColor(titleBlackColor);
                tv_date.setTextColor(titleBlackColor);
                tv_date.setBackgroundColor(Color.TRANSPARENT);
                setClickable(false);
            } else {
                setClickable(clickable);
            }
        }else {
            setClickable(clickable);
        }


        // This step runs after the today check, so with a bean present the sale count replaces the
        // 今天 label. isCancleOutGroup hides the subscript entirely.
        if (statusBean != null) {
            tv_subscript.setVisibility(VISIBLE);
            tv_subscript.setText("已售" + statusBean.getSale_num());
            tv_subscript.setTextColor(redColor);

            if (statusBean.isCancleOutGroup()) {
                tv_subscript.setVisibility(INVISIBLE);
            }
        } else {
            // With no bean the subscript is hidden, including the 今天 label set above.
            if (tv_subscript.isShown()) {
                tv_subscript.setVisibility(INVISIBLE);
            }
        }

    }
    


 
}
