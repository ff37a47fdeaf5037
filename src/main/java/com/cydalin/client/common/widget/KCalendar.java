/*
 * Renders a swipeable month calendar as a ViewFlipper holding two identical six-by-seven grids:
 * one is shown while the other is refilled off screen when the month changes. refreshCalendar
 * fills the grid of currentCalendar from calendarday. It writes each cell's yyyy-MM-dd string into
 * the shared dates array, looks up per-day status in datas and marks days found in mSelectedDates.
 * Cell taps resolve their row and column, then either page to the adjacent month or toggle a
 * selection through saveSelectDates, notify the click listener and redraw. Flings and
 * nextMonth/lastMonth swap currentCalendar before refreshing, so the hidden page is drawn and then
 * animated in. Selection state lives in one map from date string to a resource or color value,
 * read back as strings or as sorted TripDate lists.
 */
package com.cydalin.client.common.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.cydalin.client.common.entity.CalendarStatusBean;
import cn.cydalin.client.entity.TripDate;

import com.cydalin.client.common.util.RelativeDateFormat;
import com.cydalin.client.lib.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own gesture listener; only onFling does any work, and the other callbacks report
 * events as unhandled.
 */
public class KCalendar extends ViewFlipper implements GestureDetector.OnGestureListener {
    private static final String TAG = "KCalendar";
    /**
     * Public color constants; in this class only the two background values and the two week-title
     * colors are applied, the weekend one to header columns 0 and 6.
     */
    public static final int COLOR_BG_WEEK_TITLE = Color.parseColor("#FFFFFF");
    public static final int COLOR_TX_WEEK_TITLE_BY_TWO_DAY_WEEKEND = Color
            .parseColor("#F74351");
    public static final int COLOR_TX_WEEK_TITLE = Color.parseColor("#4F4F4F");
    public static final int COLOR_TX_THIS_MONTH_DAY = Color
            .parseColor("#323943");
    public static final int COLOR_TX_OTHER_MONTH_DAY = Color
            .parseColor("#C7C7C7");
    public static final int COLOR_BG_CALENDAR = Color.parseColor("#FFFFFF");

    /**
     * isSingleSelectMode chooses between one-date and multi-date toggling in saveSelectDates, and
     * which CalendarCell.setData overload refreshCalendar calls; subscriptDisplay is pushed to
     * every cell on each refresh.
     */
    private boolean isSingleSelectMode = true;
    private boolean subscriptDisplay = true;
    /**
     * Six rows of seven columns give 42 cells, enough for a 31-day month starting on Saturday (6
     * leading cells plus 31 = 37), with the rest filled by next-month days.
     */
    private int ROWS_TOTAL = 6;
    private int COLS_TOTAL = 7;

    /**
     * Holds the yyyy-MM-dd string of each cell from the most recent refresh; it is shared by both
     * pages and read by the click handler, which matches the visible page because refreshes write
     * into currentCalendar.
     */
    private String[][] dates = new String[ROWS_TOTAL][COLS_TOTAL];
    /**
     * Labels start at Sunday, matching Date.getDay() where 0 is Sunday, which refreshCalendar uses
     * to count leading cells.
     */
    private String[] weekday = new String[]{"日", "一", "二", "三", "四", "五", "六"};

    /**
     * calendarYear is the full year and calendarMonth is 0-based, while calendarday keeps the
     * first of that month in Date form (year minus 1900); the navigation methods keep all three in
     * step, and the getters read calendarday.
     */
    private int calendarYear, calendarMonth;
    private LinearLayout firstCalendar, secondCalendar, currentCalendar;
    /**
     * thisday is the reference instant for the selectable range computed in refreshCalendar; it is
     * set at construction unless setThisday replaces it.
     */
    private Date calendarday, thisday = new Date();
    private Animation push_left_in, push_left_out, push_right_in, push_right_out;
    private float tb;
    private OnCalendarDateChangedListener onCalendarDateChangedListener;
    private OnCalendarClickListener onCalendarClickListener;
    /**
     * Maps a yyyy-MM-dd date to a drawable resource id or color value; taps store
     * R.drawable.calendar_selected_bg, and any key present here is drawn as selected, whatever its
     * value.
     */
    private Map<String, Integer> mSelectedDates = new HashMap<String, Integer>();
    /**
     * Holds the date picked in single-select mode, or an empty string after a deselect or after
     * any multi-select tap.
     */
    private String mSingleDate = "";
    /**
     * Number of days from thisday, counted from 0, that can be selected; -1 removes the upper
     * bound, so any day not before today qualifies.
     */
    private int dateScope = 45;
    public boolean canScrollPre = true;
    private GestureDetector gd;

