// Stand-in for the old AMap location API's fix (com.amap.api.location): a position with the city
// and address it lies in.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    private final String city;
    private final String address;

    AMapLocation(String provider, String city, String address) {
        super(provider);
        this.city = city;
        this.address = address;
    }

    public String getCity() {
        return city;
    }

    public String getAddress() {
        return address;
    }
}
