// Stand-in for the AMap search SDK's geocoding query (com.amap.api.services.geocoder): a place name
// to find (the city data has cities only, so the city to search in adds nothing).
package com.amap.api.services.geocoder;

public class GeocodeQuery {
    final String locationName;

    public GeocodeQuery(String locationName, String city) {
        this.locationName = locationName;
    }
}