    /**
     * Per-day status keyed by the same yyyy-MM-dd strings; refreshCalendar passes each match to
     * its cell and sets its selected flag, so beans in this map are modified.
     */
    private Map<String, CalendarStatusBean> datas;

    /**
     * Takes effect at the next refresh; nothing is redrawn here.
     */
    public void setDateScope(int dateScope) {
        this.dateScope = dateScope;
    }

    public boolean isSingleSelectMode() {
        return isSingleSelectMode;
    }

    /**
     * Redraws only when the mode actually changes, because the two modes use different cell
     * setData calls.
     */
    public void setSingleSelectMode(boolean isSingleSelectMode) {
        if (this.isSingleSelectMode != isSingleSelectMode) {
            this.isSingleSelectMode = isSingleSelectMode;
            refreshCalendar();
        }
    }

    /**
     * Cells receive the new flag at the next refreshCalendar, which pushes subscriptDisplay to
     * every cell; nothing is redrawn here.
     */
    public void setSubscriptDisplay(boolean subscriptDisplay) {
        if (this.subscriptDisplay != subscriptDisplay) {
            this.subscriptDisplay = subscriptDisplay;
        }
    }

    /**
     * Replaces the status map and redraws so cells pick up the new beans; null is allowed and
     * leaves every cell without status.
     */
    public void setDatas(Map<String, CalendarStatusBean> datas) {
        this.datas = datas;
        refreshCalendar();
    }

    public KCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public KCalendar(Context ctx) {
        super(ctx);
        init();
    }

    /**
     * Builds both pages and loads the four slide animations at 300 ms. It then points calendarday
     * at the first of the current month and fills currentCalendar, which starts as firstCalendar,
     * the page shown first.
     */
    private void init() {
        setBackgroundColor(COLOR_BG_CALENDAR);
        // The detector is given this view as its listener so onFling can page months;
        // dispatchTouchEvent falls back to default handling while it is null.
        gd = new GestureDetector(this);

        push_left_in = AnimationUtils.loadAnimation(getContext(),
                R.anim.push_left_in);
        push_left_out = AnimationUtils.loadAnimation(getContext(),
                R.anim.push_left_out);
        push_right_in = AnimationUtils.loadAnimation(getContext(),
                R.anim.push_right_in);
        push_right_out = AnimationUtils.loadAnimation(getContext(),
                R.anim.push_right_out);
        push_left_in.setDuration(300);
        push_left_out.setDuration(300);
        push_right_in.setDuration(300);
        push_right_out.setDuration(300);

        firstCalendar = new LinearLayout(getContext());
        firstCalendar.setOrientation(LinearLayout.VERTICAL);
        firstCalendar.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

        secondCalendar = new LinearLayout(getContext());
        secondCalendar.setOrientation(LinearLayout.VERTICAL);
        secondCalendar.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

        // currentCalendar decides which page getDateView writes into; both pages are built
        // identically, so either can be refreshed.
        currentCalendar = firstCalendar;
        addView(firstCalendar);
        addView(secondCalendar);

        drawFrame(firstCalendar);
        drawFrame(secondCalendar);

        // Date.getYear() counts from 1900, hence the offsets here and in every Date built from
        // calendarYear.
        calendarYear = thisday.getYear() + 1900;
        calendarMonth = thisday.getMonth();
        calendarday = new Date(calendarYear - 1900, calendarMonth, 1);
        refreshCalendar();
    }

