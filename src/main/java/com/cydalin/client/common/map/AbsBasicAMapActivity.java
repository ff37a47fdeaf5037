/*
 * Embeds an AMap 2D MapView in a base activity, forwards the activity lifecycle to it, and gives
 * subclasses location, zoom, marker and camera-centre handling; subclasses supply the view id
 * through getMapViewId. Setup runs through onDoOhterBeforeExcuteInit: the map is created, the
 * location marker options are built, and, if enableLocation is set, location starts either through
 * the map's own location layer or through a LocationManagerProxy that calls onLocationChanged.
 * mAmap, mMyMarkerOptions, mMyMarker, myLatLng and mZoomLevel are shared by the location callback,
 * the zoom methods and the marker helpers. Location updates stop through deactivate on pause, on
 * destroy, or after the second fix.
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
import com.cydalin.client.common.base.activity.AbsBaseActivity;
import com.cydalin.client.common.map.common.IMapControl;
import com.cydalin.client.lib.R;

import java.util.List;
import java.util.Random;

public abstract class AbsBasicAMapActivity extends AbsBaseActivity implements LocationSource,
        AMapLocationListener, IMapControl, AMap.OnCameraChangeListener, PageProcessInterface {
    protected static final String TAG = "BasicAMapActivity";
    /**
     * The initial camera zoom. zoomIn, zoomOut and custom-mode fixes first bring it in line with
     * the camera, so it follows pinch gestures.
     */
    protected int mZoomLevel = 16;
    /**
     * Read once at setup to decide whether location starts at all, and again on each fix before
     * the fix is forwarded or drawn. enableLocation(false) must be called before
     * onDoOhterBeforeExcuteInit to skip setup.
     */
    protected boolean enableLocation = true;

    protected MapView mMapView;
    protected AMap mAmap;
    /*** 地图 中心 LatLng**/
    public com.amap.api.maps2d.model.LatLng mMapCenterLatLng;
    @Override
    public void onDoOhterBeforeExcuteInit(Bundle savedInstanceState) {
        // Order matters: initMap sets mAmap, which initMyLocation dereferences, and the marker
        // options must exist before the custom path can place a marker on the first fix.
        initMap(savedInstanceState);
        initCustMyLocationMarker();
        if (enableLocation)
            initMyLocation();
    }

    public void enableLocation(boolean enable) {
        this.enableLocation = enable;
    }

    public MapView getMapView() {
        return mMapView;
    }

    public AMap getAMap() {
        return mAmap;
    }

    public abstract int getMapViewId();

    public MarkerOptions getMyMarkerOptions() {
        return mMyMarkerOptions;
    }

    public Marker getMyMarker() {
        return mMyMarker;
    }

    private void initMap(Bundle savedInstanceState) {
        // If the layout has no view with this id, mMapView and mAmap stay null, and the lifecycle
        // overrides then skip their map calls.
        mMapView = (MapView) findViewById(getMapViewId());
        if (mMapView != null) {
            // MapView needs onCreate with the saved state before getMap is used; the lifecycle
            // overrides below forward the matching calls.
            mMapView.onCreate(savedInstanceState);
            // The null check keeps a repeated call from replacing the map and applying the initial
            // zoom and listener again.
            if (mAmap == null) {
                //invoke getMap() to instantiate AMap if necessary
                mAmap = mMapView.getMap();
                mAmap.moveCamera(CameraUpdateFactory.zoomTo(mZoomLevel));
                // Registering this activity keeps mMapCenterLatLng current until
                // setCameraChangListener installs another listener.
                mAmap.setOnCameraChangeListener(this);
            }
        }
    }

    /**
     * Marker set through setCurMarker whose info window showCurMarkerWindow opens.
     */
    protected Marker mCurMarker;

    /**
     * Last fix position, set on every non-null location; null until the first fix, and the
     * position resetMyLocation uses.
     */
    protected com.amap.api.maps2d.model.LatLng myLatLng;
    protected MarkerOptions mMyMarkerOptions;
    protected Marker mMyMarker;

    /**
     * The options are reused: each custom-mode fix only moves their position before addMarker, so
     * title, snippet and icon are set once here. The "mylocation" snippet is what isMyMarker
     * matches.
     */
    private void initCustMyLocationMarker() {
        mMyMarkerOptions = new MarkerOptions();
        mMyMarkerOptions.draggable(true);
        mMyMarkerOptions.title("mylocation");
        mMyMarkerOptions.snippet("mylocation");
        mMyMarkerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.my_location_marker));
    }

    /**
     * 初始化定位
     */
    protected void initMyLocation() {
        // The source is set in both branches, so when the map's location layer is enabled the map
        // calls activate with its listener.
        mAmap.setLocationSource(this);
        if (enableSysMyLocation()) {
            //Sys:
            //设置定位监听 启用 显示定位按钮(系统)
            MyLocationStyle myLocationStyle;
            //自定义系统定位蓝点
            myLocationStyle = new MyLocationStyle();
            //自定义定位蓝点图标
            myLocationStyle.myLocationIcon(BitmapDescriptorFactory.
                    fromResource(R.drawable.my_location_marker));
            //自定义精度范围的圆形边框颜色
            myLocationStyle.strokeColor(Color.BLACK);
            //设置圆形的填充颜色
            myLocationStyle.radiusFillColor(Color.argb(65, 0, 0, 180));
            //自定义精度范围的圆形边框宽度
            myLocationStyle.strokeWidth(1.0f);
            //设置定位蓝点的Style
            mAmap.setMyLocationStyle(myLocationStyle);
            Log.i(TAG, "初始化系统定位");
            //启用 显示定位按钮
            mAmap.getUiSettings().setMyLocationButtonEnabled(true);
            //启用 定位
            mAmap.setMyLocationEnabled(true);

        } else {
            //Cust:
            //不使用系统定位蓝点
            mAmap.setMyLocationStyle(null);
            //禁用 定位监听
            mAmap.setMyLocationEnabled(false);
            //禁用 显示定位按钮
            mAmap.getUiSettings().setMyLocationButtonEnabled(false);
            //自定定位蓝点
            Log.i(TAG, "初始化自定义定位");
            // The manager is created here, so a later activate or requestMyLocation finds it
            // non-null and does not request again. Updates come every 2000 ms or 10 m, whichever
            // the provider applies.
            mAMapLocationManager = LocationManagerProxy.getInstance(this);
            mAMapLocationManager.setGpsEnable(true);
            //请求定位
            mAMapLocationManager.
                    requestLocationData("lbs", 2000, 10, this);
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mMapView != null)
            mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mMapView != null)
            mMapView.onPause();
        // Location stops when the activity leaves the foreground and onResume does not restart it;
        // the map's activate or requestMyLocation is needed for that.
        deactivate();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mMapView != null)
            mMapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mMapView != null)
            mMapView.onDestroy();
        deactivate();
    }

    //系统定位数据改变监听，由activate()传入
    protected LocationSource.OnLocationChangedListener mLocatChangeListener;

    /**
     * 激活定位
     */
    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        Log.i(TAG, "激活定位定位");
        // The listener is kept so onLocationChanged can forward system-mode fixes to the map. A
        // manager already running from setup is reused instead of requesting twice.
        mLocatChangeListener = listener;
        if (mAMapLocationManager == null) {
            Log.i(TAG, "开始定位");
            mAMapLocationManager = LocationManagerProxy.getInstance(this);
            /*
			 * 第一个参数是定位provider，第二个参数是时间间隔（毫秒），
			 * 第三个参数距离间隔单位是米，第四个参数是定位监听者
			 */
            mAMapLocationManager.requestLocationData("lbs", 5000, 10,
                    this);
        }
    }

    /**
     * 停止定位
     */
    @Override
    public void deactivate() {
        // Null is assigned even when already null, so deactivate can run twice (pause, then
        // destroy), and activate or requestMyLocation start a fresh request afterwards.
        if (mAMapLocationManager != null) {
            Log.i(TAG, "停止定位");
            mAMapLocationManager.removeUpdates(this);
            mAMapLocationManager.destroy();
        }
        mAMapLocationManager = null;
    }

    protected LocationManagerProxy mAMapLocationManager;
    /**
     * Number of non-null fixes since the activity was created; it is never reset, so once it has
     * passed 1 every later fix stops updates at once.
     */
    private int fixCount;

    @Override
    public void onLocationChanged(AMapLocation aLocation) {
        if (aLocation != null) {
            fixCount ++;
            double geoLat = aLocation.getLatitude();
            double geoLng = aLocation.getLongitude();
            LatLng ll = new LatLng(geoLat, geoLng);
            String desc = "定位成功:(" + geoLat + ","
                    + geoLng + ")" + "\n精    度    :" + aLocation.getAccuracy()
                    + "米" + "\n定位方式:" + aLocation.getProvider() + "\n定位时间:"
                    + aLocation.getTime();
            String addressStr = aLocation.getAddress();
            String cityStr = aLocation.getCity();
            Log.i(TAG, "收到定位定位:" + desc);
            Log.i(TAG, "收到定位定位:" + cityStr + addressStr);
            myLatLng = new LatLng(geoLat, geoLng);
            // In system mode the fix only goes to the map's listener, which draws the location
            // dot; the camera is not moved here.
            if (enableSysMyLocation()) {
                if (mLocatChangeListener != null && aLocation != null && enableLocation)
                    mLocatChangeListener.onLocationChanged(aLocation);
            } else {
                if (enableLocation) {
                    // The live camera zoom is read back so recentring keeps the user's zoom,
                    // truncated: a pinch to 17.6 recentres at 17.
                    mZoomLevel = (int) mAmap.getCameraPosition().zoom;
                    mAmap.moveCamera(CameraUpdateFactory.newLatLngZoom(ll, mZoomLevel));

                    mMyMarkerOptions.position(myLatLng);
                    // The marker of the previous fix is removed, so only the latest one stays.
                    if (mMyMarker != null)
                        mMyMarker.remove();
                    mMyMarker = mAmap.addMarker(mMyMarkerOptions);
                    mMyMarker.setSnippet("mylocation");
                }
            }
            // First fix makes fixCount 1 and updates continue; the second makes it 2 and
            // deactivate runs.
            if (fixCount > 1){//收到多次定位后停止定位
                deactivate();
            }
        }
    }

    @Deprecated
    @Override
    public void onLocationChanged(Location location) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void setZoom(int level) {
        if (mAmap != null) {
            mAmap.moveCamera(CameraUpdateFactory.zoomTo(level));
        }
    }

    @Override
    public void zoomIn() {
        // The stored level is first brought in line with the live camera zoom, then compared
        // against the map's limits.
        mZoomLevel = (int) mAmap.getCameraPosition().zoom;
        // Example: camera at 17.9 with maximum 18 truncates to 17, below 18, so zoom goes to 18;
        // at 18 nothing changes.
        if (mZoomLevel >= mAmap.getMaxZoomLevel()) {
        } else {
            setZoom(++mZoomLevel);
        }
    }

    @Override
    public void zoomOut() {
        mZoomLevel = (int) mAmap.getCameraPosition().zoom;
        // With minimum 3 and camera at 3.5, the truncated 3 equals the minimum, so the zoom stays
        // although the camera is above it.
        if (mZoomLevel <= mAmap.getMinZoomLevel()) {
        } else {
            setZoom(--mZoomLevel);
        }
    }

    @Override
    public void requestMyLocation() {

        // Unlike activate, no map listener is stored; nothing happens while a manager exists, so
        // this only restarts updates after deactivate.
        if (mAMapLocationManager == null) {
            Log.i(TAG, "开始定位");
            mAMapLocationManager = LocationManagerProxy.getInstance(this);
            mAMapLocationManager.requestLocationData("lbs", 5000, 10,
                    this);
        }
    }

    @Override
    public void setSysMyLocationButtonEnabled(boolean enabled) {
        mAmap.getUiSettings().setMyLocationButtonEnabled(enabled);
    }

    @Override
    public void setSysZoomControlsEnabled(boolean enabled) {
        mAmap.getUiSettings().setZoomControlsEnabled(enabled);
    }

    @Override
    public void setListener() {
        setCameraChangListener(this);
    }

    public void addMarkers(List<Marker> markers) {

    }

    public void addMarkerOptions(List<MarkerOptions> markerOptions) {

    }

    /**
     * Passing a listener other than this activity stops onCameraChange from updating
     * mMapCenterLatLng.
     */
    public void setCameraChangListener(AMap.OnCameraChangeListener amapCameraListener) {
        if (mAmap != null)
            mAmap.setOnCameraChangeListener(amapCameraListener);
    }

    public com.amap.api.maps2d.model.LatLng getMyLatLng() {
        return myLatLng;
    }

    @Override
    public void resetMyLocation() {
        // Builds new options instead of editing the shared ones, and later custom-mode fixes reuse
        // these, keeping the new icon. Position is myLatLng, so a fix should have arrived first.
        if (mMyMarker != null) {
            mMyMarker.remove();
        }
        mMyMarkerOptions = new MarkerOptions();
        mMyMarkerOptions.draggable(true);
        mMyMarkerOptions.title("mylocation");
        mMyMarkerOptions.position(myLatLng);
        mMyMarkerOptions.snippet("mylocation");
        Random r = new Random();
        // The icon is the location drawable with a random digit from 0 to 9 drawn on it.
        mMyMarkerOptions.icon(BitmapDescriptorFactory.fromBitmap(createBitmap(r.nextInt(10)+"", R.drawable.my_location_marker)));
        mMyMarker = mAmap.addMarker(mMyMarkerOptions);
        mMyMarker.setSnippet("mylocation");
    }

    /**
     * 在资源图片上绘制文字，生成marker图标
     */
    private Bitmap createBitmap(String text, int resouceId) {
        Log.i(TAG, "createBitmap :" + text);
        Bitmap srcBitmap = BitmapFactory.decodeResource(this.getResources(), resouceId);
        int width = srcBitmap.getWidth();
        int height = srcBitmap.getHeight();

        // A new ARGB_8888 bitmap of the source's size; with equal src and dst rectangles the
        // drawable is copied without scaling.
        Bitmap imgTemp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(imgTemp);
        Paint paint = new Paint();
        paint.setDither(true);
        paint.setFilterBitmap(true);
        //创建使用原始图像的矩形
        Rect src = new Rect(0, 0, width, height);
        //创建表示要在其中绘制图像的矩形
        Rect dst = new Rect(0, 0, width, height);
        //执行原始绘制时，drawBitmap() 会自动缩放和拉伸图像以适应目标矩形
        canvas.drawBitmap(srcBitmap, src, dst, paint);
        //画文字
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
        textPaint.setTextSize(20);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setColor(Color.WHITE);
        // The text baseline starts 5 px left of centre and 5 px below it: a 60x80 icon draws at
        // (25, 45).
        canvas.drawText(text, width / 2 - 5, height / 2 + 5, textPaint);
        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();
        return imgTemp;
    }

    public boolean isMyMarker(Marker marker){
        String mySnippet = mMyMarker != null ? mMyMarker.getSnippet() : null;
        Log.i(TAG, "isMyMarker :" + mySnippet);
        Log.i(TAG, "isMyMarker t:" + marker.getSnippet());
        // Only the given marker's snippet is checked, so any marker with snippet "mylocation"
        // matches, including those from setLocat; mySnippet is only logged.
        if ("mylocation".equals(marker.getSnippet())){
            return true;
        }
        return false;
    }

    public void setCurMarker(Marker marker) {
        mCurMarker = marker;
    }

    @Override
    public void showCurMarkerWindow() {
        Log.i(TAG, "showCurMarkerWindow ????");
        // The device marker is excluded, so its info window is never opened here.
        if (mCurMarker != null
                && !isMyMarker(mCurMarker)
                ) {
            Log.i(TAG, "showCurMarkerWindow Y");
            mCurMarker.showInfoWindow();
        }else{
            Log.i(TAG, "showCurMarkerWindow N");

        }
    }

    @Override
    public void onCameraChange(CameraPosition cameraPostion) {
        if (cameraPostion != null){
            // Both the in-progress and finished callbacks store the target, so mMapCenterLatLng
            // follows the camera during gestures too.
            mMapCenterLatLng = cameraPostion.target;
        }
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPostion) {
        if (cameraPostion != null){
            mMapCenterLatLng = cameraPostion.target;
        }
    }

    @Override
    public void moveCenter(String lat, String lon) {
        try {
            // Unparsable text throws NumberFormatException before any camera call, so the camera
            // stays and the trace is printed; null input makes parseDouble throw
            // NullPointerException, which is not caught.
            double geoLat = Double.parseDouble(lat);
            double geoLng = Double.parseDouble(lon);
            LatLng ll = new LatLng(geoLat, geoLng);
            mAmap.animateCamera(CameraUpdateFactory.newLatLng(ll));
            // The immediate move follows the animation request and applies mZoomLevel, the value
            // last stored by a zoom method or a custom-mode fix.
            mAmap.moveCamera( CameraUpdateFactory.newLatLngZoom(ll, mZoomLevel));

        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

    }

    public void setLocat(double lat, double lng) {
        com.amap.api.maps2d.model.LatLng latLng = new com.amap.api.maps2d.model.LatLng(lat, lng);
        // The new Marker is not stored in mMyMarker and no earlier marker is removed, so each call
        // adds another marker to the map.
        mAmap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, mZoomLevel));
        mMyMarkerOptions.position(latLng);
        mAmap.addMarker(mMyMarkerOptions);
    }

    public void setLocat(com.amap.api.maps2d.model.LatLng latLng) {
        // Same steps as the double overload, for an existing LatLng.
        mAmap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, mZoomLevel));
        mMyMarkerOptions.position(latLng);
        mAmap.addMarker(mMyMarkerOptions);
    }

}
