/*
 * Android screen that loads one product's departure dates from the server into a KCalendar, lets
 * the user tap a day and either pick a sold count from a popup list or mark the day as having no
 * departure, and then uploads the edited set. The shared `dates` map, keyed by date string, links
 * the steps: the load fills it, the popup buttons add or flag entries in it, and the save turns it
 * into JSON. A calendar tap sets currentSelectedDate and currentDateBean, a list tap sets cur_pos,
 * and the popup buttons then use all three. isModify records unsaved edits, so Back asks the user
 * to discard or save. onCreate must run initView, then init, then setListener, because setListener
 * registers on views that init creates.
 */
package cn.cydalin.client.expert.me;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import cc.cydalin.http.client.core.CommonResponseHandler;
import cc.cydalin.http.client.core.HttpClientApplication;
import cc.cydalin.http.client.engine.ProductTask;

import cn.cydalin.client.common.entity.CalendarStatusBean;
import cn.cydalin.client.expert.R;
import cn.cydalin.client.expert.entity.MyProduct;

import com.alibaba.fastjson.JSONObject;
import com.custom.dialog.LoadingDialog;
import com.cydalin.client.common.util.JsonListParser;
import com.cydalin.client.common.util.Logger;
import com.cydalin.client.common.util.ToastUtils;
import com.cydalin.client.common.widget.KCalendar;
import com.cydalin.client.common.widget.KCalendar.OnCalendarClickListener;
import com.cydalin.client.common.widget.KCalendar.OnCalendarDateChangedListener;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.apache.http.Header;

/**
 * 主题 :设置出团日期页面
 */
public class SelectGroupDatesActivity extends Activity implements OnClickListener {

	protected static final String TAG = "SelectGroupDatesActivity";
	protected Context mAppContext;
	/**
	 * Stays null if the application object is not an HttpClientApplication, because the cast in
	 * onCreate is caught; both ProductTask calls receive this value.
	 */
	protected HttpClientApplication mAppHttpContext;
	private View rl_btn_back, rl_main_layout;
	private TextView tv_top_bar_title;
	private ImageView iv_pre, iv_next;
	private TextView tv_month;
	private KCalendar kcalendar;
	private TextView tv_save, tv_save2;
	private LoadingDialog loadingDialog;
	PopSelectDateListAdapter mAdapter;
	private PopupWindow listPop = null;
	private View mListViewLayout,mPopView;
	private ListView listview;
	private TextView tv_people_cancel;
	private TextView tv_people_determine;
	private TextView tv_pop_no_group;
	/**
	 * Rows of the sold-count popup; the saved sale number is the row index, not the text, so row n
	 * stands for n sold and the 11 rows cover 0 to 10.
	 */
	private String[] mPeopleArr = { "已售0人", "已售1人", "已售2人", "已售3人", "已售4人",
			"已售5人", "已售6人", "已售7人", "已售8人", "已售9人", "已售10人" };
	/**
	 * Index of the last tapped list row, 0 at start; it is not reset when another date is tapped,
	 * so confirming without tapping a row reuses the previous index.
	 */
	private int cur_pos =0;
	/**
	 * Today's month (1-based) and year, set once in init; checkScope compares the calendar's shown
	 * month with these.
	 */
	private int currentMonth;// 当前月份
	private int currentYear;// 当前年份
	MyProduct product;
	/**
	 * Holds server-loaded beans and beans confirmed in this session; entries marked as no
	 * departure stay in the map but are left out of the save.
	 */
	private Map<String, CalendarStatusBean> dates = new HashMap<String, CalendarStatusBean>();
	private boolean isSelectStat = false;// 是否选择的报名
	private String currentSelectedDate;// 当前选择的日期
	/**
	 * Recomputed by checkScope and used to allow month moves and to choose the arrow icons.
	 */
	private boolean canGoNext=true;
	private boolean canGoPre=true;
	private TextView tv_pop_num;
	private PopupWindow saveInfoPop = null;
	private TextView tv_dump;
	/**
	 * Row view now highlighted in the list popup, so the next row tap can clear its background.
	 */
	private View lastSelectView;
	/**
	 * Bean for currentSelectedDate, or null when that day is neither loaded nor confirmed; the
	 * confirm button creates one in that case.
	 */
	CalendarStatusBean currentDateBean;
	
	
	/**
	 * Set by the confirm and no-departure buttons and cleared only by a successful save; while
	 * true, Back shows the discard/save popup instead of closing.
	 */
	private boolean isModify;
	/**
	 * Passes the product as the serializable extra "product", which init reads back; without it
	 * getOutGroupDates shows an error and finishes the screen.
	 */
	public static void lanuch(Activity act,MyProduct product) {
		Intent intent =  new Intent(act.getApplicationContext(),SelectGroupDatesActivity.class);
		intent.putExtra("product", product);
		act.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAppContext = getApplicationContext();
		try {
			this.mAppHttpContext = (HttpClientApplication)this.mAppContext;
		} catch (Exception ex) {
			Log.e(TAG, "onCreate ex:" + ex.toString());
		}
		// The order matters: init reads views found by initView, and init's initSaleCountPop
		// creates listview and the popup buttons that setListener then registers on.
		setContentView(getLayoutId());
		initView();
		init(savedInstanceState);
		setListener();
	}
	public int getLayoutId() {
		return R.layout.me_select_group_date;
	}
	public void initView() {
		rl_btn_back = findViewById(R.id.rl_btn_back);
		rl_main_layout = findViewById(R.id.rl_main_layout);
		tv_top_bar_title = (TextView) findViewById(R.id.tv_top_bar_title);
		iv_pre = (ImageView) findViewById(R.id.iv_pre);
		iv_next = (ImageView) findViewById(R.id.iv_next);
		tv_month = (TextView) findViewById(R.id.tv_month);
		kcalendar = (KCalendar) findViewById(R.id.kcalendar);
		tv_save = (TextView) findViewById(R.id.tv_save);
	}