    /**
     * Adds a header of seven weekday labels as child 0 and a content block as child 1; getDateView
     * depends on that child order and on the week rows being children of the content block.
     */
    private void drawFrame(LinearLayout oneCalendar) {
        LinearLayout calendarTitle = new LinearLayout(getContext());
        calendarTitle.setBackgroundColor(COLOR_BG_WEEK_TITLE);
        calendarTitle.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        Resources r = getResources();
        // tb is re-read for each page and used as the header's top margin.
        tb = r.getDimension(R.dimen.historyscore_tb);
        lp.setMargins(0, (int) (1 * tb), 0, 0);
        calendarTitle.setLayoutParams(lp);
        oneCalendar.addView(calendarTitle);
        for (int i = 0; i < COLS_TOTAL; i++) {
            TextView tv = new TextView(getContext());
            tv.setGravity(Gravity.CENTER);
            tv.setText(weekday[i]);
            // 设置周的字体颜色
            if (i == 0 || i == (COLS_TOTAL - 1)) {
                tv.setTextColor(COLOR_TX_WEEK_TITLE_BY_TWO_DAY_WEEKEND);
            } else {
                tv.setTextColor(COLOR_TX_WEEK_TITLE);
            }
            tv.setTextSize(16);
            tv.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            calendarTitle.addView(tv);
        }

        LinearLayout calendarContent = new LinearLayout(getContext());

        calendarContent.setOrientation(LinearLayout.VERTICAL);
        // The content block is the only weighted child of the page, so it takes all height left
        // under the header; each of the six rows has weight 1 and gets an equal share.
        calendarContent.setLayoutParams(new LinearLayout.LayoutParams(
                LayoutParams.FILL_PARENT, 0, 7));
        oneCalendar.addView(calendarContent);

        for (int i = 0; i < ROWS_TOTAL; i++) {
            LinearLayout weekRow = new LinearLayout(getContext());
            weekRow.setOrientation(LinearLayout.HORIZONTAL);
            weekRow.setLayoutParams(new LinearLayout.LayoutParams(
                    LayoutParams.FILL_PARENT, 0, 1));
            calendarContent.addView(weekRow);

            for (int j = 0; j < COLS_TOTAL; j++) {
                // Each cell gets its own listener, which works out the cell's position from the
                // view tree at click time instead of capturing i and j.
                CalendarCell view = new CalendarCell(getContext());
                view.setSubscriptDispaly(subscriptDisplay);
                view.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.FILL_PARENT, 1));
                weekRow.addView(view);
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The column index is the cell's position inside its row; the row index is
                        // the row's position inside the content block.
                        ViewGroup rowRoot = (ViewGroup) v.getParent();
                        int rowIndex = 0;
                        int colIndex = 0;
                        // 获得X位置
                        for (int j = 0; j < rowRoot.getChildCount(); j++) {
                            if (v.equals(rowRoot.getChildAt(j))) {
                                colIndex = j;
                                break;
                            }
                        }
                        // 获得Y位置
                        ViewGroup root = (ViewGroup) rowRoot.getParent();
                        for (int i = 0; i < root.getChildCount(); i++) {
                            if (rowRoot.equals(root.getChildAt(i))) {
                                rowIndex = i;
                                break;
                            }
                        }
                        // The date comes from dates as filled by the last refreshCalendar, so a
                        // click maps to the date the cell currently shows.
                        String dateFormat = dates[rowIndex][colIndex];
                        proccessClickDate(rowIndex, colIndex, dateFormat);
                    }
                });
            }
        }
    }

    /**
     * Paging takes priority: a tap on a leading or trailing cell from the adjacent month switches
     * to that month, and nothing is selected or reported to the click listener. Only taps on days
     * of the displayed month go through the not-before-today check and saveSelectDates.
     */
    private void proccessClickDate(int rowIndex, int colIndex, String dateFormat) {
        boolean isClickToSave = false;
        Log.i(TAG, "proccessClickDate dateFormat:" + dateFormat);
        // 月份
        int month = Integer.parseInt(dateFormat.substring(
                dateFormat.indexOf("-") + 1, dateFormat.lastIndexOf("-")));
        // month is parsed from between the first and last dash, e.g. 2012-08-01 gives 8, to
        // compare with the 1-based getCalendarMonth. The -11 cases cover the year boundary:
        // viewing January and tapping a December cell gives 1 - 12 = -11, so lastMonth; viewing
        // December and tapping a January cell gives 1 - 12 = -11 in the second test, so nextMonth.
        if (getCalendarMonth() - month == 1 || (getCalendarMonth() - month) == -11) {
            lastMonth();
        } else if (month - getCalendarMonth() == 1 || (month - getCalendarMonth()) == -11) {
            nextMonth();
        } else {
            Date clickDate = RelativeDateFormat.str2Date(dateFormat, "yyyy-MM-dd");
            int clickYear = getYear(clickDate);
            int clickMonth = getMonth(clickDate);
            int clickDay = getDay(clickDate);
            // The past-date test uses the device clock from Calendar, not thisday, so it can
            // disagree with the selectable range once setThisday has moved the reference.
            Calendar calendar = Calendar.getInstance();// 创建日历类实例；
            int currYear = calendar.get(Calendar.YEAR);// 取得当前年份
            int currMonth = calendar.get(Calendar.MONTH) + 1;
            int currDay = calendar.get(Calendar.DAY_OF_MONTH);
            Log.i(TAG, "proccessClickDate clickYear：" + clickYear);
            Log.i(TAG, "proccessClickDate  currYear：" + currYear);
            Log.i(TAG, "proccessClickDate  clickMonth：" + clickMonth);
            Log.i(TAG, "proccessClickDate  currMonth：" + currMonth);
            // Today and later pass: in the same year and month the day must be at least today's,
            // and a later month or year passes outright. Earlier dates leave isClickToSave false
            // but still notify the listener.
            if (clickYear == currYear) {
                if (clickMonth == currMonth) {
                    if (clickDay >= currDay) {
                        isClickToSave = saveSelectDates(dateFormat);
                    }
                } else if (clickMonth > currMonth) {
                    isClickToSave = saveSelectDates(dateFormat);
                }
            } else if (clickYear > currYear) {
                isClickToSave = saveSelectDates(dateFormat);
            }
            if (onCalendarClickListener != null) {
                onCalendarClickListener.onCalendarClick(isClickToSave, rowIndex, colIndex, dates[rowIndex][colIndex]);
            }
        }
        // Redraws so the toggled selection shows; after paging, this is a second refresh of the
        // page already filled by lastMonth or nextMonth.
        refreshCalendar();
    }

    /**
     * 保存选择的日期
     */
    private boolean saveSelectDates(String dateFormat) {
        // Returns true when the tap adds a selection and false when it removes one. The stored
        // value is read before the single-select branch clears the map; reading it afterwards
        // would always give -1, and tapping the selected date could never deselect it.
        boolean isClickToSave = true;
        int resId = getCalendarDayBgColor(dateFormat);
        if (isSingleSelectMode) {
            mSelectedDates.clear();
            if (resId != R.drawable.calendar_selected_bg) {
                mSingleDate = dateFormat;
                mSelectedDates.put(dateFormat, R.drawable.calendar_selected_bg);
            } else {
                // 点击已经选中的【取消】
                mSingleDate = "";
                isClickToSave = false;
            }
        } else {
            // Multi-select taps toggle one key without touching the others and clear mSingleDate,
            // so getSingleSelectDate only carries a value in single-select mode.
            mSingleDate = "";
            if (resId == R.drawable.calendar_selected_bg) {
                mSelectedDates.remove(dateFormat);
                isClickToSave = false;
            } else {
                mSelectedDates.put(dateFormat, R.drawable.calendar_selected_bg);
            }
        }
        return isClickToSave;
    }

    /**
     * Fills the 42 cells of currentCalendar for the month of calendarday in row-major order:
     * leading cells from the previous month, then days 1 to thisMonthDays, then next-month days
     * counting from 1.
     */
    public void refreshCalendar() {
        // weekday is the column of the 1st (0 = Sunday) and also the number of leading
        // previous-month cells.
        int weekday = calendarday.getDay();
        int thisMonthDay = 1;
        int nextMonthDay = 1;
        int thisMonthDays = getDateNum(calendarday.getYear(), calendarday.getMonth());

        for (int i = 0; i < ROWS_TOTAL; i++) {
            for (int j = 0; j < COLS_TOTAL; j++) {
                CalendarCell cell;
                String calendarFormatDate;

                // The whole leading run is written when the loop reaches cell (0,0), and then j
                // jumps past it.
                if (i == 0 && j == 0 && weekday != 0) {// i=0&&j=0是日历盘左上角的格子
                    int lastDay = 0;
                    int newMonth = 0;
                    int newYear = 0;

                    if (calendarday.getMonth() == 0) {
                        newYear = calendarday.getYear() - 1;
                        newMonth = 11;
                    } else {
                        newYear = calendarday.getYear();
                        newMonth = calendarday.getMonth() - 1;
                    }
                    // lastDay is the first previous-month day to show: if the 1st falls on
                    // Wednesday (3) and the previous month has 30 days, 30 - 3 + 1 = 28, so
                    // columns 0 to 2 show 28, 29 and 30.
                    lastDay = getDateNum(newYear, newMonth) - weekday + 1;

                    // 显示上月的日期
                    for (int k = 0; k < weekday; k++) {
                        int day = lastDay + k;
                        cell = getDateView(0, k);
                        cell.setGravity(Gravity.CENTER);
                        cell.setSubscriptDispaly(subscriptDisplay);
                        cell.setDisplayDay(day);
                        calendarFormatDate = format(new Date(newYear, newMonth,
                                day));
                        dates[0][k] = calendarFormatDate;
                        CalendarStatusBean calendarStatus = null;
                        if (datas != null) {
                            calendarStatus = datas.get(dates[0][k]);
                        }
                        // In multi-select mode, leading cells are passed as neither selected nor
                        // selectable, whatever mSelectedDates holds.
                        if (isSingleSelectMode) {
                            cell.setData(calendarStatus, calendarFormatDate);
                        } else {
                            cell.setData(calendarStatus, false, false,
                                    calendarFormatDate);
                        }
                    }
                    // Setting j to weekday - 1 lets the loop's j++ continue at column weekday,
                    // where the 1st of the month goes.
                    j = weekday - 1;
                } else {
                    cell = getDateView(i, j);
                    cell.setSubscriptDispaly(subscriptDisplay);
                    CalendarStatusBean calendarStatus = null;
                    // thisMonthDay runs from 1 to thisMonthDays across the remaining cells. After
                    // that, nextMonthDay takes over, rolling into January of the next year when
                    // December is shown.
                    if (thisMonthDay <= thisMonthDays) {// 显示本月的日期
                        dates[i][j] = format(new Date(calendarday.getYear(), calendarday.getMonth(), thisMonthDay));
                        calendarFormatDate = dates[i][j];
                        if (datas != null) {
                            calendarStatus = datas.get(dates[i][j]);
                        }
                        cell.setDisplayDay(thisMonthDay);
                        thisMonthDay++;
                    } else {// 显示下月的日期
                        if (calendarday.getMonth() == 11) {
                            dates[i][j] = format(new Date(calendarday.getYear() + 1, 0, nextMonthDay));
                        } else {
                            dates[i][j] = format(new Date(calendarday.getYear(), calendarday.getMonth() + 1, nextMonthDay));
                        }
                        calendarFormatDate = dates[i][j];
                        if (datas != null) {
                            calendarStatus = datas.get(dates[i][j]);
                        }
                        cell.setDisplayDay(nextMonthDay);
                        nextMonthDay++;
                    }
                    Log.i(TAG, "dates[i][j] " + dates[i][j]);
                    boolean selectable = false;
                    try {
                        SimpleDateFormat sdf = new SimpleDateFormat(
                                "yyyy-MM-dd");
                        java.util.Date datetime = sdf.parse(dates[i][j]);
                        Log.i(TAG, "====y:" + datetime.getYear() + "m:"
                                + datetime.getMonth() + "d:" + datetime.getDate() + "h"
                                + datetime.getHours() + "t:" + datetime.getTime());
                        // The cell date parses to local midnight, and the division truncates
                        // toward zero. With thisday at 15:00 today, today's cell is about -15 h,
                        // giving 0 days, so it can be selected; yesterday is about -39 h, giving
                        // -1, so it cannot. With dateScope 45, offsets 0 to 44 can be selected.
                        long subtime = datetime.getTime() - thisday.getTime();
                        long daymillianms = 24 * 1000 * 60 * 60;
                        long days = subtime / daymillianms;
                        Log.i(TAG, "====days:" + days + "--scope:" + dateScope);
                        // dateScope为-1时不限制可选天数
                        if (-1 == dateScope) {
                            if (days > -1) {
                                selectable = true;
                            }
                        } else if (days < dateScope && days > -1) {
                            selectable = true;
                            Log.i(TAG, "在可选内");
                        } else {
                            Log.i(TAG, "不在可选内");
                        }

                        Log.i(TAG, "days:" + days);
                    } catch (ParseException ex) {
                        // A parse failure leaves selectable false for this cell.
                        Log.e(TAG, "Ex:" + ex.toString());
                    }
                    // Presence of the key in mSelectedDates decides selection regardless of the
                    // stored value, and the matching status bean is updated to agree.
                    boolean isSelected = false;
                    // 选中的时间背景显示
                    if (mSelectedDates.get(dates[i][j]) != null) {
                        isSelected = true;
                        if (calendarStatus != null) {
                            calendarStatus.setSelected(true);
                        }
                    } else {
                        isSelected = false;
                        if (calendarStatus != null) {
                            calendarStatus.setSelected(false);
                        }
                    }
                    cell.setGravity(Gravity.CENTER);
                    Log.i(TAG, "可选：" + selectable + "--isSingleSelectMode:" + isSingleSelectMode);
                    // In single-select mode the cell gets only the bean, whose selected flag was
                    // set above, and the date; isSelected and selectable are passed only in
                    // multi-select mode.
                    if (isSingleSelectMode) {
                        cell.setData(calendarStatus, calendarFormatDate);
                    } else {
                        cell.setData(calendarStatus, isSelected, selectable, calendarFormatDate);
                    }
                }
            }
        }
    }

    /**
     * month is 1-based here, e.g. showCalendar(2012, 8) shows August 2012; unlike nextMonth and
     * lastMonth, there is no page swap, animation or listener call.
     */
    public void showCalendar(int year, int month) {
        calendarYear = year;
        calendarMonth = month - 1;
        calendarday = new Date(calendarYear - 1900, calendarMonth, 1);
        refreshCalendar();
    }

    /**
     * Returns to the current month on the same page, without animation or listener call; thisday
     * is not updated.
     */
    public void showCalendar() {
        Date now = new Date();
        calendarYear = now.getYear() + 1900;
        calendarMonth = now.getMonth();
        calendarday = new Date(calendarYear - 1900, calendarMonth, 1);
        refreshCalendar();
    }

    /**
     * Switches currentCalendar first so refreshCalendar fills the hidden page, then showNext
     * slides it in; with two children, showNext lands on the other page. The listener gets a
     * 1-based month, and December rolls over to January of the next year.
     */
    public synchronized void nextMonth() {
        if (currentCalendar == firstCalendar)
            currentCalendar = secondCalendar;
        else
            currentCalendar = firstCalendar;
        setInAnimation(push_left_in);
        setOutAnimation(push_left_out);
        if (calendarMonth == 11) {
            calendarYear++;
            calendarMonth = 0;
        } else {
            calendarMonth++;
        }
        calendarday = new Date(calendarYear - 1900, calendarMonth, 1);
        refreshCalendar();
        showNext();
        if (onCalendarDateChangedListener != null) {
            onCalendarDateChangedListener.onCalendarDateChanged(calendarYear,
                    calendarMonth + 1);
        }
    }

    /**
     * Mirrors nextMonth with right-slide animations and showPrevious; January rolls back to
     * December of the previous year.
     */
    public synchronized void lastMonth() {
        if (currentCalendar == firstCalendar)
            currentCalendar = secondCalendar;
        else
            currentCalendar = firstCalendar;
        setInAnimation(push_right_in);
        setOutAnimation(push_right_out);
        if (calendarMonth == 0) {
            calendarYear--;
            calendarMonth = 11;
        } else {
            calendarMonth--;
        }
        calendarday = new Date(calendarYear - 1900, calendarMonth, 1);
        refreshCalendar();
        showPrevious();

        if (onCalendarDateChangedListener != null) {
            onCalendarDateChangedListener.onCalendarDateChanged(calendarYear,
                    calendarMonth + 1);
        }
    }

    /**
     * Both getters read calendarday, so they report the displayed month as a full year and a
     * 1-based month.
     */
    public int getCalendarYear() {
        return calendarday.getYear() + 1900;
    }

    public int getCalendarMonth() {
        return calendarday.getMonth() + 1;
    }

    /**
     * 设置日历某一天的背景色
     *
     * @param date  Date对象 需要设置背景色的日期
     * @param color int 需要设置的背景色
     */
    public void setCalendarDayBgColor(Date date, int color) {
        // Converts through format so the key matches the yyyy-MM-dd strings used by the grid.
        setCalendarDayBgColor(format(date), color);
    }

    /**
     * 设置日历某一天的背景色
     *
     * @param date  String 需要设置背景色的日期 如:2012-08-01
     * @param color int 需要设置的背景色
     */
    public void setCalendarDayBgColor(String date, int color) {
        // Any key in the map is drawn as selected, so setting a color also selects the day; in
        // single-select mode, a later successful tap clears the whole map.
        mSelectedDates.put(date, color);
        refreshCalendar();
    }

    /**
     * 返回这一天设置的背景，未设置时返回-1
     */
    public int getCalendarDayBgColor(String date) {
        // Returns the stored value, or -1 when the date is absent; saveSelectDates compares it
        // with R.drawable.calendar_selected_bg to decide the toggle.
        if (mSelectedDates != null && mSelectedDates.size() > 0) {
            Iterator<String> iterator = mSelectedDates.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                if (key.equals(date)) {
                    return mSelectedDates.get(key);
                }
            }
        }
        return -1;
    }

    /**
     * 返回设置了指定背景的日期列表，按日期排序
     */
    public List<TripDate> getCalendarDayBgColor(int res, List<TripDate> oldDateList) {
        // Existing trip entries are indexed by date so their times and price carry over; if a date
        // appears twice, the later entry wins.
        HashMap<String, TripDate> oldDateMap = new HashMap<String, TripDate>();
        if (oldDateList != null) {
            for (int i = 0; i < oldDateList.size(); i++) {
                TripDate tripDate = oldDateList.get(i);
                oldDateMap.put(tripDate.getDate(), tripDate);
            }
        }

        List<TripDate> date = new ArrayList<TripDate>();
        if (mSelectedDates != null && mSelectedDates.size() > 0) {
            TripDate tripDate;
            String hour_begin;
            String hour_end;
            String hour;
            String price;
            for (String key : mSelectedDates.keySet()) {
                // Only dates stored with exactly res are returned. New dates default to 8 to 18
                // with 10 hours and price 0, while a reused entry's hours are recomputed from its
                // times, e.g. 9 and 17 give 8.
                if (mSelectedDates.get(key) == res) {
                    hour_begin = "8";
                    hour_end = "18";
                    hour = "10";
                    price = "0";
                    if (oldDateMap.containsKey(key)) {
                        tripDate = oldDateMap.get(key);
                        hour_begin = tripDate.getStarttime();
                        hour_end = tripDate.getEndtime();
                        hour = (Integer.parseInt(hour_end) - Integer.parseInt(hour_begin)) + "";
                        price = tripDate.getPrice();
                    }
                    date.add(new TripDate("", "", key, hour_begin, hour_end, hour, price));
                }
            }
        }

        // Dates sort chronologically because yyyy-MM-dd compares correctly as text; ties fall back
        // to comparing start times as strings.
        Collections.sort(date, new Comparator<TripDate>() {
            @Override
            public int compare(TripDate lhs, TripDate rhs) {
                int flag = lhs.getDate().compareTo(rhs.getDate());
                if (flag == 0) {
                    flag = lhs.getStarttime().compareTo(rhs.getStarttime());
                }
                return flag;
            }
        });

        return date;
    }

    /**
     * 设置日历多天的背景色
     *
     * @param date  List 需要设置背景色的日期 如:2012-08-01
     * @param color int 需要设置的背景色
     */
    public void setCalendarDaysBgColor(List<String> date, int color) {
        // Stores every listed date with the same value and redraws once at the end; the array
        // overload below does the same.
        for (int i = 0; i < date.size(); i++) {
            mSelectedDates.put(date.get(i), color);
        }
        refreshCalendar();
    }

    /**
     * 设置日历多天的背景色
     *
     * @param date  String数组 需要设置背景色的日期 如:2012-08-01
     * @param color int 需要设置的背景色
     */
    public void setCalendarDayBgColor(String[] date, int color) {
        for (int i = 0; i < date.length; i++) {
            mSelectedDates.put(date[i], color);
        }
        refreshCalendar();
    }

    /**
     * 移除某一天的背景
     *
     * @param date Date对象 需要清除背景色的日期
     */
    public void removeCalendarDayBgColor(Date date) {
        removeCalendarDayBgColor(format(date));
    }

    /**
     * 移除某一天的背景
     *
     * @param date String 需要清除背景色的日期 如:2012-08-01
     */
    public void removeCalendarDayBgColor(String date) {
        // An absent date leaves the map unchanged but still triggers a redraw; mSingleDate keeps
        // its value.
        mSelectedDates.remove(date);
        refreshCalendar();
    }

    /**
     * 移除所有背景
     */
    public void removeAllBgColor() {
        // Clears every selection and color, then redraws; mSingleDate is not reset here.
        mSelectedDates.clear();
        refreshCalendar();
    }

    /**
     * Returns the date string of a cell on the page last refreshed; i is the row 0 to 5 and j the
     * column 0 to 6.
     */
    public String getDate(int i, int j) {
        return dates[i][j];
    }

    /**
     * year is in Date form, counted from 1900, and month is 0-based. clear() drops the current day
     * and time, so a day such as the 31st cannot roll the month over before getActualMaximum is
     * read; e.g. year 112 and month 1 give 29 for February 2012.
     */
    private int getDateNum(int year, int month) {
        Calendar time = Calendar.getInstance();
        time.clear();
        time.set(Calendar.YEAR, year + 1900);
        time.set(Calendar.MONTH, month);// Calendar对象默认一月为0
        int day = time.getActualMaximum(Calendar.DAY_OF_MONTH);// 本月份的天数
        return day;
    }

    /**
     * Walks currentCalendar's child 1 (the content block built by drawFrame), then row i, then
     * cell j.
     */
    private CalendarCell getDateView(int i, int j) {
        return (CalendarCell) ((LinearLayout) ((LinearLayout) currentCalendar.getChildAt(1)).getChildAt(i)).getChildAt(j);
    }

    /**
     * Builds yyyy-MM-dd from a Date, e.g. year 112, month 7, day 1 gives 2012-08-01; this format
     * is the key for dates, datas and mSelectedDates.
     */
    private String format(Date d) {
        StringBuffer sb = new StringBuffer();
        sb.append(addZero(d.getYear() + 1900, 4)).append("-")
                .append(addZero(d.getMonth() + 1, 2)).append("-")
                .append(addZero(d.getDate(), 2));
        return sb.toString();
    }

    /**
     * Left-pads with zeros to two or four digits, e.g. addZero(8, 2) gives 08 and addZero(2012, 4)
     * gives 2012; other counts return the number unchanged.
     */
    private static String addZero(int i, int count) {
        if (count == 2) {
            if (i < 10) {
                return "0" + i;
            }
        } else if (count == 4) {
            if (i < 10)
                return "000" + i;
            else if (i < 100 && i > 10)
                return "00" + i;
            else if (i < 1000 && i > 100)
                return "0" + i;
        }
        return "" + i;
    }

    /**
     * The gesture detector sees every event before the children; when it reports an event
     * unhandled, normal dispatch continues, so cell clicks still work alongside flings.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (gd == null) {
            return super.dispatchTouchEvent(ev);
        }
        if (gd.onTouchEvent(ev)) {
            return true;
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }

    /**
     * Events not consumed by a child also reach the detector here.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gd.onTouchEvent(event);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    /**
     * A horizontal drag of more than 20 px to the left shows the next month, and more than 20 px
     * to the right the previous one; velocity and vertical movement are ignored. Returning false
     * leaves the event to normal dispatch.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        if (e1.getX() - e2.getX() > 20) {
            nextMonth();
        } else if (e1.getX() - e2.getX() < -20) {
            lastMonth();
        }
        return false;
    }

    /**
     * isClickToSave is true when the tap added a selection; dateFormat is the tapped cell's
     * yyyy-MM-dd string.
     */
    public interface OnCalendarClickListener {
        void onCalendarClick(boolean isClickToSave, int row, int col, String dateFormat);
    }

    /**
     * month is 1-based, matching getCalendarMonth.
     */
    public interface OnCalendarDateChangedListener {
        void onCalendarDateChanged(int year, int month);
    }

    public OnCalendarClickListener getOnCalendarClickListener() {
        return onCalendarClickListener;
    }

    public void setOnCalendarClickListener(
            OnCalendarClickListener onCalendarClickListener) {
        this.onCalendarClickListener = onCalendarClickListener;
    }

    public OnCalendarDateChangedListener getOnCalendarDateChangedListener() {
        return onCalendarDateChangedListener;
    }

    public void setOnCalendarDateChangedListener(
            OnCalendarDateChangedListener onCalendarDateChangedListener) {
        this.onCalendarDateChangedListener = onCalendarDateChangedListener;
    }

    public Date getThisday() {
        return thisday;
    }

    /**
     * Moves the reference for the selectable range from the next refresh on; the past-date check
     * on tap keeps using the device clock.
     */
    public void setThisday(Date thisday) {
        this.thisday = thisday;
    }

    /**
     * Returns the live map, not a copy, so changes made by the caller show at the next refresh.
     */
    public Map<String, Integer> getDayBgColorMap() {
        return mSelectedDates;
    }

    /**
     * Replaces the map without redrawing; later taps and setters modify the given map directly.
     */
    public void setDayBgColorMap(Map<String, Integer> dayBgColorMap) {
        mSelectedDates = dayBgColorMap;
    }

    /**
     * Counts every key, including days set only through the color setters.
     */
    public int getSelectDateSize() {
        return mSelectedDates.size();
    }

    /**
     * 获得所选中的日期列表
     */
    public List<String> getSelectedDates() {
        // Order follows HashMap iteration and is not sorted.
        List<String> list = new ArrayList<String>();
        for (Map.Entry<String, Integer> entry : mSelectedDates.entrySet()) {
            String key = entry.getKey();
            list.add(key);
        }
        return list;
    }

    /**
     * 返回单选的一个日期
     */
    public String getSingleSelectDate() {
        // Empty when nothing is selected in single-select mode, or after a deselect or a
        // multi-select tap.
        return mSingleDate;
    }

    /**
     * 获取日历日
     *
     * @param date
     * @return
     */
    public int getDay(Date date) {
        // Uses the default calendar and time zone, as getYear and getMonth do, so results agree
        // with the local-midnight dates parsed from yyyy-MM-dd.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * 获取日历年
     *
     * @param date
     * @return
     */
    public int getYear(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.YEAR);
    }

    /**
     * 获取日历月
     *
     * @param date
     * @return
     */
    public int getMonth(Date date) {
        // Adds 1 so the month runs from 1 to 12, matching getCalendarMonth and the checks in
        // proccessClickDate.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.MONTH) + 1;
    }

    private class SelectCellViewHolder {
        TextView tv_date;
        TextView tv_subscript;
        boolean isChange = false;
    }
}
