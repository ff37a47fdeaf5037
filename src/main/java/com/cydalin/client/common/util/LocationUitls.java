/*
 * Finds the device's position through the AMap location SDK and, when a conversion listener is
 * given, turns the reported city into server-side city data. getLocation registers a
 * MapLocationListener with a LocationManagerProxy. The first non-null fix goes to
 * OnGetLocationListener, may start getCityGeoInfoFromServerce, and then deactivate stops updates.
 * The city lookup chains into getCityLocale, which writes a label into the shared static
 * mCurCityInfo before LocalConvertListener.onLocalOk is called. One eager singleton holds the
 * listeners, manager and application context, so each new request replaces those of the previous
 * one.
 */
package com.cydalin.client.common.util;

import android.app.Activity;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cc.cydalin.http.client.core.CommonResponseHandler;
import cc.cydalin.http.client.core.HttpClientApplication;
import cc.cydalin.http.client.engine.CommonTask;

import cn.cydalin.client.common.entity.CityInfo;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;

import java.util.List;

import org.apache.http.Header;

/**
 * 获取位置工具类
 */

public class LocationUitls {
    private static final String TAG = "LocationUitl";
    /**
     * Created eagerly at class load; with the private constructor, all callers share this one
     * object and its listener and manager fields.
     */
    private static LocationUitls instance = new LocationUitls();

    /**
     * 初始化map类
     */
    protected LocationManagerProxy mAMapLocationManager;
    /**
     * Kept so deactivate can unregister the same listener object that getLocation registered.
     */
    protected AMapLocationListener mAMapLocationListener;


    /**
     * 应用上下文
     */
    public HttpClientApplication mAppHttpContext;

    /**
     * 定位接口监听
     */
    private OnGetLocationListener onGetLocationListener;

    /**
     * 高德地图请求，城市地址网络接口 监听
     */
    private LocalConvertListener onLocalConvertListener;
    /**
     * Counts the fixes that arrive as null. It starts at 5 and is reset to 0 after a failure is
     * reported.
     */
    private int count = 5;


    /**
     * Static, so it outlives any one request; getCityGeoInfoFromServerce replaces it with the
     * first parsed city and getCityLocale then adds the label to it.
     */
    public static CityInfo mCurCityInfo;

    private LocationUitls() {
    }

    public static LocationUitls getInstance() {

        return instance;
    }

    public void getLocation(Activity context, OnGetLocationListener onGetListener) {
        // With no conversion listener, a fix is reported to onGetListener only and no server city
        // lookup is started.
        getLocation(context, onGetListener, null);
    }

    /**
     * 开始进行定位(有定位监听接口,有地图信息转换接口)
     *
     * @param context
     */
    public void getLocation(Activity context, OnGetLocationListener onGetListener, LocalConvertListener onLocalConverListener) {
        Log.i(TAG, "初始化自定义定位");
        // The cast requires the application object to be a HttpClientApplication; this context is
        // later handed to the CommonTask requests.
        mAppHttpContext = (HttpClientApplication) context.getApplicationContext();
        this.onGetLocationListener = onGetListener;
        this.onLocalConvertListener = onLocalConverListener;
        mAMapLocationListener = new MapLocationListener();
        mAMapLocationManager = LocationManagerProxy.getInstance(context);

        /*
         * 设置true表示混合定位中包含gps定位；
         * 参数依次为定位provider、时间间隔(毫秒)、距离间隔(米)、定位监听者
         */
        mAMapLocationManager.setGpsEnable(true);
        // Updates keep arriving until MapLocationListener calls deactivate, either after the first
        // usable fix or once the failure threshold is reached.
        mAMapLocationManager.requestLocationData("lbs", 2000L, 10.0F, mAMapLocationListener);
    }

