// Stand-in for the AMap search SDK's geocoder (com.amap.api.services.geocoder), whose server cannot
// be had. It answers from the city data (/cities.json): a name gives the coordinates of the cities
// it designates, a point gives the address of the nearest city. Answers come asynchronously on the
// main looper with result code 0.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

import stub.sdk.Cities;

public class GeocodeSearch {
    /** Coordinates in the map's own system. */
    public static final String AMAP = "amap";

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationNameAsyn(GeocodeQuery query) {
        List<JSONObject> cities = Cities.byName(query.locationName);
        final List<GeocodeAddress> addresses = new ArrayList<GeocodeAddress>();
        for (JSONObject city : cities) {
            addresses.add(new GeocodeAddress(new LatLonPoint(city.getDoubleValue("latitude"), city.getDoubleValue("longitude")),
                    city.getString("formatted_address")));
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGeocodeSearched(new GeocodeResult(addresses), 0);
                }
            }
        });
    }

    public void getFromLocationAsyn(RegeocodeQuery query) {
        JSONObject city = Cities.nearest(query.point.getLatitude(), query.point.getLongitude());
        final RegeocodeAddress address = new RegeocodeAddress(city == null ? null : city.getString("formatted_address"));
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRegeocodeSearched(new RegeocodeResult(address), 0);
                }
            }
        });
    }
}
