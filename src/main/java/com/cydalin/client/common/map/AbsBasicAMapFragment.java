/*
 * Base map fragment that binds an AMap 2D MapView to the fragment lifecycle, gets the device
 * position and shows it, and offers camera and marker controls to subclasses. Setup runs from
 * onDoOhterBeforeExcuteInit: initMap binds the view and sets the first zoom, then initMyLocation
 * picks either the map's built-in location layer or a marker drawn by this class, as
 * enableSysMyLocation() decides. Either path feeds fixes into onLocationChanged(AMapLocation),
 * which stops location requests after the second fix; requestMyLocation starts them again. onPause
 * and onDestroy also call deactivate, so the location manager is released whenever the page is
 * paused or destroyed.
 */
package com.cydalin.client.common.map;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.cydalin.client.common.PageProcessInterface;
import com.cydalin.client.common.base.fragment.AbsBaseFragment;
import com.cydalin.client.common.map.common.IMapControl;
import com.cydalin.client.common.util.Logger;
import com.cydalin.client.lib.R;

import java.util.List;

public abstract class AbsBasicAMapFragment extends AbsBaseFragment
		implements LocationSource, AMapLocationListener, IMapControl,
		AMap.OnCameraChangeListener,PageProcessInterface
{
	private static final String TAG = "AbsBasicAMapFragment";

	protected MapView mMapView;
	/**
	 * Set by initMap; methods such as zoomIn, zoomOut and initMyLocation use it without a null
	 * check, so they need initMap to have run first.
	 */
	protected AMap mAmap;
	// 定位信息管理者
	protected LocationManagerProxy mAMapLocationManager;

	// 定位的监听器
	protected OnLocationChangedListener mLocatChangeListener;

	public abstract int getMapViewId();

	/**
	 * Fixes received since the last stop; onLocationChanged resets it to 0 when it calls
	 * deactivate on the second one.
	 */
	private int fixCount;

	// 地图缩放级别
	protected int mZoomLevel = 14;
	/**
	 * Last fix received, kept on both paths; resetMyLocation places the rebuilt marker here.
	 */
	private LatLng myLatLng;
	private MarkerOptions mMyMarkerOptions;
	/**
	 * mCurMarker is whatever setCurMarker last stored; showCurMarkerWindow opens its info window.
	 */
	private Marker mMyMarker, mCurMarker;
	// 定位地图的中心位置
	public LatLng mMapCenterLatLng;
	
	@Override
	public void onDoOhterBeforeExcuteInit(Bundle savedInstanceState) {
		// initMyLocation calls mAmap, so initMap must run first to fetch the map.
		initMap(savedInstanceState);
		// 首次定位我的位置
		initMyLocation();
	}
	
	public MapView getMapView() {
		return mMapView;
	}

	public AMap getAMap() {
		return mAmap;
	}

	public MarkerOptions getMyMarkerOptions() {
		return mMyMarkerOptions;
	}

	public Marker getMyMarker() {
		return mMyMarker;
	}

	private void initMap(Bundle savedInstanceState) {
		// getMapViewId comes from the subclass and must name a MapView in the inflated layout, or
		// the cast or onCreate throws.
		mMapView = (MapView) findViewById(getMapViewId());
		mMapView.onCreate(savedInstanceState);
		// 初始化地图
		if (mAmap == null) {
			mAmap = mMapView.getMap();
			mAmap.moveCamera(CameraUpdateFactory.zoomTo(mZoomLevel));
		}
	}
	
	/**
	 * 初始化我的位置图标
	 */
	private void initCustMyLocationMarker() {
		mMyMarkerOptions = new MarkerOptions();
		mMyMarkerOptions.draggable(true);
		mMyMarkerOptions.title("mylocation");
		mMyMarkerOptions.snippet("mylocation");
		mMyMarkerOptions
				.icon(BitmapDescriptorFactory
						.fromResource(R.drawable.my_location_marker));
	}

	protected void initMyLocation() {
		// activate starts a request only while mAMapLocationManager is null, so on the custom path
		// the request started below is not doubled.
		mAmap.setLocationSource(this);// 设置定位监听
		if (enableSysMyLocation()) {
			
			MyLocationStyle myLocationStyle = new MyLocationStyle();
			myLocationStyle.myLocationIcon(BitmapDescriptorFactory
					.fromResource(R.drawable.my_location_marker));
			myLocationStyle.strokeColor(Color.BLACK);
			myLocationStyle.radiusFillColor(Color.argb(65, 0, 0, 180));
			myLocationStyle.strokeWidth(1f);
			mAmap.setMyLocationStyle(myLocationStyle);
			
			Log.i(TAG, "初始化系统定位");
			mAmap.setMyLocationEnabled(true);
		}else{
			
			// Custom path: the built-in layer and its button are turned off, and fixes every 2000
			// ms or 10 m are drawn as mMyMarkerOptions markers in onLocationChanged.
			mAmap.setMyLocationStyle(null);
			mAmap.setMyLocationEnabled(false);
			mAmap.getUiSettings().setMyLocationButtonEnabled(false);
			Log.i(TAG, "初始化自定义定位");
			
			mAMapLocationManager = LocationManagerProxy.getInstance(mAct);
			mAMapLocationManager.setGpsEnable(true);
			mAMapLocationManager.requestLocationData(
					"lbs", 2000, 10, this);
		}
		// Built on both paths; on the custom path the options must exist before the first fix,
		// which sets their position.
		initCustMyLocationMarker();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mMapView != null) {
			mMapView.onResume();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (mMapView != null) {
			mMapView.onPause();
		}
		// Location updates stop whenever the page pauses; onResume does not restart them, while
		// requestMyLocation or activate does.
		deactivate();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mMapView != null) {
			mMapView.onSaveInstanceState(outState);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mMapView != null) {
			mMapView.onDestroy();
		}
		// After onPause the manager is already null, so this call only clears the field again.
		deactivate();
	}

	@Override
	public void activate(OnLocationChangedListener listener) {
		Log.i(TAG, "激活定位定位");
		// The listener is stored even when a request is already running, so later fixes reach the
		// newest listener.
		mLocatChangeListener = listener;
		if (mAMapLocationManager == null) {
			Log.i(TAG, "开始定位");
			mAMapLocationManager = LocationManagerProxy.getInstance(mAct);
			// 第一个参数是定位provider，第二个参数是时间间隔(毫秒)，第三个参数距离间隔单位是米，第四个参数是定位监听者
			mAMapLocationManager.requestLocationData(
			"lbs", 5000, 10, this);
		}
	}

	/**
	 * 停止定位
	 */
	@Override
	public void deactivate() {
		// The map's listener is kept, so fixes asked for later by requestMyLocation still reach the
		// location layer.
		if (mAMapLocationManager != null) {
			Log.i(TAG, "停止定位");
			// 移除定位请求
			mAMapLocationManager.removeUpdates(this);
			// 销毁定位
			mAMapLocationManager.destroy();
		}
		// Cleared outside the check so activate and requestMyLocation find null and create a new
		// manager.
		mAMapLocationManager = null;
	}

	@Override
	@Deprecated
	public void onLocationChanged(Location location) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	/** 监听回调 */
	@Override
	public void onLocationChanged(AMapLocation aLocation) {
		Logger.i(TAG, "onLocationChanged:"+aLocation);
		if (aLocation != null) {
			// Counts every non-null fix, on either path.
			fixCount++;
			double geoLat = aLocation.getLatitude();
			double geoLng = aLocation.getLongitude();
			LatLng ll = new LatLng(geoLat, geoLng);
			String str = "定位成功" + ":(" + geoLat + "," + geoLng + ")" + "\n精    度    :"
					+ aLocation.getAccuracy() + "米" + "\n定位方式:"
					+ aLocation.getProvider() + "\n定位时间:" + aLocation.getTime();
			String address = aLocation.getAddress();
			String city = aLocation.getCity(); 
			
			Log.i(TAG, "收到定位定位:" + str);
			Log.i(TAG, "收到定位定位:" + city + address);
			
			myLatLng = new LatLng(geoLat, geoLng);
			
			if (enableSysMyLocation()) {
				// Fixes are forwarded only once activate has stored the map's listener.
				if (mLocatChangeListener != null && aLocation != null) {
					mLocatChangeListener.onLocationChanged(aLocation);// 显示系统小蓝点
				}
			} else {
				// The camera zoom is read back first so recentring keeps a zoom the user changed;
				// a camera at 16.7 recentres at 16, as the cast truncates.
				mZoomLevel = (int) mAmap.getCameraPosition().zoom;
				mAmap.moveCamera(CameraUpdateFactory.newLatLngZoom(ll,
						mZoomLevel));
				mMyMarkerOptions.position(myLatLng);
				// The marker of the previous fix is removed, so only the latest one stays.
				if (mMyMarker != null) {
					mMyMarker.remove();
				}
				mMyMarker = mAmap.addMarker(mMyMarkerOptions);
				mMyMarker.setSnippet("mylocation");
			}
			// 收到两次定位后停止定位
			if (fixCount > 1) {
				deactivate();
				fixCount = 0;
			}
		}
	}

	@Override
	public void setListener() {
		// Registers this fragment, so camera moves keep mMapCenterLatLng up to date.
		setCameraChangListener(this);
	}

	@Override
	public void setZoom(int zoomLevel) {
		if (mAmap != null) {
			mAmap.moveCamera(CameraUpdateFactory.zoomTo(zoomLevel));
		}
	}

	@Override
	public void zoomIn() {
		// mZoomLevel is first brought in line with the camera, so a zoom changed by gesture is kept.
		// It stays within the map's min/max range. At the limit the call does nothing.
		mZoomLevel = (int) mAmap.getCameraPosition().zoom;
		if (mZoomLevel >= mAmap.getMaxZoomLevel()) {

		} else {
			mZoomLevel++;
			setZoom(mZoomLevel);
		}
	}

	@Override
	public void zoomOut() {
		// Mirror of zoomIn: a camera at 3.6 is read as 3 and, if 3 is above the map's minimum,
		// moves to 2.
		mZoomLevel = (int) mAmap.getCameraPosition().zoom;
		if (mZoomLevel <= mAmap.getMinZoomLevel()) {

		} else {
			mZoomLevel--;
			setZoom(mZoomLevel);
		}
	}

	@Override
	public void requestMyLocation() {
		// Does nothing while a request is running; otherwise asks for fixes every 5000 ms or 10 m,
		// and onLocationChanged stops them again after two fixes.
		if (mAMapLocationManager == null) {
			Log.i(TAG, "开始定位");
			mAMapLocationManager = LocationManagerProxy.getInstance(mAct);
			mAMapLocationManager.requestLocationData(
					"lbs", 5000, 10, this);
		}
	}

	/**
	 * 设置是否显示系统定位按钮
	 * 
	 * @param flag
	 *            true:显示：false :不显示
	 */
	@Override
	public void setSysMyLocationButtonEnabled(boolean flag) {
		mAmap.getUiSettings().setMyLocationButtonEnabled(flag);
	}

	@Override
	public void setSysZoomControlsEnabled(boolean flag) {
		mAmap.getUiSettings().setZoomControlsEnabled(flag);
	}

	public void addMarkers(List<Marker> markers) {

	}

	public void addMarkerOptions(List<MarkerOptions> markerOptions) {

	}

	public void setCameraChangListener(AMap.OnCameraChangeListener listener) {
		if (mAmap != null) {
			mAmap.setOnCameraChangeListener(listener);
		}
	}

	public LatLng getMyLatLng() {
		return myLatLng;
	}

	@Override
	public void resetMyLocation() {
		if (mMyMarker != null) {
			mMyMarker.remove();
		}
		// Rebuilds the options from scratch at the last fix stored in myLatLng, replacing the
		// marker drawn before.
		mMyMarkerOptions = new MarkerOptions();
		mMyMarkerOptions.draggable(true);
		mMyMarkerOptions.title("mylocation");
		mMyMarkerOptions.position(myLatLng);
		mMyMarkerOptions.snippet("mylocation");
		mMyMarkerOptions
		.icon(BitmapDescriptorFactory
				.fromResource(R.drawable.my_location_marker));
		mMyMarker = mAmap.addMarker(mMyMarkerOptions);
		mMyMarker.setSnippet("mylocation");
	}

	/**
	 * Copies the resource icon into a new ARGB_8888 bitmap of the same size and writes text in
	 * bold white 20 px at 5 px left of centre, baseline 5 px below; a 40x50 icon puts the text at
	 * (15, 30).
	 */
	private Bitmap createBitmap(String text, int resId) {
		Log.i(TAG, "createBitmap :" + text);
		Bitmap icon = BitmapFactory.decodeResource(getResources(), resId);
		int width = icon.getWidth();
		int height = icon.getHeight();
		Bitmap alteredBitmap = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(alteredBitmap);
		Paint paint = new Paint();
		paint.setDither(true);
		paint.setFilterBitmap(true);
		Rect src = new Rect(0, 0, width, height);
		Rect dst = new Rect(0, 0, width, height);
		canvas.drawBitmap(icon, src, dst, paint);
		Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG
				| Paint.DEV_KERN_TEXT_FLAG);
		textPaint.setTextSize(20.0f);
		textPaint.setTypeface(Typeface.DEFAULT_BOLD);
		textPaint.setColor(Color.WHITE);
		canvas.drawText(text, width / 2 - 5, height / 2 + 5, textPaint);
		canvas.save(Canvas.ALL_SAVE_FLAG);
		canvas.restore();
		return alteredBitmap;
	}

	public boolean isMyMarker(Marker marker) {
		// Only the given marker's snippet decides: any marker whose snippet is "mylocation"
		// counts, and mMyMarker's snippet is only logged.
		String mySnippet = mMyMarker != null ? mMyMarker.getSnippet() : null;
		Log.i(TAG, "isMyMarker :" + mySnippet);
		Log.i(TAG, "isMyMarker t:" + marker.getSnippet());
		if ("mylocation".equals(marker.getSnippet())) {
			return true;
		}
		return false;
	}

	public void setCurMarker(Marker marker) {
		this.mCurMarker = marker;
	}

	@Override
	public void showCurMarkerWindow() {
		Log.i(TAG, "showCurMarkerWindow ????");
		// The own-position marker never gets its info window here; a null or own marker only logs.
		if (mCurMarker != null && !isMyMarker(mCurMarker)) {
			Log.i(TAG, "showCurMarkerWindow Y");
			mCurMarker.showInfoWindow();
		} else {
			Log.i(TAG, "showCurMarkerWindow N");
		}
	}
	
	@Override
	public void onCameraChange(CameraPosition cameraPosition) {
		// mMapCenterLatLng follows the camera target during and after a move, once setListener has
		// registered this fragment.
		if(cameraPosition != null){
			mMapCenterLatLng =  cameraPosition.target;
		}
	}

	@Override
	public void onCameraChangeFinish(CameraPosition cameraPosition) {
		if(cameraPosition != null){
			mMapCenterLatLng =  cameraPosition.target;
		}
	}
	
	/**
	 * 调整当前地图中心位置
	 */
	@Override
	public void moveCenter(String lat, String lon)
	{
		try
		{
			// A null or non-numeric string throws inside the try before any camera call, so the
			// camera stays put and only an error is logged.
			double geoLat = Double.parseDouble(lat);
			double geoLng =  Double.parseDouble(lon);
			LatLng ll = new LatLng(geoLat, geoLng);
			mAmap.animateCamera(CameraUpdateFactory.newLatLng(ll));//以动画的方式移动
			mAmap.moveCamera(CameraUpdateFactory.newLatLngZoom(ll,mZoomLevel));//以不带动画的方式移动
		}
		catch (Exception e)
		{
			Log.e(TAG, "moveCenter Ex:"+e.toString());
		}
	}
}
