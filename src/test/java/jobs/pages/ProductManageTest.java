/*
 * Robolectric tests for the owner's trip page: take trip 101 off sale, put it back on sale and
 * delete it, checking each step through the page's toast and menu label. status() reads the trip
 * straight from the API over HTTP, so each change is confirmed on the server side. Other tests
 * check that Back reports RESULT_OK only after a change, that pay starts nothing, and which URL
 * the WebView loads.
 */
package jobs.pages;

import static jobs.pages.Pages.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import cn.cydalin.client.common.activity.ProductDetailActivity2;
import cn.cydalin.client.traveller.init.GlobalParams;

import com.cydalin.client.lib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import support.AppTest;

/** J53 ProductDetailActivity2: the owner's menu takes a trip off and on sale and deletes it. */
@RunWith(RobolectricTestRunner.class)
public class ProductManageTest extends AppTest {

    /**
     * Opens trip 101 as its owner with management allowed. online picks the initial sale state and
     * so the menu label; the title wait covers the asynchronous load.
     */
    private ProductDetailActivity2 open(boolean online) {
        Intent in = new Intent(app, ProductDetailActivity2.class).putExtra("product_id", "101")
                .putExtra("isProductOnLine", online).putExtra("isMyProduct", true).putExtra("canOperateProduct", true);
        ProductDetailActivity2 a = Robolectric.buildActivity(ProductDetailActivity2.class, in).setup().get();
        waitFor(() -> text(a, R.id.tv_title).length() > 0);
        return a;
    }

    /** Status of trip 101 as the stand-in holds it. */
    private String status() throws Exception {
        String url = System.getProperty("api.base.url") + "/tourism_product/get_tourism_product_detail?id=101";
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            com.alibaba.fastjson.JSONObject r = com.alibaba.fastjson.JSON.parseObject(new String(in.readAllBytes(), "UTF-8"));
            return r.getJSONObject("experience") == null ? r.getString("msg") : r.getJSONObject("experience").getString("status");
        }
    }

    /**
     * Clicks a menu entry and waits until the expected toast is the latest one shown.
     */
    private void menu(Activity a, int id, String toast) {
        click(a, id);
        waitFor(() -> toast.equals(toast()));
    }

    @Test
    public void ownerTakesTripOffAndOnSaleThenDeletesIt() throws Exception {
        ProductDetailActivity2 a = open(false);
        assertEquals("上架", text(a, R.id.tv_menu_online));
        // Before login, the sale change fails with a login prompt toast.
        menu(a, R.id.tv_menu_online, "上架失败:请先登录");
        login(a, GUIDE);

        a = open(true);
        assertEquals("深圳一日游", text(a, R.id.tv_title));
        assertEquals("2-6", text(a, R.id.tv_suitable_people_num));
        menu(a, R.id.tv_menu_online, "成功下架");
        assertEquals("上架", text(a, R.id.tv_menu_online));
        // The server then stores status "2" for off sale and "1" after it is put back on sale.
        assertEquals("2", status());
        menu(a, R.id.tv_menu_online, "成功上架");
        assertEquals("下架", text(a, R.id.tv_menu_online));
        assertEquals("1", status());
        menu(a, R.id.tv_menu_delete, "已删除");
        assertEquals("行程不存在", status());
        // Back after a change finishes with RESULT_OK so the caller can refresh.
        a.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    @Test
    public void backWithoutChangeCancelsAndPayDoesNothing() {
        GlobalParams.isLogin = true;
        ProductDetailActivity2 a = open(true);
        click(a, R.id.tv_pay);
        // On the owner's page pay starts no activity.
        assertNull(started());
        a.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
    }

    @Test
    public void tripPageLoadsOverHttps() {
        ProductDetailActivity2 a = open(true);
        assertEquals("https://m.tripapp.example/tourism_product/app/101",
                shadowOf((WebView) a.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