    /**
     * 请求地址中的城市信息
     *
     * @param cityName
     * @param onLocalConvertListener
     */
    public void localConvert(HttpClientApplication appHttpClient, String cityName, LocalConvertListener onLocalConvertListener) {
        // Sets the shared listener and context directly, so the city lookup can run without an
        // earlier getLocation call; it also replaces any listener set there.
        this.onLocalConvertListener = onLocalConvertListener;
        this.mAppHttpContext = appHttpClient;
        getCityGeoInfoFromServerce(cityName);
    }

    /**
     * 停止定位
     */
    public void deactivate() {
        // The null check lets deactivate run more than once, because after the first call the
        // manager reference is cleared below.
        if (mAMapLocationManager != null) {
            Log.i(TAG, "停止定位");
            mAMapLocationManager.removeUpdates(mAMapLocationListener);
            mAMapLocationManager.destroy();
        }
        mAMapLocationManager = null;

    }

    /**
     * 去服务器获取城市地址信息
     *
     * @param cityName
     */
    private void getCityGeoInfoFromServerce(String cityName) {

        // An empty or null city name only logs; neither listener is called, so the caller gets no
        // result for that request.
        if (TextUtils.isEmpty(cityName)) {
            Logger.i(TAG, "获取不到城市");
        } else {
            Logger.i(TAG, "getCityGeoInfoFromServerce mAppHttpContext:" + mAppHttpContext);
            // The response is read as JSON with ret, msg and data; only ret equal to "0" with a
            // non-empty city list continues the chain, and every other outcome, including parse
            // exceptions, goes to onLocalFialure.
            CommonTask.mapQuery(mAppHttpContext, cityName, new CommonResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response, String responseString) {
                    try {
                        Logger.i(TAG, "getCityGeoInfoFromServerce onSuccess:" + responseString);
                        // 验证成功提示信息
                        String msg = response.getString("msg");
                        // 验证状态是否成功
                        if ("0".equals(response.getString("ret"))) {
                            //解析成功
                            List<CityInfo> cityInfoList = CityInfo.parseJson2Array(response);
                            // Only the first parsed city is kept; its raw JSON text is taken from
                            // element 0 of the same data array so the two stay matched.
                            if (cityInfoList != null && cityInfoList.size() > 0) {
                                // 原始数据
                                JSONArray dataArr = response.getJSONArray("data");
                                String addrjson = dataArr.getString(0);
                                mCurCityInfo = cityInfoList.get(0);
                                mCurCityInfo.setAddressJson(addrjson);
                                // Success is not reported here; onLocalOk is only called once the
                                // second request in getCityLocale has returned a label.
                                getCityLocale(mCurCityInfo);
                            } else {
                                if (onLocalConvertListener != null) {
                                    onLocalConvertListener.onLocalFialure(msg);
                                }
                            }
                        } else {
                            if (onLocalConvertListener != null) {
                                onLocalConvertListener.onLocalFialure(msg);
                            }
                        }
                    } catch (Exception e) {
                        Logger.e(TAG, "getCityGeoInfoFromServerce Ex:" + e.toString() + "\n" + responseString);
                        if (onLocalConvertListener != null) {
                            onLocalConvertListener.onLocalFialure("getCityGeoInfoFromServerce Ex:" + e.toString() + "\n" + responseString);
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse, String responseString) {
                    Logger.e(TAG, "getCityGeoInfoFromServerce onFailure:");
                    if (onLocalConvertListener != null) {
                        onLocalConvertListener.onLocalFialure(responseString);
                    }
                }
            });
        }

    }

