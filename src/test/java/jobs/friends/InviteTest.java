/*
 * Tests the three screens reached from the invite hub, InviteDownAppActivity: an SMS invite, a
 * share-link chooser and a QR-code page. fromHub logs in as the first guide, opens the hub, clicks
 * one of its rows and returns the started activity, so each test starts on its target screen.
 * Native graphics mode gives the QR bitmap real pixels, which ZXing then decodes to check the
 * encoded URL.
 */
package jobs.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cydalin.client.expert.AddFriendByMsgActivity;
import cn.cydalin.client.expert.CreateErWeiMaActivity;
import cn.cydalin.client.expert.R;
import cn.cydalin.client.expert.invite.InviteDownAppActivity;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stub.api.Store;
import support.AppTest;

/** J17: the invite hub's three screens, logged in as 王导 (sn 10001). Native graphics: the QR image is drawn for real. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InviteTest extends AppTest {

    /**
     * row is the view id of a hub entry. Login comes first so that both the hub and the target
     * screen see the logged-in account.
     */
    Activity fromHub(int row) {
        login(Robolectric.buildActivity(Activity.class).setup().get(), GUIDE);
        Robolectric.buildActivity(InviteDownAppActivity.class).setup().get().findViewById(row).performClick();
        return follow();
    }

    /** J38: the SMS invite checks the number, then opens the composer with my name and download link. */
    @Test
    public void smsInvite() {
        Activity a = fromHub(R.id.tv_invite_by_msg);
        TextView phone = a.findViewById(R.id.et_phone_num);
        // Three submits walk the number checks: empty, then the malformed 12345678901, then a
        // valid number that opens the composer.
        a.findViewById(R.id.tv_submit).performClick();
        assertEquals("请输入手机号码", toast());
        phone.setText("12345678901");
        a.findViewById(R.id.tv_submit).performClick();
        assertEquals("请检查手机号是否正确", toast());
        phone.setText("13900000002");
        a.findViewById(R.id.tv_submit).performClick();
        Intent sms = started();
        // The smsto: URI carries the number. The body check requires the download path for sn
        // 10001 followed by a space, so the link is not the last thing in the text.
        assertEquals("smsto:13900000002", sms.getDataString());
        String body = sms.getStringExtra("sms_body");
        assertTrue(body, body.startsWith("我是王导，") && body.contains("/download/10001 "));
    }

    /** J39: sharing opens a chooser with the title, the download link and the picture. */
    @Test
    public void shareLink() {
        // Submit on the share screen starts an ACTION_CHOOSER whose EXTRA_INTENT holds the actual
        // send intent.
        fromHub(R.id.tv_invite_share_link).findViewById(R.id.tv_submit).performClick();
        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_SUBJECT).endsWith("--同游网"));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(" http://m.travelapp.example/download/10001"));
        // EXTRA_STREAM holds a Uri to the picture; only its ending is compared.
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("/share-logo.png"));
    }

    /** J40: my QR code page shows name, service city (the first of two) and a QR image of my page; it leads to J41. */
    @Test
    public void qrCode() throws Exception {
        // Appends a second city object to the account's serviceRange JSON by replacing "}]", so
        // the page has two cities and must show the first. String.replace rewrites every "}]", so
        // this relies on the text holding exactly one.
        Store.get().accountBySn("10001").serviceRange = Store.get().accountBySn("10001").serviceRange
                .replace("}]", "},{\"locality\": \"广州市\", \"adm_area\": \"广东省\", \"country\": \"中国\"}]");
        Activity a = fromHub(R.id.tv_invite_qrcode);
        assertEquals("王导", ((TextView) a.findViewById(R.id.tv_user_name)).getText().toString());
        TextView city = a.findViewById(R.id.tv_address);
        // The city is filled in asynchronously.
        waitFor(() -> "深圳市".equals(city.getText().toString()));
        // The ImageView's drawable is cast to BitmapDrawable to read its bitmap. Pixels are copied
        // row by row (stride equal to width) into an ARGB array, turned into luminance by
        // RGBLuminanceSource and thresholded by HybridBinarizer for QRCodeReader.
        Bitmap b = ((BitmapDrawable) ((ImageView) a.findViewById(R.id.img)).getDrawable()).getBitmap();
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)));
        assertEquals("http://m.app-site.example/u/10001.html", new QRCodeReader().decode(image).getText());
        a.findViewById(R.id.tv_add_friend).performClick();
        assertEquals(AddFriendByMsgActivity.class.getName(), started().getComponent().getClassName());

        // Opened with no content extra, the QR screen toasts the message checked below.
        Robolectric.buildActivity(CreateErWeiMaActivity.class).setup();
        assertEquals("内容为空", toast());
    }
}
