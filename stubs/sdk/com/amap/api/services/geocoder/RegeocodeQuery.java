// Stand-in for the AMap search SDK's reverse-geocoding query (com.amap.api.services.geocoder): a
// point (the answer is the nearest city, whatever the radius; coordinates are taken as given).
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class RegeocodeQuery {
    final LatLonPoint point;

    public RegeocodeQuery(LatLonPoint point, float radius, String latLonType) {
        this.point = point;
    }
}