    /**
     * 转换城市地址信息
     */
    private void getCityLocale(CityInfo info) {
        String address = info.getFormatted_address();
        // An empty formatted address ends the chain silently: no request is sent and the convert
        // listener gets no callback.
        if (!TextUtils.isEmpty(address)) {
            // Commas become pipes and spaces are dropped, so "Guangdong, Shenzhen" is sent as
            // "Guangdong|Shenzhen".
            address = address.replace(",", "|").replace(" ", "");
            CommonTask.cityLocale(mAppHttpContext, address,
                    new CommonResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response, String responseString) {
                            try {
                                Logger.i(TAG, "getCityLocale onSuccess:" + responseString);
                                // 验证成功提示信息
                                String msg = response.getString("msg");
                                // 验证状态是否成功
                                if ("0".equals(response.getString("ret"))) {
                                    JSONArray dataArr = response.getJSONArray("data");
                                    // With ret "0" but an empty data array, neither onLocalOk nor
                                    // onLocalFialure is called.
                                    if (dataArr != null && dataArr.size() > 0) {
                                        JSONObject jsonObject = dataArr.getJSONObject(0);
                                        String cityLabel = jsonObject.getString("formatted_address");
                                        // The label is the formatted_address of the first returned
                                        // entry, written onto the shared static city object that
                                        // was stored by the first request.
                                        mCurCityInfo.setCityLabel(cityLabel);
                                        if (onLocalConvertListener != null) {
                                            onLocalConvertListener.onLocalOk(mCurCityInfo);
                                        }
                                    }
                                } else {
                                    if (onLocalConvertListener != null) {
                                        onLocalConvertListener.onLocalFialure(msg);
                                    }
                                }
                            } catch (Exception e) {
                                Logger.e(TAG, "getCityLocale Ex:" + e.toString() + "\n" + responseString);
                                if (onLocalConvertListener != null) {
                                    onLocalConvertListener.onLocalFialure("pares Ex");
                                }
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse, String responseString) {
                            Logger.e(TAG, "getCityLocale onFailure:");
                            if (onLocalConvertListener != null) {
                                onLocalConvertListener.onLocalFialure(responseString);
                            }
                        }
                    });
        }


    }

    /**
     * 高德地图，获取位置信息监听
     */
    public class MapLocationListener implements AMapLocationListener {

        /**
         * The four android.location callbacks do nothing; only the AMapLocation overload below
         * acts on fixes.
         */
        @Override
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

        /**
         * 地图定位信息
         */
        @Override
        public void onLocationChanged(AMapLocation aLocation) {
            if (aLocation != null) {

                // A non-null fix is reported first, then the optional city lookup starts, and then
                // updates stop, so the manager is released after the first usable fix.
                if (onGetLocationListener != null) {
                    onGetLocationListener.onLocationOk(aLocation);
                }

                String cityName = aLocation.getCity();
                if (onLocalConvertListener != null) {
                    // Runs only when a LocalConvertListener was given; if the city name is empty
                    // the lookup just logs.
                    getCityGeoInfoFromServerce(cityName);
                }
                deactivate();   // 定位成功后关闭定位
            } else {
                // Failure is reported once count is above 5.
                count++;
                // Since count starts at 5, the first null fix makes it 6 and reports failure at
                // once; after the reset to 0, six null fixes (1 through 6) are needed for the next
                // report, which can only come after a new getLocation because deactivate stops
                // updates.
                if (count > 5) {
                    if (onGetLocationListener != null) {
                        onGetLocationListener.onLocationFailure();
                    }
                    deactivate();   // 定位失败后关闭定位
                    count = 0;
                    Log.i(TAG, "定位失败");
                }
            }
        }
    }

    /**
     * 获取地址信息监听
     */
    public interface OnGetLocationListener {

        /**
         * Receives the raw AMap fix before any city lookup starts.
         */
        public void onLocationOk(AMapLocation loactionMap);

        /**
         * Called just before updates are stopped when a null fix pushes count past 5.
         */
        public void onLocationFailure();
    }


    /**
     * 得到省市区地址信息监听
     */
    public interface LocalConvertListener {

        /**
         * Receives mCurCityInfo after both server requests succeed, with its address JSON and city
         * label filled in.
         */
        public void onLocalOk(CityInfo cityInfo);

        /**
         * Receives the server msg, the raw response text, or an exception description, depending
         * on where the chain stopped.
         */
        public void onLocalFialure(String msg);
    }
}
