/*
 * Draws CusMarker objects on the AMap of a MapView and tracks them by id. setMarkers clears the
 * whole map, asks the controller to restore its location display and info window, then adds each
 * marker with the expert location icon. setMarkers2 instead diffs by id against mCMarkerMap: ids
 * missing from the new list are dropped, kept ids take new positions, new ids are stored, and
 * every tracked marker is then removed and added again with the icon before the map is
 * invalidated. addMarkers only records markers and draws nothing.
 */
package cn.cydalin.client.expert.map.mode;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.Log;

import cn.cydalin.client.expert.R;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.cydalin.client.common.map.common.IMapControl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CustomOverlay {

    private static final String TAG = "CustomOverlay";
    protected AMap mAmap;

    private List<MarkerOptions> mMarkerOptions;

    /**
     * Tracked markers keyed by id; setMarkers2 replaces the whole map, and a repeated id keeps the
     * last marker given.
     */
    private Map<String, CusMarker> mCMarkerMap = new HashMap<String, CusMarker>();
    private Context mContext;

    private IMapControl mIMapCotroler;

    protected MapView mMapView;

    private List<CusMarker> mCusMarkers;

    public CustomOverlay(IMapControl controller, Activity activity, MapView mapview) {
        this.mIMapCotroler = controller;
        this.mMapView = mapview;
        // Only the application context is kept; it is used to load resources in createBitmap.
        this.mContext = activity.getApplicationContext();
        this.mAmap = mapview.getMap();
        mCusMarkers = new ArrayList<CusMarker>();

    }

    /**
     * Records markers without drawing them; a marker whose id is already present replaces the one
     * stored.
     */
    public void addMarkers(List<CusMarker> cusmarkers) {
        for (CusMarker mk : cusmarkers) {
            mCMarkerMap.put(mk.getId(), mk);
        }
    }

    public void setMarkers(List<CusMarker> cusmarkers) {
        // clear removes every overlay, including the controller's own, which is why the controller
        // is asked to restore them next.
        mAmap.clear();
        if (mIMapCotroler != null) {
            mIMapCotroler.resetMyLocation();
            mIMapCotroler.showCurMarkerWindow();
        }
        // mCMarkerMap is left as it was, so a later setMarkers2 diffs against what it held before.
        updateMarkersDispaly(cusmarkers);
    }


    public void setMarkers2(List<CusMarker> cusmarkers) {

        // Example: tracked {A, B} and a new list {B, C} leave {B}, with both old markers taken off
        // the map; the loop then updates B and adds C.
        mCMarkerMap = filtterNotExist(cusmarkers);
        for (CusMarker mk : cusmarkers) {
            String id = mk.getId();

            if (mCMarkerMap.containsKey(id)) {
                Log.i(TAG, "更新mark数据");
                CusMarker cusMarker = mCMarkerMap.get(id);
                // The stored object is kept and only takes the new position; the incoming object
                // with the same id is discarded.
                cusMarker.updateData(mk);
            } else {
                Log.i(TAG, "新的，添加进去");
                mCMarkerMap.put(mk.getId(), mk);
                MarkerOptions markerOption = mk.getMarkerOption();
                Marker addMarker = mAmap.addMarker(markerOption);
                mk.setmMarker(addMarker);

            }
        }

        Log.i(TAG, "mCMarkerMap size:" + mCMarkerMap.size());
        Set<Map.Entry<String, CusMarker>> entrySet = mCMarkerMap.entrySet();

        for (Map.Entry<String, CusMarker> entry : entrySet) {
            CusMarker mk = entry.getValue();
            // A marker added in the loop above is taken off before it is drawn again.
            if (mk.getmMarker() != null) {
                mk.getmMarker().remove();
            }
            MarkerOptions markerOption = mk.getMarkerOption();
            Log.i(TAG, "icon 个数 size:" + markerOption.getIcons().size());
            // The icon is set again on every redraw.
            markerOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.ta_expert_location));
            Marker addMarker = mAmap.addMarker(markerOption);
            mk.setmMarker(addMarker);
        }

        // Forces the map to repaint after the batch of removals and additions.
        mAmap.invalidate();

    }


    private void updateMarkersDispaly(List<CusMarker> cusmarkers) {
        Log.i(TAG, "updateMarkersDispaly:" + cusmarkers.size());
        for (CusMarker mk : cusmarkers) {
            MarkerOptions markerOption = mk.getMarkerOption();
            // Markers are drawn but not recorded in mCMarkerMap.
            markerOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.ta_expert_location));
            Marker addMarker = mAmap.addMarker(markerOption);
            mk.setmMarker(addMarker);
        }
    }


    /**
     * 过滤本次不存在的
     */
    private Map<String, CusMarker> filtterNotExist(List<CusMarker> newMarker) {
        // Ids of the incoming list, used for constant-time membership checks.
        Map<String, CusMarker> tempNewMarkers = new HashMap<String, CusMarker>();


        for (CusMarker m : newMarker) {
            tempNewMarkers.put(m.getId(), m);
        }

        Map<String, CusMarker> tempMarkers = new HashMap<String, CusMarker>();
        Set<Map.Entry<String, CusMarker>> entrySet = mCMarkerMap.entrySet();
        for (Map.Entry<String, CusMarker> entry : entrySet) {
            String key = entry.getKey();
            CusMarker value = entry.getValue();
            Marker marker = value.getmMarker();
            if (tempNewMarkers.containsKey(key)) {
                tempMarkers.put(key, value);
            } else {
                Log.i(TAG, "本次不存在的，册除");
                if (marker != null) {
                    marker.remove();
                }
            }

            // Kept markers are removed here too. setMarkers2 draws them again afterwards. A marker
            // only recorded by addMarkers has none.
            if (marker != null) {
                marker.remove();
            }

        }

        return tempMarkers;
    }


    /**
     * Repaints the map without changing any markers.
     */
    public void updateMap() {
        mAmap.invalidate();
    }


    /**
     * Copies the resource image onto a blank ARGB_8888 bitmap of the same size and writes the text
     * on it in bold white at 20 px. The text starts at width/2 - 5 with its baseline at height/2 +
     * 5, so a 40x60 image gets it at (15, 35).
     */
    private Bitmap createBitmap(String text, int resId) {
        Log.i(TAG, "createBitmap :" + text);
        Bitmap srcBitmap = BitmapFactory .decodeResource(
                mContext.getResources(), resId);
        int width = srcBitmap.getWidth();
        int height = srcBitmap.getHeight();
        Bitmap imgTemp = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(imgTemp);
        Paint paint = new Paint();
        paint.setDither(true);
        paint.setFilterBitmap(true);
        Rect src = new Rect(0, 0, width, height);
        Rect dst = new Rect(0, 0, width, height);
        canvas.drawBitmap(srcBitmap, src, dst, paint);
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG
                | Paint.DEV_KERN_TEXT_FLAG);
        textPaint.setTextSize(20);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setColor(Color.WHITE);
        canvas.drawText(text, width / 2 - 5, height / 2 + 5, textPaint);
        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();
        return imgTemp;
    }
}
