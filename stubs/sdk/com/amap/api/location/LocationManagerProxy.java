// Stand-in for the old AMap location API's manager (com.amap.api.location), which cannot be had.
// It acts as the device: reports the position set by the system properties location.lat /
// location.lng (default 22.489775, 113.915628) on the main looper, at once and then every minTime
// ms until removeUpdates or destroy; city and address are those of the nearest entry of the city
// data (/cities.json).
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

import stub.sdk.Cities;

public class LocationManagerProxy {
    private static final String TAG = "LocationManagerProxy";
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<AMapLocationListener, Runnable> requests = new HashMap<AMapLocationListener, Runnable>();

    private LocationManagerProxy() {
    }

    public static LocationManagerProxy getInstance(Context context) {
        return new LocationManagerProxy();
    }

    /** The position reported is the same with or without GPS. */
    public void setGpsEnable(boolean enable) {
    }

    public void requestLocationData(final String provider, final long minTime, float minDistance,
                                    final AMapLocationListener listener) {
        removeUpdates(listener);
        Runnable report = new Runnable() {
            @Override
            public void run() {
                listener.onLocationChanged(currentLocation(provider));
                if (minTime > 0 && requests.get(listener) == this) {
                    handler.postDelayed(this, minTime);
                }
            }
        };
        requests.put(listener, report);
        handler.post(report);
    }

    public void removeUpdates(AMapLocationListener listener) {
        Runnable report = requests.remove(listener);
        if (report != null) {
            handler.removeCallbacks(report);
        }
    }

    public void destroy() {
        for (Runnable report : requests.values()) {
            handler.removeCallbacks(report);
        }
        requests.clear();
    }

    private static AMapLocation currentLocation(String provider) {
        double lat = Double.parseDouble(System.getProperty("location.lat", "22.489775"));
        double lng = Double.parseDouble(System.getProperty("location.lng", "113.915628"));
        JSONObject city = Cities.nearest(lat, lng);
        AMapLocation location = city == null ? new AMapLocation(provider, null, null)
                : new AMapLocation(provider, city.getString("chinese_name"), city.getString("formatted_address"));
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        Log.i(TAG, "fix " + lat + "," + lng + " " + location.getCity());
        return location;
    }
}