	public void init(Bundle savedInstanceState) {
		tv_top_bar_title.setText("设置出团日期");
		Date date = new Date();
		// Date.getMonth counts from 0 and Date.getYear counts years from 1900, so the offsets give
		// a 1-based month and a full year that match the calendar's getters.
		currentMonth = date.getMonth() + 1;
		currentYear = date.getYear()+1900;
		product = (MyProduct) getIntent().getSerializableExtra("product");
	    kcalendar.setSubscriptDisplay(false);
	    kcalendar.setSingleSelectMode(false);
	    kcalendar.setDateScope(43);
		tv_month.setText(kcalendar.getCalendarYear() + "年"+ kcalendar.getCalendarMonth() + "月");
		// Starts the async load; if the product or its id is missing, this calls finish, but init
		// still builds the popup afterwards.
		getOutGroupDates();
		initSaleCountPop();
		mAdapter = new PopSelectDateListAdapter();
		listview.setAdapter(mAdapter);
		listview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
	}
	public void setListener() {
		iv_pre.setOnClickListener(this);
		iv_next.setOnClickListener(this);
		tv_save.setOnClickListener(this);
		// Runs when the calendar itself changes month; it updates the title and turns each arrow
		// to its active selector or gray icon according to checkScope.
		kcalendar.setOnCalendarDateChangedListener(new OnCalendarDateChangedListener() {
			//kcalendar 上月 下月的点击
			@Override
			public void onCalendarDateChanged(int year, int month) {
				tv_month.setText(kcalendar.getCalendarYear() + "年"
						+ kcalendar.getCalendarMonth() + "月");
				checkScope();
				if(canGoNext){
					iv_next.setImageResource(R.drawable.selector_right_arrow_bg);
				}else{
					iv_next.setImageResource(R.drawable.ic_right_arrow_gray);
				}
				if(canGoPre){
					iv_pre.setImageResource(R.drawable.selector_left_arrow_bg);
				}else{
					iv_pre.setImageResource(R.drawable.ic_left_arrow_glay);
				}
			}
		});
		kcalendar.setOnCalendarClickListener(new OnCalendarClickListener() {
			@Override
			public void onCalendarClick(boolean isSelected,int row, int col, String dateFormat) {
				isSelectStat = isSelectStat;
				Log.i(TAG, "dateFormat :"+dateFormat);
				currentSelectedDate = dateFormat;
				currentDateBean = dates.get(currentSelectedDate);
				showSaleCountPop();
			}
		});
		tv_people_cancel.setOnClickListener(this);
		tv_people_determine.setOnClickListener(this);
		tv_pop_no_group.setOnClickListener(this);
		listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				
		    	// Resets the previously highlighted row's text colour and background before
		    	// highlighting the tapped row.
		    	if(tv_pop_num!=null){
		    		tv_pop_num.setTextColor(getResources().getColor(R.color.tip_color));
		    	}
		    	if(lastSelectView!=null){
		    		lastSelectView.setBackgroundResource(R.drawable.white);
		    	}
		    	cur_pos =position;
		    	lastSelectView = view;
				System.out.println("CUR_POP："+cur_pos);
            	// tv_pop_num is reassigned to the new row's label, so the next tap can reset
            	// exactly this one.
            	tv_pop_num = (TextView) view.findViewById(R.id.tv_pop_num);
            	if(tv_pop_num!=null){
            		tv_pop_num.setTextColor(getResources().getColor(R.color.title_color));
            	}
            	if(lastSelectView!=null){
            		lastSelectView.setBackgroundResource(R.drawable.sale_select_bg);
            	}
			}
		});
		rl_btn_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The top-bar back button follows the same rule as onBackPressed.
				if(isModify){
					showPop();
				}else{
					finish();
				}
				
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_save: {
				// Only checks that the map is not empty; if every entry is flagged as no
				// departure, saveModifyInfo still uploads an empty JSON object.
				if(dates.size()>0){
					saveModifyInfo();
				}else{
					ToastUtils.show(this, "请选择修改的日期");
				}
			}
			break;
		case R.id.iv_pre:
			// The first checkScope decides whether the move is allowed from the shown month; the
			// second recomputes the flags for the month now shown so the arrow icons match it.
			checkScope();
			if(canGoPre){
				kcalendar.lastMonth();
			}
			
			checkScope();
			if(canGoNext){
				iv_next.setImageResource(R.drawable.selector_right_arrow_bg);
			}else{
				iv_next.setImageResource(R.drawable.ic_right_arrow_gray);
			}
			if(canGoPre){
				iv_pre.setImageResource(R.drawable.selector_left_arrow_bg);
			}else{
				iv_pre.setImageResource(R.drawable.ic_left_arrow_glay);
			}
			
			break;
		case R.id.iv_next:
			checkScope();
			if(canGoNext){
				kcalendar.nextMonth();
			}
			checkScope();
			if(canGoNext){
				iv_next.setImageResource(R.drawable.selector_right_arrow_bg);
			}else{
				iv_next.setImageResource(R.drawable.ic_right_arrow_gray);
			}
			if(canGoPre){
				iv_pre.setImageResource(R.drawable.selector_left_arrow_bg);
			}else{
				iv_pre.setImageResource(R.drawable.ic_left_arrow_glay);
			}
			break;
		case R.id.tv_people_cancel:
			// Dismissing also restores the window alpha via the dismiss listener; the day keeps
			// its highlight only if its bean exists and isOperated is true, otherwise the
			// highlight is removed.
			listPop.dismiss();
			//在取消什么都没有点击时，不显示选中背景，点过后，显示选中背景
			if(currentDateBean==null){
				kcalendar.removeCalendarDayBgColor(currentSelectedDate);
			}else if(currentDateBean.isOperated){
				kcalendar.setCalendarDayBgColor(currentSelectedDate,0);
			}else {
				kcalendar.removeCalendarDayBgColor(currentSelectedDate);
			}
			break;
		// Flags an existing bean so the save omits that day; if the day has no bean nothing is
		// recorded in the map, only its highlight is cleared, yet isModify still becomes true.
		case R.id.tv_pop_no_group:  
			isModify = true;
			listPop.dismiss();
			if(currentDateBean!=null){
				currentDateBean.setCancleOutGroup(true);
			}
			kcalendar.removeCalendarDayBgColor(currentSelectedDate);// 去除选择文字以及背景色
			break;
		// Stores cur_pos as the sale number text, e.g. the row "已售3人" at position 3 gives "3",
		// then puts the bean in the map and passes the whole map back to the calendar so it
		// redraws.
		case R.id.tv_people_determine:
			isModify = true;
			if(currentDateBean==null){
				currentDateBean = new CalendarStatusBean();
			}
			currentDateBean.isOperated = true;
			currentDateBean.setCancleOutGroup(false);
			currentDateBean.setSale_num(cur_pos+"");
			currentDateBean.setDateString(currentSelectedDate);
			dates.put(currentSelectedDate, currentDateBean);
			kcalendar.setCalendarDayBgColor(currentSelectedDate,0);
			kcalendar.setDatas(dates);
			listPop.dismiss();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Allows only the current month and later ones: if the shown month is the current one or
	 * earlier, only next is allowed; if it is later, only previous is. E.g. with today in month 5,
	 * showing 5 gives next only, and after moving to 6 gives previous only; showing January of the
	 * next year also gives previous only.
	 */
	private void checkScope(){
		Logger.i(TAG, "checkScope currentYear:"+currentYear+"--cy:"+kcalendar.getCalendarYear());
		Logger.i(TAG, "checkScope currentMonth:"+currentMonth+"--cm:"+kcalendar.getCalendarMonth());
		if(currentYear == kcalendar.getCalendarYear()){//同一年
			if(currentMonth==kcalendar.getCalendarMonth()){
				canGoNext = true;
				canGoPre = false;
			}else if(currentMonth>kcalendar.getCalendarMonth()){
				canGoNext = true;
				canGoPre = false;
			}else{
				canGoNext = false;
				canGoPre = true;
			}
		}else if(currentYear > kcalendar.getCalendarYear()){
			canGoNext = true;
			canGoPre = false;
		}else{
			canGoNext =false;
			canGoPre = true;
		}
	}
	
	/*
	 * 保存修改的信息
	 */
	private void saveModifyInfo(){
		// Builds one JSON object mapping each date key to its sale number, skipping flagged
		// entries; with two entries, "3" and one flagged, the object holds only the first date
		// with "3".
		Set<Entry<String, CalendarStatusBean>> entrySet = dates.entrySet();
		JSONObject jobj= new JSONObject();
		for (Entry<String, CalendarStatusBean> entry : entrySet) {
			String key = entry.getKey();
			CalendarStatusBean value = entry.getValue();
			boolean cancleOutGroup = value.isCancleOutGroup();
			if(!cancleOutGroup){
				jobj.put(key, value.getSale_num());
			}
		}
		String datesStr= jobj.toJSONString();
		Logger.i(TAG, "tv_save:"+datesStr);
		updateOutGroupDates(datesStr);
	}
	/**
	 * 初始化已售人数选择弹窗
	 */
	private void initSaleCountPop() {
		// Creates the list, its three buttons and the popup window; init and setListener rely on
		// these fields being set here.
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mListViewLayout = inflater.inflate(R.layout.select_group_dates_pop_list, null);
		listview =(ListView) mListViewLayout.findViewById(R.id.pop_listview);
		tv_people_cancel = (TextView) mListViewLayout.findViewById(R.id.tv_people_cancel);
		tv_people_determine = (TextView) mListViewLayout.findViewById(R.id.tv_people_determine);
		tv_pop_no_group = (TextView) mListViewLayout.findViewById(R.id.tv_pop_no_group);
		 
		listview.setDivider(null);
		// The window is built only once and is focusable; a later call would re-inflate the views
		// but keep the old window content.
		if (listPop == null) {
			listPop = new PopupWindow(mListViewLayout,
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, true);
			listPop.setBackgroundDrawable(new BitmapDrawable());
			listPop.setAnimationStyle(R.style.dialog_anim_style);
		}
		// Every way of closing the list popup (buttons or outside touch) restores the full window
		// alpha that showSaleCountPop lowered to 0.6.
		listPop.setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss() {
				Window window = getWindow();
				WindowManager.LayoutParams lp = window.getAttributes();
				lp.alpha = 1.0f;
				window.setAttributes(lp);
			}
		});
	}
	/**
	 * 显示弹窗
	 */
	protected void showSaleCountPop() {
		// Dims the whole window to 0.6 while the popup is open; the dismiss listener set in
		// initSaleCountPop restores it to 1.0.
		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.alpha = 0.6f;
		window.setAttributes(lp);
		listPop.showAtLocation(rl_main_layout, Gravity.CENTER, 0, 0);
	}
	
	/*
	 * 获取出团的日期 
	 */
	private void getOutGroupDates(){
		// A null product or an empty id is treated as a bad request: the screen shows a toast and
		// closes without loading.
		if(product!=null&&!TextUtils.isEmpty(product.getId())){
			showLoadingDialog(null);
			Logger.i(TAG,"getOutGroupDates id:"+product.getId());
			ProductTask.expertGetOutGroupDates14_5(mAppHttpContext,product.getId(), new CommonResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers,JSONObject response, String responseString) {
					dissmissLoadingDialog();
					try {
						Logger.i(TAG, "getOutGroupDates onSuccess 获取的ResponseString:"+ responseString);
						JsonListParser<CalendarStatusBean> parser = new JsonListParser<CalendarStatusBean>();
						// Expects data.stock as a JSON array string of beans; the map is cleared
						// only after parsing, so an exception before that leaves earlier entries
						// in place, and any exception is only logged.
						JSONObject data = response.getJSONObject("data");
						String contStr = data.getString("stock");
						List<CalendarStatusBean> list = parser.parseJson2Array(contStr,CalendarStatusBean.class);
						dates.clear();
						Logger.i(TAG, " getOutGroupDates size："+list.size());
						for (CalendarStatusBean bean : list) {
							dates.put(bean.getDateString(), bean);	
						}
						kcalendar.setDatas(dates);	
					} catch (Exception e) {
						Logger.e(TAG,"expertGetOutGroupDates14_5 parser json Ex:"+ e.toString());
					}
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONObject errorResponse,String responseString) {
					// A failed load only hides the dialog; the calendar then shows no server
					// dates.
					Logger.e(TAG, "getOutGroupDates onFailure 获取的ResponseString:"+ responseString);
					dissmissLoadingDialog();
				}
			});
		}else{
			ToastUtils.show(mAppContext, "请求参数出错!");
			finish();
		}
		
	}
	/*
	 * 更新出团日期
	 */
	private void updateOutGroupDates(String datesStr){
		// Success requires ret equal to "0", which clears isModify and closes the screen; any
		// other ret keeps isModify set and shows the server's msg, and a transport failure only
		// hides the dialog.
		Logger.i(TAG,"updateOutGroupDates id:"+ product.getId());
		showLoadingDialog(null);
		ProductTask.expertUpdateOutGroupDates(mAppHttpContext, product.getId(), datesStr, new CommonResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,JSONObject response, String responseString) {
						dissmissLoadingDialog();
						Logger.i(TAG, "updateOutGroupDates onSuccess 获取的ResponseString:"+ responseString);
						String msg = response.getString("msg");
						if ("0".equals(response.getString("ret"))){
							isModify=false;
							ToastUtils.show(mAppContext, "保存成功");
							finish();
						}else{
							isModify=true;
							ToastUtils.show(mAppContext, "保存失败："+msg);
						}
					}
					
					@Override
					public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONObject errorResponse,String responseString) {
						Logger.e(TAG, "updateOutGroupDates onFailure 获取的ResponseString:"+ responseString);
						dissmissLoadingDialog();
					}
				});
	}
	
	/**
	 * Rows come from mPeopleArr; getItem and getItemId return fixed values, so the click handler
	 * works only from the row position.
	 */
	private class PopSelectDateListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mPeopleArr.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a row only when there is no recycled view, and keeps its label in a
			// ViewHolder tag so recycled rows skip findViewById.
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = View.inflate(mAppContext,
						R.layout.select_group_dates_pop_item, null);
				holder = new ViewHolder();
				holder.tv_pop_num = (TextView) convertView.findViewById(R.id.tv_pop_num);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_pop_num.setText(mPeopleArr[position]);
			return convertView;
		}

		class ViewHolder {
			TextView tv_pop_num;
		}
	}
	
	/**
	 * Confirmation popup for unsaved edits: the discard button closes the screen, the save button
	 * runs saveModifyInfo, and errors while building it are logged and swallowed.
	 */
	private void showPop() {
		try {
			mPopView = View.inflate(this, R.layout.insurance_save_pop, null);
			tv_dump = (TextView) mPopView.findViewById(R.id.tv_dump);
			tv_save2 = (TextView) mPopView.findViewById(R.id.tv_save);
			TextView tv_tips = (TextView)mPopView.findViewById(R.id.tv_tips);
			tv_tips.setText("本次修改还没保存，你确定放弃保存？");
			if (saveInfoPop == null) {
				saveInfoPop = new PopupWindow(mPopView, LayoutParams.MATCH_PARENT,
						LayoutParams.MATCH_PARENT, true);
				saveInfoPop.setBackgroundDrawable(new BitmapDrawable());
				saveInfoPop.setAnimationStyle(R.style.dialog_anim_style);
			}
			tv_dump.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					saveInfoPop.dismiss();
					finish();
				}
			});
			tv_save2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					saveInfoPop.dismiss();
					saveModifyInfo();
				}
			});

			int bottom = getResources().getDimensionPixelSize(
					R.dimen.home_custom_tip_bottom);
			
			Logger.i(TAG, "initPopView bottom:" + bottom);
			saveInfoPop.showAtLocation(rl_main_layout, Gravity.CENTER,0, 0);
		} catch (Exception e) {
			Logger.e(TAG, "initPopView Ex:" + e.toString());
		}
	}
    
	@Override
	public void onBackPressed() {		
		// Same rule as the top-bar back button: with unsaved edits, ask first.
		if(isModify){
			showPop();
		}else{
			super.onBackPressed();
		}
	}
	
    /**
     * The dialog is created on first use and reused for both the load and the save requests.
     */
    public void showLoadingDialog(String msg) {
        if (null == loadingDialog) {
        	loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.show(msg);
    }
    
    /**
     * Any exception from dismissing is caught and printed, so a response callback that arrives
     * late does not crash the screen.
     */
    public void dissmissLoadingDialog() {
        try {
            if (null != loadingDialog) {
            	loadingDialog.dismiss();
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
    }
}
