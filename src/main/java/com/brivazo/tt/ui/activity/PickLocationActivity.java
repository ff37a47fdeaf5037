/*
 * Lets the user pick a place on an AMap map and returns it to the caller as a packed PositionMsg.
 * Each camera move records the target in mCameraCenter and hands it to setLocat. When a move
 * finishes, a reverse-geocode query for the inherited mMapCenterLatLng is sent, and its answer
 * fills addressText and the label. The top-right button returns the last camera center and address
 * under the resultKey extra, or cancels if the camera has never reported a move.
 */
package com.brivazo.tt.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.cydalin.client.business.PositionMsg;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.brivazo.tt.R;
import com.cydalin.client.common.map.AbsBasicAMapActivity;
import com.cydalin.client.common.util.Logger;
import com.cydalin.client.common.util.ToastUtils;

/**
 * 在地图上选取位置，并通过逆地理编码返回该位置的地址
 */
public class PickLocationActivity extends AbsBasicAMapActivity implements GeocodeSearch.OnGeocodeSearchListener {
	private static final String TAG = "PickLocationActivity";
	private TextView tv_selected_location;
	/**
	 * Kept from location updates and only logged in this class.
	 */
	private AMapLocation mAMapLocation;
	/**
	 * Null until the first camera change; whether it is null decides between returning a position
	 * and cancelling.
	 */
	private LatLng mCameraCenter;
	private String resultKey;
	private GeocodeSearch geocoderSearch;
	/**
	 * Null until the first successful reverse geocode, and it may still describe an earlier center
	 * if the user confirms before the latest query returns.
	 */
	private String addressText;

	/**
	 * @return boolean
	 * @Description 不开启系统locacation
	 */
	@Override
	public boolean enableSysMyLocation() {
		return false;
	}

	/**
	 * The caller chooses the extra name under which the picked position is returned.
	 */
	public static void lauchForResult(Class<?> clazz, Activity act, String resultKey, int requestCode) {
		Intent intent = new Intent(act, clazz);
		intent.putExtra("resultKey", resultKey);
		act.startActivityForResult(intent, requestCode);
	}

	@Override
	public int getLayoutId() {
		//这一行代码表示返回虚拟类布局视图定义的包含定位地图视图的子视图布局
		return R.layout.tt_pick_location;
	}
	@Override
	public void initView() {
		tv_selected_location = (TextView) findViewById(R.id.tv_selected_location);
	}

	@Override
	public void init(Bundle savedInstanceState) {
		resultKey = getIntent().getStringExtra("resultKey");
		// 隐藏默认放大和缩小
		setSysZoomControlsEnabled(false);
		setTopRightText("确定");
		// The geocoder and its listener are set up in init, before any camera-finish callback can
		// issue a query.
		geocoderSearch = new GeocodeSearch(this);
		geocoderSearch.setOnGeocodeSearchListener(this);
	}

	@Override
	public void setListener() {

		setTopRightBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Without a recorded camera center there is nothing to return, so the result is
				// cancelled with an empty intent.
				if (mCameraCenter != null) {
					PositionMsg postionMsg = new PositionMsg();
					postionMsg.setLat(mCameraCenter.latitude +"");
					postionMsg.setLng(mCameraCenter.longitude +"");
					postionMsg.setAddress(addressText);
					String res = postionMsg.packagingMsgContent();
					Logger.i(TAG, "resultKey :" + res);
					intent.putExtra(resultKey, res);
					// The "des" extra is always returned empty.
					intent.putExtra("des", "");
					setResult(RESULT_OK, intent);
				} else {
					setResult(RESULT_CANCELED, intent);
				}
				finish();
			}
		});
	}

	@Override
	public int getMapViewId() {
		return R.id.map;
	}

	@Override
    protected String setTitleName() {
	    return "位置";
    }
	
	@Override
	public void onLocationChanged(AMapLocation aLocation) {
		super.onLocationChanged(aLocation);
		if (aLocation != null) {
			mAMapLocation = aLocation;
			Logger.i(TAG, "lat:" + mAMapLocation.getLatitude());
			Logger.i(TAG, "lon:" + mAMapLocation.getLongitude());
		}

	}
	
	@Override
	public void onCameraChange(CameraPosition cameraPostion) {
		super.onCameraChange(cameraPostion);
		Logger.i(TAG, "onCameraChange");
		if (cameraPostion != null) {
			mCameraCenter = cameraPostion.target;
		}
		// Clears everything drawn on the map before setLocat is given the new target.
		mAmap.clear();
		setLocat(cameraPostion.target);
	}

	@Override
	public void onCameraChangeFinish(CameraPosition cameraPostion) {
		super.onCameraChangeFinish(cameraPostion);
		if (mMapCenterLatLng != null) {
			LatLonPoint latLonPoint = new LatLonPoint(mMapCenterLatLng.latitude, mMapCenterLatLng.longitude);
			// Searches within 200 metres of the map center, using AMap coordinates.
			RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);
			geocoderSearch.getFromLocationAsyn(query);
			// A loading dialog is shown for each query and is dismissed in onRegeocodeSearched on
			// every result code.
			showLoadingDialog(null);
		}
	}

	/* 
	 * @see com.amap.api.services.geocoder.GeocodeSearch.OnGeocodeSearchListener#onRegeocodeSearched(com.amap.api.services.geocoder.RegeocodeResult, int) 
	*/
	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		// rCode 0 is treated as success and 32 as a key error; any other code is shown in a toast.
		if (rCode == 0) {
			if (result != null && result.getRegeocodeAddress() != null
					&& result.getRegeocodeAddress().getFormatAddress() != null) {
				addressText = result.getRegeocodeAddress().getFormatAddress();
				Logger.i(TAG, "addressText addressText:" + addressText);
				// An empty address still replaces addressText, but the label keeps its previous
				// text.
				if (!TextUtils.isEmpty(addressText)) {
					tv_selected_location.setText(addressText);
				}
			} else {
				Logger.i(TAG, "no result");
			}
		} else if (rCode == 32) {
			ToastUtils.show(this, "key 出错");
		} else {
			ToastUtils.show(this, "查询出错：" + rCode);
		}
		dissmissLoadingDialog();
	}

	/* 
	 * @see com.amap.api.services.geocoder.GeocodeSearch.OnGeocodeSearchListener#onGeocodeSearched(com.amap.api.services.geocoder.GeocodeResult, int) 
	*/
	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {
	}
}
