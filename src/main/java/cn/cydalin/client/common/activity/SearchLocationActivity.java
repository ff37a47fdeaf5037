/*
 * Lets the user pick a destination city and returns it to the caller, either the device's current
 * city shown as a list header or a hot city loaded from the server, while typing in the input
 * field runs a server autocomplete query. Tapping an entry stores its name and JSON in fields,
 * then asks the AMap geocoder for coordinates of that name. The geocoder callback reads those
 * fields, caches name, JSON and coordinates in CacheConfig, sends a broadcast, returns RESULT_OK
 * and finishes. The isInputSearch flag switches between the autocomplete panel and the list, and
 * back handling checks it first.
 */
package cn.cydalin.client.common.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cc.cydalin.http.client.core.CommonResponseHandler;
import cc.cydalin.http.client.engine.CommonTask;

import cn.cydalin.client.common.entity.CityInfo;
import cn.cydalin.client.common.entity.HotCity;
import cn.cydalin.config.CacheConfig;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.cydalin.client.common.base.activity.AbsBaseActivity;
import com.cydalin.client.common.util.LocationUitls;
import com.cydalin.client.common.util.Logger;
import com.cydalin.client.common.util.ToastUtils;
import com.cydalin.client.common.widget.SortSideBar;
import com.cydalin.client.lib.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * Implements the geocode listener so that the query started in getLatlon reports back to
 * onGeocodeSearched on this activity.
 */
public class SearchLocationActivity extends AbsBaseActivity implements SortSideBar.OnTouchingLetterChangedListener,GeocodeSearch.OnGeocodeSearchListener{
	private static final String TAG = "SearchLocationActivity";
	private EditText et_input;
	private TextView tv_search,tv_clear,tv_current_city;
	private ListView lv_search_location;
	private TextView dialog;
	private SortSideBar sidrbar;
	private View autoSearchResult;
	private TextView searchResultCity,searchResultCountry;
	/**
	 * Backs the adapter. A successful hot-city load replaces the whole list. List position p maps
	 * to index p - 1 because the header row takes position 0.
	 */
	List<HotCity> mDataList;
	ListAdapter mAdapter;
	private String curCity;
	private CityInfo mCurCityInfo;
	private boolean isCurCityResult;
	private String jsAddress;
	private String mCurrentCityStr;
	private View listHead;
	private String title;
	/**
	 * True while the autocomplete panel is shown in place of the list. The back key and the
	 * top-left button then leave this mode instead of closing the screen.
	 */
	private boolean isInputSearch = false;
	
	/* ----------------------输入转经纬度------------------------------------------------ */
	private String selectCityName;
	/**
	 * Coordinates of the tapped entry, logged on click. The coordinates cached on success come
	 * from the geocode result, not from these.
	 */
	String latitude = "";
	String longitude = "";
	private GeocodeSearch geocoderSearch;
	String addressName;
	private ProgressBar progress_bar,search_progress_bar;
	/**
	 * Device coordinates turned into strings by concatenation. They stay empty until the first
	 * location fix arrives.
	 */
	String clatitude="";
	String clongitude = "";
	/**
	 * JSON of the chosen entry. For the header row it is taken only when mCurCityInfo has arrived,
	 * otherwise it keeps its previous value, which starts as null.
	 */
	private String addressJson;
	
	// 初始输入内容的键值
	private static String propertyKey = "propertyKey";

	// 启动页面并等待返回结果
	public static void lauchForResult(Class<?> clazz, Activity act, String title,  String userProperty, int resultCode) {
		Intent intent = new Intent(act, clazz);
		intent.putExtra(propertyKey, userProperty);
		intent.putExtra("title", title);
		act.startActivityForResult(intent, resultCode);
	}
	/** 修改玩法地点 **/
	public static final int Request_Code_Location = 1;
	
	@Override
	public int getLayoutId() {
		return R.layout.ta_search_location;
	}

