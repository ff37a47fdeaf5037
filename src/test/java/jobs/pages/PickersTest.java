/*
 * Robolectric tests for the pickers: city search, the image picker over a fixed gallery
 * ContentProvider, the map location picker, and the map base activity and fragment. Gallery always
 * serves the same four image paths and keeps the cursor it returned, so a test can check that the
 * picker closed it. MapPage and MapFragment are minimal subclasses of the map bases. MapFragment
 * wraps the location layer's listener to count the fixes delivered to it. Tests advance time with
 * idleFor so that timed location updates and address look-ups run before they assert.
 */
package jobs.pages;

import static jobs.pages.Pages.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import cn.cydalin.client.common.activity.SearchLocationActivity;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.brivazo.tt.ui.activity.PickLocationActivity;
import com.camera.pick.pic.FileGroup;
import com.camera.pick.pic.PickImgsActivity;
import com.cydalin.client.common.map.AbsBasicAMapActivity;
import com.cydalin.client.common.map.AbsBasicAMapFragment;
import com.cydalin.client.common.map.MapShowLocationActivity;
import com.cydalin.client.lib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import support.AppTest;

/** J60 SearchLocationActivity (hot cities, typing, back), J61 PickImgsActivity, J62 PickLocationActivity, J63 bad point. */
@RunWith(RobolectricTestRunner.class)
public class PickersTest extends AppTest {

    /** The phone's picture gallery: four pictures in two folders. */
    public static class Gallery extends ContentProvider {
        /**
         * Reassigned on every query, so after a picker run it holds the cursor that run received.
         */
        static Cursor last;

        public boolean onCreate() {
            return true;
        }

        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Only the DATA column, the file path, is served. Three files under DCIM/Camera and
            // one under Pictures/Shots give two folder groups, of 3 and 1 pictures.
            MatrixCursor c = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            for (String p : new String[] {"/sdcard/DCIM/Camera/a.jpg", "/sdcard/DCIM/Camera/b.jpg",
                    "/sdcard/DCIM/Camera/c.jpg", "/sdcard/Pictures/Shots/d.jpg"}) {
                c.addRow(new Object[] {p});
            }
            last = c;
            return c;
        }

