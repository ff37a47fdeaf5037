/*
 * Robolectric tests of screens built on SDKs. Each test builds an activity from an intent and
 * waits where results arrive asynchronously. It then checks both the views and the state the
 * screen leaves behind, such as the activity result, the cached city and the markers on the real
 * map.
 */
package cn.cydalin.client.expert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import cn.cydalin.client.common.activity.SearchLocationActivity;
import cn.cydalin.config.CacheConfig;

import cn.cydalin.client.expert.map.mode.CusMarker;
import cn.cydalin.client.expert.map.mode.CustomOverlay;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.cydalin.client.common.map.MapShowLocationActivity;
import com.cydalin.client.common.util.LocationUitls;
import com.cydalin.client.lib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import support.AppTest;

/** Screens resting on the SDKs: the location and geocoding stand-ins, the real AMap MapView, Umeng. */
@RunWith(RobolectricTestRunner.class)
public class SdkScreensTest extends AppTest {

	/** J60: the header shows the device's city; tapping it geocodes it and returns it with its server address. */
	@Test
	public void searchLocationReturnsCurrentCity() {
		// The static city info is shared across tests. Clearing it makes the wait below prove that
		// this screen fills it in itself.
		LocationUitls.mCurCityInfo = null;
		Intent in = new Intent(app, SearchLocationActivity.class).putExtra("title", "服务城市");
		SearchLocationActivity act = Robolectric.buildActivity(SearchLocationActivity.class, in).setup().get();
		TextView current = (TextView) act.findViewById(R.id.tv_current_city);
		ListView list = (ListView) act.findViewById(R.id.lv_search_location);
		// The wait needs the header to show the city, the list to have more than one row and the
		// city info to carry a label, so the tap below acts on loaded data.
		waitFor(() -> "深圳市".equals(current.getText().toString()) && list.getCount() > 1
				&& LocationUitls.mCurCityInfo != null && LocationUitls.mCurCityInfo.getCityLabel() != null);
		list.performItemClick(list.getChildAt(0), 0, 0);
		// Tapping position 0 must finish the screen with a result, and this wait ends once the
		// activity is finishing.
		waitFor(act::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
		Intent result = shadowOf(act).getResultIntent();
		assertEquals("深圳市", result.getStringExtra("des"));
		// The return extra is JSON text, and only its locality field is checked, by substring.
		assertTrue(result.getStringExtra("return"), result.getStringExtra("return").contains("\"locality\":\"深圳市\""));
		// The chosen city is also kept through CacheConfig, so it outlives the activity.
		assertEquals("深圳市", CacheConfig.getSelectedCityName(act));
	}

	/** J63: the real map is centred on the point given, with a marker and the address line. */
	@Test
	public void mapShowLocationCentresOnPoint() {
		// Coordinates and the address are passed as string extras.
		Intent in = new Intent(app, MapShowLocationActivity.class)
				.putExtra("lat", "39.9").putExtra("lon", "116.4").putExtra("address", "中国北京市");
		MapShowLocationActivity act = Robolectric.buildActivity(MapShowLocationActivity.class, in).setup().get();
		assertEquals("中国北京市", ((TextView) act.findViewById(R.id.tv_address)).getText().toString());
		// The camera target is read back from the real map, and the centre is checked to within
		// 0.001 degrees.
		LatLng target = act.getAMap().getCameraPosition().target;
		assertEquals(39.9, target.latitude, 0.001);
		assertEquals(116.4, target.longitude, 0.001);
		assertEquals(1, act.getAMap().getMapScreenMarkers().size());
	}

	/** Markers synced by id: a recorded one is drawn at its new point, a new one once. */
	@Test
	public void overlaySyncsMarkersById() {
		Intent in = new Intent(app, MapShowLocationActivity.class)
				.putExtra("lat", "39.9").putExtra("lon", "116.4").putExtra("address", "中国北京市");
		MapShowLocationActivity act = Robolectric.buildActivity(MapShowLocationActivity.class, in).setup().get();
		// The overlay gets null as its first argument and draws onto the activity's map view.
		CustomOverlay overlay = new CustomOverlay(null, act, act.getMapView());
		overlay.addMarkers(java.util.Arrays.asList(new CusMarker("a", 0, 39.9, 116.4)));
		// a moves from 39.9 to 39.901 and b is new. A sync by id therefore leaves three markers:
		// the screen's own marker, a and b.
		overlay.setMarkers2(java.util.Arrays.asList(new CusMarker("a", 0, 39.901, 116.401), new CusMarker("b", 0, 39.899, 116.399)));
		java.util.List<Marker> markers = act.getAMap().getMapScreenMarkers();
		StringBuilder seen = new StringBuilder();
		for (Marker m : markers) {
			// Each marker's title and latitude are joined into seen, which doubles as the failure
			// message. The check below expects a's title to be its id, a.
			seen.append(m.getTitle()).append('@').append(m.getPosition().latitude).append(' ');
		}
		assertEquals(seen.toString(), 3, markers.size());
		assertTrue(seen.toString(), seen.toString().contains("a@39.901 "));
	}
}