	@Override
	public void initView() {
		tv_search = (TextView)findViewById(R.id.tv_search);
		tv_clear = (TextView)findViewById(R.id.tv_clear);
		et_input = (EditText)findViewById(R.id.et_input);
		search_progress_bar = (ProgressBar)findViewById(R.id.search_progress_bar);
		autoSearchResult = findViewById(R.id.llyt_list_item);
		searchResultCity = (TextView)findViewById(R.id.tv_cityname);
		searchResultCountry =(TextView)findViewById(R.id.tv_country);
		searchResultCountry.setText("");
		searchResultCity.setText("");
		autoSearchResult.setVisibility(View.GONE);
		search_progress_bar.setVisibility(View.GONE);
		lv_search_location= (ListView)findViewById(R.id.lv_search_location);
		dialog = (TextView)findViewById(R.id.dialog);
		sidrbar = (SortSideBar)findViewById(R.id.sidrbar);
		sidrbar.setTextView(dialog);
		// The header becomes list position 0 and shows the current city, so the click handler
		// shifts hot-city positions down by one.
		listHead = View.inflate(getApplicationContext(), R.layout.ta_search_location_head_item, null);
		lv_search_location.addHeaderView(listHead);
		tv_current_city = (TextView)listHead.findViewById(R.id.tv_current_city);
		progress_bar = (ProgressBar)listHead.findViewById(R.id.progress_bar);
		
	}
	
	InputMethodManager imm;