        /**
         * The picker only queries, so type look-ups, inserts, deletes and updates return null or
         * 0.
         */
        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void searchLocationHotCityTypingAndBack() {
        Intent in = new Intent(app, SearchLocationActivity.class).putExtra("title", "服务城市");
        SearchLocationActivity a = Robolectric.buildActivity(SearchLocationActivity.class, in).setup().get();
        ListView list = (ListView) a.findViewById(R.id.lv_search_location);
        // Row 1 is read next, so the wait needs more than one row loaded.
        waitFor(() -> rows(a, R.id.lv_search_location).getCount() > 1);
        View guangzhou = row(a, R.id.lv_search_location, 1);
        assertEquals("广州", text(guangzhou, R.id.tv_cityname));
        assertEquals("广州市", text(guangzhou, R.id.tv_country));

        EditText input = (EditText) a.findViewById(R.id.et_input);
        // Clicking the input switches to the search-result layout.
        input.performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.llyt_list_item).getVisibility());
        input.setText("火星");
        // A name with no match shows the no-result prefix followed by the query.
        waitFor(() -> text(a, R.id.tv_country).startsWith("很抱歉没索到结果："));
        // Back from search mode returns to the hot-city list instead of finishing.
        a.onBackPressed();
        assertEquals(View.VISIBLE, list.getVisibility());

        // Choosing a city finishes with RESULT_OK. It returns the short name in "des" and the
        // location as JSON in "return", and it sends a change_city broadcast.
        list.performItemClick(null, 2, 0);
        waitFor(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("广州", shadowOf(a).getResultIntent().getStringExtra("des"));
        assertTrue(shadowOf(a).getResultIntent().getStringExtra("return").contains("\"locality\":\"广州市\""));
        assertEquals("cn.cydalin.client.change_city", shadowOf(app).getBroadcastIntents().get(0).getAction());

        // A fresh page with the same Intent, left by Back without a choice, finishes with
        // RESULT_CANCELED.
        SearchLocationActivity back = Robolectric.buildActivity(SearchLocationActivity.class, in).setup().get();
        back.onBackPressed();
        assertTrue(back.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(back).getResultCode());
    }

    @Test
    public void pickImagesFolderThenPicture() {
        // Registers Gallery under the "media" authority, so the picker's MediaStore query reaches
        // it.
        Robolectric.setupContentProvider(Gallery.class, "media");
        PickImgsActivity a = Robolectric.buildActivity(PickImgsActivity.class).setup().get();
        // Two rows, one per folder.
        waitFor(() -> rows(a, R.id.listView).getCount() == 2);
        View camera = row(a, R.id.listView, 0);
        // The test does not rely on folder order, so it takes whichever row is labelled Camera.
        if (!"Camera".equals(text(camera, R.id.tv_file_descript))) {
            camera = row(a, R.id.listView, 1);
        }
        // The count of 3 and the visible third thumbnail slot match the three Camera files, and
        // the cursor was closed after grouping.
        assertEquals("(3)", text(camera, R.id.tv_file_count));
        assertTrue(Gallery.last.isClosed());
        assertEquals(View.VISIBLE, camera.findViewById(R.id.rl_image3).getVisibility());

        // Opening a folder shows the grid. Back returns to the folder list instead of leaving the
        // picker.
        camera.performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.gridView).getVisibility());
        a.onBackPressed();
        assertEquals(View.VISIBLE, a.findViewById(R.id.listView).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.gridView).getVisibility());

        camera.performClick();
        GridView grid = (GridView) a.findViewById(R.id.gridView);
        // Grid position 1 is the second Camera file, b.jpg. Tapping it finishes the picker with a
        // FileGroup holding just that path.
        grid.getAdapter().getView(1, null, grid).performClick();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        FileGroup picked = (FileGroup) shadowOf(a).getResultIntent().getSerializableExtra("return");
        assertEquals(1, picked.getCount());
        assertEquals("/sdcard/DCIM/Camera/b.jpg", picked.getFilepath(0));
    }

    @Test
    public void pickLocationReturnsTheMapCentre() {
        Intent in = new Intent(app, PickLocationActivity.class).putExtra("resultKey", "pos");
        PickLocationActivity a = Robolectric.buildActivity(PickLocationActivity.class, in).setup().get();
        // the device's two fixes centre the map on it, then the user drags it to Guangzhou
        idleFor(2500);
        // After the fixes settle, waits for the address look-up of the centre, not just the camera
        // move.
        waitFor(() -> text(a, com.brivazo.tt.R.id.tv_selected_location).equals("中国广东省深圳市"));
        // Moving the centre to 23.13, 113.26 triggers a new address look-up, which the next wait
        // observes.
        a.getAMap().moveCamera(CameraUpdateFactory.newLatLng(new LatLng(23.13, 113.26)));
        waitFor(() -> text(a, com.brivazo.tt.R.id.tv_selected_location).equals("中国广东省广州市"));
        // a pinch to 17, then zoom in
        a.getAMap().moveCamera(CameraUpdateFactory.zoomTo(17));
        // zoomIn steps from the live zoom, so 17 becomes 18.
        a.zoomIn();
        assertEquals(18f, a.getAMap().getCameraPosition().zoom, 0.01f);
        click(a, R.id.rl_btn_right);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        String pos = shadowOf(a).getResultIntent().getStringExtra("pos");
        // The pos extra is JSON holding the centre latitude as a string starting "23.1" and the
        // looked-up address.
        assertTrue(pos, pos.contains("\"lat\":\"23.1") && pos.contains("\"address\":\"中国广东省广州市\""));

        // J63 check: a bad point puts no marker on the map
        Intent bad = new Intent(app, MapShowLocationActivity.class).putExtra("lat", "x").putExtra("lon", "116.4");
        MapShowLocationActivity map = Robolectric.buildActivity(MapShowLocationActivity.class, bad).setup().get();
        assertEquals(0, map.getAMap().getMapScreenMarkers().size());
    }

    /** A map page on the base activity with its own location marker. */
    public static class MapPage extends AbsBasicAMapActivity {
        /**
         * Only the base's abstract hooks are filled. With system location off, the base draws its
         * own location marker.
         */
        public int getLayoutId() {
            return R.layout.map_show_location;
        }

        public int getMapViewId() {
            return R.id.map;
        }

        public boolean enableSysMyLocation() {
            return false;
        }

        public void init(Bundle savedInstanceState) {
        }

        public void initView() {
        }

        protected String setTitleName() {
            return "位置";
        }

        public void onClick(View v) {
        }
    }

    /** A map page on the base fragment; the map's location layer is counted. */
    public static class MapFragment extends AbsBasicAMapFragment {
        /**
         * sys selects the base's system location layer; dots counts the fixes that reached that
         * layer.
         */
        boolean sys;
        int dots;

        public int getLayoutId() {
            return R.layout.map_show_location;
        }

        public int getMapViewId() {
            return R.id.map;
        }

        public boolean enableSysMyLocation() {
            return sys;
        }

        public void init(Bundle savedInstanceState) {
        }

        public void initView() {
        }

        protected String setTitleName() {
            return "位置";
        }

        public void onClick(View v) {
        }

        @Override
        public void activate(final OnLocationChangedListener layer) {
            super.activate(new OnLocationChangedListener() {
                public void onLocationChanged(android.location.Location location) {
                    dots++;
                    layer.onLocationChanged(location);
                }
            });
        }
    }

    /**
     * Counts the base's own-location markers, identified by the snippet "mylocation".
     */
    private static int myMarkers(AMap map) {
        int n = 0;
        for (Marker m : map.getMapScreenMarkers()) {
            if ("mylocation".equals(m.getSnippet())) {
                n++;
            }
        }
        return n;
    }

    /** The map bases keep one own-location marker over fixes, feed the blue dot after a new request, zoom from the live zoom. */
    @Test
    public void mapBasesFollowFixesAndZoom() {
        // After 4500 ms of fixes and one more request there is still one marker, so fixes move the
        // marker rather than adding more.
        MapPage page = Robolectric.buildActivity(MapPage.class).setup().get();
        idleFor(4500);
        page.requestMyLocation();
        idleFor(100);
        assertEquals(1, myMarkers(page.getAMap()));

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MapFragment own = new MapFragment();
        // Committing and then executing pending transactions creates the fragment's view and map
        // before time is advanced.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, own).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        idleFor(4500);
        assertEquals(1, myMarkers(own.getAMap()));

        MapFragment sys = new MapFragment();
        sys.sys = true;
        host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, sys).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        // 10500 ms of updates deliver two fixes to the system layer. The extra request adds a
        // third within 100 ms.
        idleFor(10500);
        assertEquals(2, sys.dots);
        sys.requestMyLocation();
        idleFor(100);
        assertEquals(3, sys.dots);
        // As with the picker, zoomIn steps from the live zoom 17 to 18.
        sys.getAMap().moveCamera(CameraUpdateFactory.zoomTo(17));
        sys.zoomIn();
        assertEquals(18f, sys.getAMap().getCameraPosition().zoom, 0.01f);
    }
}
