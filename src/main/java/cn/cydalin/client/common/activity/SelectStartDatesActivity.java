/*
 * Lets a user pick a departure date for a product on a month calendar, set a head count and go on
 * to payment. onCreate runs initView, init and setListener in that order. init reads the product
 * from the intent and requests its stock list, whose entries fill the dates map and are handed to
 * the calendar. A calendar click picks mCurrentSelectBean from that map, the plus and minus
 * buttons change its temporary count, and proccessOperaBtnStatus redraws the buttons, total price,
 * chosen date and pay button from it. checkScope sets the canGoNext and canGoPre flags that the
 * paging handlers share, limiting paging to the current month and the one after it.
 */
package cn.cydalin.client.common.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cc.cydalin.http.client.core.CommonResponseHandler;
import cc.cydalin.http.client.core.HttpClientApplication;
import cc.cydalin.http.client.engine.ProductTask;

import cn.cydalin.client.common.entity.CalendarStatusBean;
import cn.cydalin.client.common.entity.ProductDetailEnty;
import cn.cydalin.client.traveller.init.GlobalParams;

import com.alibaba.fastjson.JSONObject;
import com.custom.dialog.LoadingDialog;
import com.cydalin.client.common.util.JsonListParser;
import com.cydalin.client.common.util.Logger;
import com.cydalin.client.common.util.ToastUtils;
import com.cydalin.client.common.widget.KCalendar;
import com.cydalin.client.lib.R;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class SelectStartDatesActivity extends Activity {
	protected static final String TAG = "SelectStartDatesActivity";
    protected Context mAppContext;
    protected HttpClientApplication mAppHttpContext;
	public int getLayoutId() {
		return R.layout.ta_travel_circle_select_start_date;
	}
	/**
	 * Starts the given class, which need not be this one, from the application context, with the
	 * product under the "product" key that init reads back.
	 */
	public static void lanuch(Activity act,Class<?> cls,ProductDetailEnty product){
		Intent intent = new Intent(act.getApplicationContext(), cls);
		intent.putExtra("product", product);
    	act.startActivity(intent);
	}
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAppContext = getApplicationContext();
        try{
        	// If the application is not an HttpClientApplication the cast fails and is only
        	// logged, leaving mAppHttpContext null for the request and the expert checks that use
        	// it.
        	mAppHttpContext = (HttpClientApplication)mAppContext;
        }catch(Exception ex){
        	Log.e(TAG, "onCreate ex:"+ex.toString());
        }
        // Order matters: initView must find the views before init writes to them, and init starts
        // the stock request before setListener wires the handlers.
        setContentView(getLayoutId());
        initView();
        init(savedInstanceState);
        setListener();
    }
    private View rl_btn_back;
    private KCalendar kcalendar;
    private View rl_main_layout;
    private ImageView iv_pre;
    private TextView tv_month;
    private ImageView iv_next;
    private TextView tv_persons;
    private ImageView iv_add;
    private ImageView iv_reduce;
    private TextView tv_people_count,tv_select_date;
    private View tv_pay;
    private TextView tv_top_bar_title;
    /**
     * Stock entries keyed by CalendarStatusBean.getDateString(); the click handler looks them up
     * with the calendar's dateFormat string, so both must use the same format.
     */
    private Map<String,CalendarStatusBean> dates = new HashMap<String,CalendarStatusBean>();
    /**
     * The selected date's bean, whose temporary count the plus and minus buttons change; null when
     * no date with stock is selected.
     */
    private CalendarStatusBean mCurrentSelectBean;
    ProductDetailEnty productDetail = null;
    public void initView(){
    	rl_btn_back =  findViewById(R.id.rl_btn_back);
    	rl_main_layout =  findViewById(R.id.rl_main_layout);
    	tv_top_bar_title = (TextView) findViewById(R.id.tv_top_bar_title);
    	iv_pre = (ImageView) findViewById(R.id.iv_pre);
    	iv_next = (ImageView) findViewById(R.id.iv_next);
    	tv_month = (TextView) findViewById(R.id.tv_month);
    	kcalendar = (KCalendar) findViewById(R.id.kcalendar);
    	iv_reduce = (ImageView) findViewById(R.id.iv_reduce);
    	tv_persons = (TextView) findViewById(R.id.tv_persons);
    	iv_add = (ImageView) findViewById(R.id.iv_add);
    	tv_people_count = (TextView) findViewById(R.id.tv_people_count);
    	tv_select_date = (TextView) findViewById(R.id.tv_select_date);
    	tv_pay = (TextView) findViewById(R.id.tv_pay);
    }
    
    /**
     * Today's month (1 to 12) and full year, the reference point checkScope compares the displayed
     * month against.
     */
    private int currentMonth, currentYear;
    public void init(Bundle savedInstanceState){
    	tv_top_bar_title.setText("团出日期");
    	Date date = new Date();
    	// Date.getMonth counts from 0 and getYear counts years since 1900, hence the +1 and +1900.
    	currentMonth = date.getMonth()+1;
    	currentYear = date.getYear()+1900;
    	Logger.i(TAG, "currentMonth:"+currentMonth);
    	Logger.i(TAG, "currentYear:"+currentYear);
    	productDetail = (ProductDetailEnty) getIntent().getSerializableExtra("product");
    	redColor = Color.parseColor("#f84451");
    	iv_add.setBackgroundResource(R.drawable.btn_add_nor_dis);
    	iv_reduce.setBackgroundResource(R.drawable.btn_reduce_nor_dis);
    	kcalendar.setSubscriptDisplay(false);
    	kcalendar.setSingleSelectMode(true);
    	kcalendar.setDateScope(43);
    	// Sets the label from the calendar's own year and month, since the change listener is not
    	// yet attached.
    	tv_month.setText(kcalendar.getCalendarYear() + "年" + kcalendar.getCalendarMonth() + "月");
    	// Runs last because it needs productDetail, read a few lines above.
    	getOutGroupDates();
    }
    public void setListener(){
    	kcalendar.setOnCalendarDateChangedListener(new KCalendar.OnCalendarDateChangedListener() {
			
			@Override
			public void onCalendarDateChanged(int year, int month) {
		        // Updates the label, then recomputes the flags and swaps each arrow between its
		        // active and grey image, the same way the arrow click handlers do.
		        tv_month.setText(year + "年" + month + "月");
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
    	kcalendar.setOnCalendarClickListener(new KCalendar.OnCalendarClickListener() {
			
			@Override
			public void onCalendarClick(boolean isSelected, int row, int col, String dateFormat) {
				Log.i(TAG, "dateFormat :"+dateFormat);
				// Resets the previously selected bean to 0 before switching, so a date the user
				// leaves never keeps a count, and the shown count goes back to 0.
				if(mCurrentSelectBean!=null){
					mCurrentSelectBean.setTempSubCount(0);
				}
				tv_persons.setText("0");
				if(isSelected){
					// A date with no stock entry gives null here and is then treated the same as
					// no selection.
					mCurrentSelectBean = dates.get(dateFormat);
					Log.i(TAG, "mCurrentSelectBean :"+mCurrentSelectBean);
					Log.i(TAG, "selected ----------");
				}else{
					Log.i(TAG, "canlce---xxxxxxx");
					mCurrentSelectBean = null;
				}
				if(mCurrentSelectBean!=null){
					// The newly selected date also starts at a count of 0.
					mCurrentSelectBean.setTempSubCount(0);
				}
				proccessOperaBtnStatus();
			}
		});
    	iv_pre.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The first checkScope decides whether the move is allowed; the second one, after
				// the move, sets the arrow images for the month now shown.
				checkScope();
				if(canGoPre)
					kcalendar.lastMonth();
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
    	iv_next.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				checkScope();
				if(canGoNext)
					kcalendar.nextMonth();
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
    	iv_reduce.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(mCurrentSelectBean!=null){
					// decreaseTempSubCount returns the new count, which is shown directly;
					// proccessOperaBtnStatus then updates the buttons and total.
					tv_persons.setText(mCurrentSelectBean.decreaseTempSubCount()+"");
					proccessOperaBtnStatus();
				}else{
					// With no date selected the count is left alone, a prompt is shown and the
					// button is set to its disabled image.
					ToastUtils.show(mAppContext,"请选择出发日期");
					iv_reduce.setBackgroundResource(R.drawable.btn_reduce_nor_dis);
				}
			}
		});
    	iv_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(mCurrentSelectBean!=null){
					tv_persons.setText(mCurrentSelectBean.increaseTempSubCount()+"");
					proccessOperaBtnStatus();
				}else{
					ToastUtils.show(mAppContext,"请选择出发日期");
					iv_add.setBackgroundResource(R.drawable.btn_add_nor_dis);
				}
			}
		});
    	//跳转到pay页面
    	tv_pay.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				// Users who are not logged in go to login, expert clients get a refusal toast, and
				// anyone else only moves on when a date is selected with a count above 0;
				// otherwise the click does nothing.
				if(GlobalParams.isLogin){
					if (!mAppHttpContext.isExpertClient()) {
						if (mCurrentSelectBean != null && mCurrentSelectBean.getTempSubCount() > 0) {
							Intent intent = new Intent();
							// Opens the pay screen by class name and passes the product, the head
							// count and the date string.
							intent.setClassName("cn.cydalin.client", "cn.cydalin.client.circle.PayProductActivity");
							intent.putExtra("product", productDetail);
							intent.putExtra("personCount", mCurrentSelectBean.getTempSubCount());
							intent.putExtra("dateStr", mCurrentSelectBean.getDateString());
							startActivity(intent);
						}
					}else{
						ToastUtils.show(SelectStartDatesActivity.this, "您是达人，不能购买行程！");
					}
				}else{
					//未登陆，只是为购买行程跳转到登陆
					mAppHttpContext.showLogin(HttpClientApplication.LOGIN_TYPE_NORMAL);
				}
			}});
    	rl_btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
        		finish();
            }
        });
    }
    private boolean canGoNext = true;
    private boolean canGoPre = true;
    /**
     * Compares the displayed year and month with today's. Same month: only forward is allowed. An
     * earlier month or year: only forward. A later month or year: only back. With today in month
     * 5, showing month 6 gives canGoNext false and canGoPre true. With today in December, showing
     * January of the next year takes the later-year branch and gives the same result.
     */
    private void checkScope(){
    	Logger.i(TAG, "checkScope currentYear:"+currentYear+"--cy:"+kcalendar.getCalendarYear());
    	Logger.i(TAG, "checkScope currentMonth:"+currentMonth+"--cm:"+kcalendar.getCalendarMonth());
    	if(currentYear==kcalendar.getCalendarYear()){
    		//是同一年
    		if(currentMonth == kcalendar.getCalendarMonth()){
    			//是同一个月
    			canGoNext = true;//可以向后滑动
        		canGoPre = false;//不能向前滑动
    		}else if(currentMonth > kcalendar.getCalendarMonth()){
    			//显示比当前月份少
    			canGoNext = true;
    			canGoPre = false;
    		}else{
    			canGoNext = false;
    			canGoPre = true;
    		}
    	}else if(currentYear > kcalendar.getCalendarYear()){
    		//显示比当前年份少
    		canGoNext = true;
			canGoPre = false;
    	}else{
    		canGoNext = false;
			canGoPre = true;
    	}
    }
    private int redColor;
    @SuppressWarnings("deprecation")
	private void proccessOperaBtnStatus(){
    	if(mCurrentSelectBean!=null){
    		//如果不为空， 
    		if(mCurrentSelectBean.canIncrease()){
    			iv_add.setBackgroundResource(R.drawable.btn_add_bg);
    		}else{
    			iv_add.setBackgroundResource(R.drawable.btn_add_nor_dis);
    		}
    		if(mCurrentSelectBean.canDecrease()){
    			iv_reduce.setBackgroundResource(R.drawable.btn_reduce_bg);
    		}else{
    			iv_reduce.setBackgroundResource(R.drawable.btn_reduce_nor_dis);
    		}
    		ProductDetailEnty.Detail contentDatail = productDetail.getContentDatail();
    		String price = contentDatail.getPrice();
    		// Float.parseFloat throws if the product price is null or not numeric.
    		float unitPrice = Float.parseFloat(price);
    		float bookMoney = mCurrentSelectBean.getTempSubCount()*unitPrice;
    		// Rounds to two decimals: 3 people at 99.9 gives about 299.69998, times 100 rounds to
    		// 29970, and dividing by 100 gives 299.7.
    		bookMoney =(float) Math.round(bookMoney * 100)/100f;
    		//计算**人，总价， 单价
        	String totalText= "总额:￥" + bookMoney;
        	// The prefix holds no digits, so the first match is the amount itself, and only the
        	// amount is coloured red.
        	int amountStart = totalText.indexOf(String.valueOf(bookMoney));
        	int amountEnd = amountStart + String.valueOf(bookMoney).length();
        	SpannableString amountSpan = new SpannableString(totalText);
        	amountSpan.setSpan(new ForegroundColorSpan(redColor), amountStart, amountEnd, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        	tv_people_count.setText(amountSpan);
        	
    		//计算已选日期
        	String dateStr =  mCurrentSelectBean.getDateString();
        	String dateText = "已选日期:" + dateStr;
        	int dateStart = dateText.indexOf(dateStr);
        	int dateEnd = dateStart + dateStr.length();
        	SpannableString dateSpan = new SpannableString(dateText);
        	dateSpan.setSpan(new ForegroundColorSpan(redColor), dateStart, dateEnd, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        	tv_select_date.setText(dateSpan);
    		// Payment is enabled only with a count above 0 and a client that is not an expert.
    		if(mCurrentSelectBean.getTempSubCount()>0 && !mAppHttpContext.isExpertClient()){
    			tv_pay.setEnabled(true);
    			tv_pay.setBackgroundResource(R.drawable.ta_selector_round_btn_red);
    		}else{
    			tv_pay.setBackgroundResource(R.drawable.round_btn_gray_disable);
    			tv_pay.setEnabled(false);
    		}
    		// Redraws the calendar so it reflects the current selection and counts.
    		kcalendar.refreshCalendar();
    	}else{
    		//设置默认，没有选择。
	    	String zeroAmount = "0.00";
        	String totalText="总额:￥" + zeroAmount;
        	int amountStart = totalText.indexOf(zeroAmount);
        	int amountEnd = amountStart + zeroAmount.length();
        	SpannableString amountSpan = new SpannableString(totalText);
        	amountSpan.setSpan(new ForegroundColorSpan(redColor), amountStart, amountEnd, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        	tv_people_count.setText(amountSpan);
        	
        	
        	String dateStr = "--";
        	String dateText = "已选日期:" + dateStr;
        	int dateStart = dateText.indexOf(dateStr);
        	int dateEnd = dateStart +dateStr.length();
        	SpannableString dateSpan = new SpannableString(dateText);
        	dateSpan.setSpan(new ForegroundColorSpan(redColor), dateStart, dateEnd, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
    		tv_select_date.setText(dateSpan);
    		iv_add.setBackgroundResource(R.drawable.btn_add_nor_dis);
    		iv_reduce.setBackgroundResource(R.drawable.btn_reduce_nor_dis);
    		tv_pay.setBackgroundResource(R.drawable.round_btn_gray_disable);
    	}
    }
    

    
    private LoadingDialog loadingDialog;
    /**
     * Needs a product with a non-empty product_id; otherwise it shows an error and closes the
     * screen. On success it parses the JSON string under data.stock into beans, rebuilds the dates
     * map and passes it to the calendar. A parse error or a request failure dismisses the dialog
     * and shows the same failure toast.
     */
    private void getOutGroupDates() {
    	Logger.d(TAG, "查看出团日期获取的行程ID"+productDetail);
		if (productDetail != null && !TextUtils.isEmpty(productDetail.product_id)) {
			showLoadingDialog(null);
			Logger.i(TAG, "查看出团日期的行程IDgetOutGroupDates id:"
					+ productDetail.product_id);
			ProductTask.getTourismProduct_stock14_6(mAppHttpContext,
			        productDetail.product_id, new CommonResponseHandler() {
    					@Override
    					public void onSuccess(int statusCode, Header[] headers, JSONObject response, String responseString) {
				            SelectStartDatesActivity.this.dissmissLoadingDialog();
				            try {
				                Logger.i(TAG, "getOutGroupDates onSuccess 获取的ResponseString:" + responseString);
				                JsonListParser<CalendarStatusBean> parser = new JsonListParser<CalendarStatusBean>();
				                List<CalendarStatusBean> list = parser.parseJson2Array(response.getJSONObject("data").getString("stock"), CalendarStatusBean.class);
				                // Clearing first drops dates from any earlier response; if two
				                // entries share a date string, the later one wins.
				                dates.clear();
				                Logger.i(TAG, " getOutGroupDates size："+list.size());
				                for(CalendarStatusBean b:list){
									dates.put(b.getDateString(),b);
				                }
				                kcalendar.setDatas(dates);
				            } catch (Exception e) {
				                Logger.e(TAG, "expertGetOutGroupDates14_5 parser json Ex:"+ e.toString());
				                ToastUtils.show(mAppContext, "获取出团日日失败");
				            }
				            
			            }

					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse, String responseString){
					            Logger.e(TAG, "getOutGroupDates onFailure 获取的ResponseString:" + responseString);
					            SelectStartDatesActivity.this.dissmissLoadingDialog();
					            ToastUtils.show(mAppContext, "获取出团日日失败");
					}
				} );
					} 
    		else {
			ToastUtils.show(mAppContext, "请求参数出错!");
			finish();
		}

	}
   
    /**
     * Creates the dialog on first use and reuses that one instance afterwards.
     */
    public void showLoadingDialog(String title) {
        if (loadingDialog == null)
            loadingDialog = new LoadingDialog(this);

        loadingDialog.show(title);
    }

    /**
     * Exceptions from dismiss are printed and not rethrown, so a failure here cannot escape the
     * response handlers.
     */
    public void dissmissLoadingDialog() {
    	try{
    		if (loadingDialog != null){
    			loadingDialog.dismiss();
    		}
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    }
}
