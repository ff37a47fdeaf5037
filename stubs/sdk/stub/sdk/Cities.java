// Stand-in support: the city data (/cities.json on the class path) that the AMap location and
// geocoding stand-ins answer from, in place of the map maker's servers.
package stub.sdk;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class Cities {
    private static List<JSONObject> all;

    private Cities() {
    }

    public static synchronized List<JSONObject> all() {
        if (all == null) {
            all = new ArrayList<JSONObject>();
            try (InputStream in = Cities.class.getResourceAsStream("/cities.json")) {
                if (in != null) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                    }
                    JSONArray arr = JSON.parseArray(new String(out.toByteArray(), StandardCharsets.UTF_8));
                    for (int i = 0; i < arr.size(); i++) {
                        all.add(arr.getJSONObject(i));
                    }
                }
            } catch (Exception e) {
                throw new IllegalStateException("cannot read /cities.json", e);
            }
        }
        return all;
    }

    /** The city closest to the point (great-circle distance), or null when there is no data. */
    public static JSONObject nearest(double lat, double lng) {
        JSONObject best = null;
        double bestDistance = Double.MAX_VALUE;
        for (JSONObject city : all()) {
            double d = distance(lat, lng, city.getDoubleValue("latitude"), city.getDoubleValue("longitude"));
            if (d < bestDistance) {
                bestDistance = d;
                best = city;
            }
        }
        return best;
    }

    /** Cities the name designates: by full or short name, or a part of the address. */
    public static List<JSONObject> byName(String name) {
        List<JSONObject> found = new ArrayList<JSONObject>();
        if (name == null || name.trim().isEmpty()) {
            return found;
        }
        String n = name.trim();
        for (JSONObject city : all()) {
            String shortName = city.getString("chinese_name_short");
            String address = city.getString("formatted_address");
            if (n.equals(city.getString("chinese_name")) || n.equals(shortName) || n.equals(city.getString("locality"))
                    || (address != null && address.contains(n)) || (shortName != null && n.contains(shortName))) {
                found.add(city);
            }
        }
        return found;
    }

    private static double distance(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double dp = p2 - p1, dl = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
