/*
 * Holds a string id and a coordinate together with the MarkerOptions used to draw them, plus the
 * Marker once it has been added to an AMap. The id constructors title the options with the id and
 * set a position only when real coordinates are given, with -1000 on either axis meaning none.
 * equals compares only latitude and longitude. updateData moves the options to another marker's
 * position, and destory takes the drawn marker off the map.
 */
package cn.cydalin.client.expert.map.mode;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;

public class CusMarker {

    private MarkerOptions markerOption;

    private String id;

    private double latitude;
    private double longitude;

    private Marker mMarker;

    private LatLng mLatLng;

    public Marker getmMarker() {
        return mMarker;
    }

    public void setmMarker(Marker mMarker) {
        this.mMarker = mMarker;
    }

    public LatLng getmLatLng() {
        return mLatLng;
    }

    public void setmLatLng(LatLng mLatLng) {
        this.mLatLng = mLatLng;
    }

    /**
     * Passing -1000 for both coordinates leaves the options without a position.
     */
    public CusMarker(String id, int dawableId) {
        this(id, dawableId, -1000, -1000);
    }


    public CusMarker(String id, int dawableId, double latitude,
                     double longitude) {
        this.id = id;
        this.latitude = latitude;
        this.longitude = longitude;
        markerOption = new MarkerOptions();

        // The position is set only if neither coordinate equals -1000.
        if (-1000 != latitude && -1000 != longitude) {
            LatLng ll = new LatLng(latitude, longitude);
            markerOption.position(ll);
        }

        // The id doubles as the marker title, which is what AMap shows in its info window.
        markerOption.title(id);

    }

    public CusMarker(String id, int dawableId, LatLng ll) {
        this(id, dawableId, ll.latitude, ll.longitude);
    }


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }


    public MarkerOptions getMarkerOption() {
        return markerOption;
    }


    /**
     * Only the coordinates are set here; id and markerOption stay null.
     */
    public CusMarker(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public boolean equals(Object obj) {
        boolean flag = false;
        if (obj != null) {
            CusMarker other = (CusMarker) obj;
            // Exact double comparison of the coordinates; the id is ignored, so markers "a" and
            // "b" at the same point count as equal.
            if (latitude == other.latitude && longitude == other.longitude) {
                flag = true;
            }
        }

        return flag;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }




    /**
     * Only the options move; the latitude and longitude fields and any drawn Marker keep their old
     * values until it is added again from the options.
     */
    public void updateData(CusMarker newMarker) {
        LatLng ll = new LatLng(newMarker.getLatitude(), newMarker.getLongitude());
        markerOption.position(ll);
    }

    /**
     * The drawn marker is removed from the map before it is destroyed, and the options are dropped
     * afterwards.
     */
    public void destory() {
        if (mMarker != null) {
            mMarker.remove();
            mMarker.destroy();
        }
        markerOption = null;
    }
}
