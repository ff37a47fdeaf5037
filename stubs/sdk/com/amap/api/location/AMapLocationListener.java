// Stand-in for the old AMap location API's listener (com.amap.api.location), which cannot be had.
package com.amap.api.location;

import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {
    void onLocationChanged(AMapLocation location);
}