	@Override
	public void init(Bundle savedInstanceState) {
		// Kept so the soft keyboard can be hidden when input-search mode is left.
		imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		String userProperty = getIntent().getStringExtra(propertyKey);
		title= getIntent().getStringExtra("title");
		setTitleName(title);
		// Prefills the field only for a non-empty value handed in by lauchForResult.
		if(!TextUtils.isEmpty(userProperty)){
			et_input.setText(userProperty);
		}
		mDataList = new ArrayList<HotCity>();
		mAdapter = new ListAdapter();
		lv_search_location.setAdapter(mAdapter);
		lv_search_location.setDivider(null);
		mDataList = new ArrayList<HotCity>();
		// 高德定位
		LocationUitls.getInstance().getLocation(this, new LocationUitls.OnGetLocationListener() {
			
			@Override
			public void onLocationOk(AMapLocation aLocation) {
				Logger.i(TAG, "onLocationOk:"+aLocation);
				clatitude = aLocation.getLatitude() + "";
				clongitude = aLocation.getLongitude() +"";
				mCurrentCityStr = aLocation.getCity();
				progress_bar.setVisibility(View.GONE);
				tv_current_city.setText(mCurrentCityStr);
				tv_current_city.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onLocationFailure() {
				
			}
		}, new LocationUitls.LocalConvertListener() {
			
			@Override
			public void onLocalOk(CityInfo info) {
				mCurCityInfo = info;
			}
			
			@Override
			public void onLocalFialure(String errorMsg) {
				
			}
		});
		
		// The hot-city request runs alongside the location request, and each updates its own part
		// of the list.
		getHotCities();
		
         /* ----------------------输入转经纬度------------------------------------------------ */
		//初始化地址转经纬度服务
        geocoderSearch = new GeocodeSearch(this);
        geocoderSearch.setOnGeocodeSearchListener(this);
	}

	
	@Override
	public void setListener() {
		et_input.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				String inputContent = et_input.getText().toString().trim();
				Logger.i(TAG, "afterTextChanged:"+inputContent);
				if(inputContent.length()>0){
					Logger.i(TAG, "search:"+inputContent);
					searchLocation(inputContent);
				}else{
					searchResultCity.setText("");
					searchResultCountry.setText("");
				}
			}
		});
		
		// Tapping the field enters input-search mode, swapping the list for the single result
		// panel.
		et_input.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isInputSearch = true;
				autoSearchResult.setVisibility(View.VISIBLE);
				lv_search_location.setVisibility(View.GONE);
				if(TextUtils.isEmpty(et_input.getText().toString())){
					searchResultCity.setText("");
					searchResultCountry.setText("");
				}
			}
		});
		// Mirrors onBackPressed: it first leaves input-search mode, and only closes the screen
		// when that mode is off.
		setTopLeftBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isInputSearch){
					isInputSearch = false;
					autoSearchResult.setVisibility(View.GONE);
					lv_search_location.setVisibility(View.VISIBLE);
					imm.hideSoftInputFromWindow(et_input.getWindowToken(), 0); 
				}else{
					finish();
				}
			}
		});
		
		tv_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String inputContent = et_input.getText().toString().trim();
				Logger.i(TAG, "search:"+inputContent);
				if(inputContent.length()>0){
					
				}
			}
		});
		
		tv_clear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the text fires afterTextChanged with empty input, which also clears the
				// result labels.
				et_input.setText("");
			}
		});
		
		lv_search_location.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				String des="";
				// Position 0 is the header with the device's city. Any other position reads the
				// hot city list, for example position 3 gives mDataList.get(2).
				if(position==0){
					if(mCurCityInfo!=null){
						addressJson = mCurCityInfo.getAddressJson();
					}
					des =mCurrentCityStr;
					latitude = clatitude;
					longitude = clongitude;
				}else{
					HotCity hotCity = mDataList.get(position-1);
					addressJson = JSON.toJSONString(hotCity);
					des = hotCity.chinese_name_short;
					latitude = hotCity.latitude;
					longitude = hotCity.longitude;
				}
				
				selectCityName = des;
				Logger.i(TAG, "addressJson:"+addressJson);
				Logger.i(TAG, "des:"+selectCityName);
				Logger.i(TAG, "latitude:"+latitude);
				Logger.i(TAG, "longitude:"+longitude);
				
				// Selection is completed asynchronously, and the screen closes only if this
				// geocode lookup finds an address.
				getLatlon(des);
			}
		});
		sidrbar.setOnTouchingLetterChangedListener(this);
		super.setListener();
	}
	
	@Override
	public void onBackPressed() {
		if(isInputSearch){
			isInputSearch = false;
			autoSearchResult.setVisibility(View.GONE);
			lv_search_location.setVisibility(View.VISIBLE);
			imm.hideSoftInputFromWindow(et_input.getWindowToken(), 0); 
		}else{
			// Outside input-search mode the result is set to RESULT_CANCELED with an empty
			// "return" extra before the screen closes.
			super.onBackPressed();
			Intent intent = new Intent();
			intent.putExtra("return", "");
			setResult(RESULT_CANCELED, intent); //传递参数
			super.finish();
		}
	}
	
	@Override
	protected String setTitleName() {
		return "旅游目的地";
	}

	@Override
	public void onTouchingLetterChanged(String s) {
	}
	
	class ViewHolder{
		TextView tv_country,tv_name;
	}
	
	
	/**
	 * Shows one row per hot city, with the full name in tv_country and the short name in tv_name.
	 */
	private class ListAdapter extends BaseAdapter {

		@Override
		public boolean isEnabled(int position) {
			return true;
		}

		@Override
		public int getCount() {
			// 条目数为热门城市数量
			return mDataList != null ?mDataList.size() : 0;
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
			View view = null;

			// Inflates a row only when no recycled view is given, and keeps its text views in a
			// ViewHolder stored as the view's tag so reused rows skip findViewById.
			if (convertView == null) {
				view = View.inflate(getApplicationContext(), R.layout.ta_search_location_item, null);
				ViewHolder holder = new ViewHolder();
				holder.tv_name = (TextView) view.findViewById(R.id.tv_cityname);
				holder.tv_country = (TextView) view.findViewById(R.id.tv_country);
				view.setTag(holder);
			} else {
				view = convertView;
			}

			ViewHolder holder = (ViewHolder) view.getTag();
			holder.tv_country.setText(mDataList.get(position).chinese_name);
			holder.tv_name.setText(mDataList.get(position).chinese_name_short);
			return view;
		}
		

	}

	/**
	 * Shows the progress bar and asks for hot cities. A "ret" of "0" parses the "data" array into
	 * HotCity items, and a null parse keeps the current list. Any other "ret" or a failed request
	 * shows the load-failure state, and onReloadClick calls this method again.
	 */
	private void getHotCities() {
		showProgressBar();
		CommonTask.getHotCities(mAppHttpContext, new CommonResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,JSONObject response, String result) {
				Logger.i(TAG, "getHotCities onSuccess:"+result);
				if("0".equals(response.getString("ret"))){
					String data = response.getString("data");
					List<HotCity> positionList = JSON.parseArray(data, HotCity.class);
					if(positionList!=null){
						mDataList=positionList;
					}
					mAdapter.notifyDataSetChanged();
					hideProgressBar();
				}else{
					showLoadFailure();
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,Throwable e, JSONObject errorResponse, String result) {
				Logger.e(TAG, "getHotCities onFailure:"+result);
				showLoadFailure();
			}
		});
	}
	
	
	
	/**
	 * Handles results from screens started with Request_Code_Location. A cancel is only logged,
	 * and otherwise the "des" extra is read and logged.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 返回resultCode为0,说明取消了修改
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_CANCELED) {
			Logger.i(TAG, "取消修改");
		} else {
			if (data != null) {
				data.getStringExtra("return");
			}
			switch (requestCode) {
			case Request_Code_Location: // 修改玩法地点
				String placeDes = data != null ? data.getStringExtra("des") : null;
				Logger.i(TAG, "玩法地点 :" + placeDes);
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Shows the search spinner in place of the search button and clears the labels before the
	 * request. A non-"0" "ret" shows the server's "msg" in the country label, and a failed request
	 * is only logged.
	 */
	private void searchLocation(String locationName) {
		Logger.i(TAG, "searchLocation locationName:"+locationName);
		if(TextUtils.isEmpty(locationName)){
			return;
		}
		search_progress_bar.setVisibility(View.VISIBLE);
		tv_search.setVisibility(View.GONE);
		searchResultCity.setText("");
		searchResultCountry.setText("");
		CommonTask.getSearchAutoComplete(mAppHttpContext, locationName, new CommonResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response, String result) {
				Logger.i(TAG, "searchLocation onSuccess:"+result);
				String msg = response.getString("msg");
				if(!"0".equals(response.getString("ret"))){
					searchResultCity.setText("");
					searchResultCountry.setText("很抱歉没索到结果："+msg);
				}
				search_progress_bar.setVisibility(View.GONE);
				tv_search.setVisibility(View.VISIBLE);

			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable e, JSONObject errorResponse, String result) {
				Logger.e(TAG, "searchLocation onFailure:"+result);
				
			}
		});
	}
	
	/* ----------------------输入转经纬度------------------------------------------------ */
	
	public void getLatlon(String name) {
		showProgressBar("正在获取地理信息", true);
		// The same name is passed both as the address and as the city scope of the query.
		GeocodeQuery query = new GeocodeQuery(name, name);
		geocoderSearch.getFromLocationNameAsyn(query);// 异步地理编码请求
	 }
	
	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {
		// Code 0 with at least one address uses only the first match. Code 27 shows no toast, code
		// 32 has its own message, and any other code is shown as a number.
		if (rCode == 0) {
            if (result != null && result.getGeocodeAddressList() != null
                    && result.getGeocodeAddressList().size() > 0) {
                GeocodeAddress address = result.getGeocodeAddressList().get(0);
                addressName = "经纬度值:" + address.getLatLonPoint() + "\n位置描述:"
                        + address.getFormatAddress();
                LatLonPoint lp = address.getLatLonPoint();
                double lat_d = lp.getLatitude();
                double lon_d = lp.getLongitude();
                // selectCityName and addressJson come from the list click that started this query.
                // The coordinates are turned into strings by concatenation, so 39.9 becomes
                // "39.9". The broadcast lets other components react to the new city.
                CacheConfig.saveSelectedCityName(mAppContext, selectCityName);
                CacheConfig.saveSelectedCityAddressJson(mAppContext, addressJson);
                CacheConfig.saveSelectedCityLat(mAppContext, lat_d+"");
				CacheConfig.saveSelectedCityLon(mAppContext, lon_d+"");
                mAppContext.sendBroadcast(new Intent("cn.cydalin.client.change_city"));
				Intent intent = new Intent();
			    intent.putExtra("return", addressJson);
				intent.putExtra("des", selectCityName);
				setResult(RESULT_OK, intent); //传递参数
				finish();
            } else {
            	ToastUtils.show(this, "没有结果");
            }
        } else if (rCode != 27) {
        	if (rCode == 32) {
        		ToastUtils.show(this, "key验证无效");
        	} else {
        		ToastUtils.show(this, "other error:"+rCode);
        	}
        }
		// Runs in every branch, including the success path after finish has been called.
		hideProgressBar();
	}
	
	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
				
	}
	
	@Override
	public void onReloadClick() {
		// Retry from the load-failure state repeats the hot-city request.
		getHotCities();
	}

}
