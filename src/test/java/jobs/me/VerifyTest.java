/*
 * Tests the guide verification screens. The manager shows icons from its two boolean extras and
 * opens a verification screen only for an unverified row. The phone screen validates the number,
 * sends a code with a countdown and marks the phone verified when given the right code. The
 * real-name screen checks its fields in a fixed order and uploads the ID photo. The countdown test
 * destroys the screen mid-count and checks that the label stops changing.
 */
package jobs.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.ImageView;

import cn.cydalin.client.expert.R;
import cn.cydalin.client.expert.me.VerifyManageActivity;
import cn.cydalin.client.expert.verify.VerifyPhoneActivity;
import cn.cydalin.client.expert.verify.VerifyRealnameActivity;

import com.camera.pick.pic.FileGroup;
import com.camera.pick.pic.FileMode;
import com.camera.pick.pic.PickImgsActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stub.api.Store;

@RunWith(RobolectricTestRunner.class)
public class VerifyTest extends MeBase {

	/**
	 * Reads the drawable resource the image view was created from, so icons can be compared by
	 * resource id.
	 */
	private static int icon(Activity act, int id) {
		return shadowOf(((ImageView) act.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/** J33: icons follow the flags; only an unverified row opens its verification screen. */
	@Test
	public void verifyManage() {
		Intent it = new Intent(app, VerifyManageActivity.class).putExtra("isPhoneVerify", true)
				.putExtra("isOfflineVerify", false);
		VerifyManageActivity act = Robolectric.buildActivity(VerifyManageActivity.class, it).setup().get();
		assertEquals(R.drawable.ic_verify_phone_ok, icon(act, R.id.iv_phone));
		assertEquals(R.drawable.ic_verify_realname_no, icon(act, R.id.iv_realname));
		act.findViewById(R.id.rl_phone).performClick();
		// A verified phone row starts nothing, so the next started intent is null.
		assertNull(started());
		act.findViewById(R.id.rl_realname).performClick();
		assertEquals(VerifyRealnameActivity.class.getName(), started().getComponent().getClassName());

		// The same intent is reused with only the phone flag flipped, and a new activity is built
		// from it to pick up the change.
		it.putExtra("isPhoneVerify", false);
		act = Robolectric.buildActivity(VerifyManageActivity.class, it).setup().get();
		assertEquals(R.drawable.ic_verify_phone_no, icon(act, R.id.iv_phone));
		act.findViewById(R.id.rl_phone).performClick();
		assertEquals(VerifyPhoneActivity.class.getName(), started().getComponent().getClassName());
	}

	/** J34: the code is sent with a countdown; the right code verifies the phone on the server. */
	@Test
	public void verifyPhone() {
		final VerifyPhoneActivity act = open(VerifyPhoneActivity.class, "13800000002");
		EditText phone = (EditText) act.findViewById(R.id.et_phone_num);
		act.findViewById(R.id.tv_auth_code).performClick();
		// Validation runs before any request: an empty number and a badly formatted one each raise
		// a toast at once, with no waiting.
		assertEquals("请输入手机号", toast());
		phone.setText("12800000002");
		act.findViewById(R.id.tv_auth_code).performClick();
		assertEquals("手机号格式不对", toast());
		phone.setText("13800000002");
		act.findViewById(R.id.tv_auth_code).performClick();
		// A valid number sends the code, and the label then turns into a countdown ending in the
		// resend text.
		waitFor(() -> "验证码已发送".equals(toast()));
		waitFor(() -> text(act, R.id.tv_auth_code).endsWith("秒 重新发送"));
		act.findViewById(R.id.tv_submit).performClick();
		// Submitting without a code is refused on the screen.
		assertEquals("请输入验证码", toast());

		((EditText) act.findViewById(R.id.et_auth_code)).setText(
				sms("13800000002"));
		// The code read back with sms verifies the phone; success shows a dialog whose OK button
		// closes the screen.
		act.findViewById(R.id.tv_submit).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		assertTrue(dialogText().contains("手机号验证成功!"));
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_ok).performClick();
		assertTrue(act.isFinishing());
		// The server stores the verified flag as the string true.
		assertEquals("true", Store.get().accountBySn("10002").verifiedMobile);
	}

	/** J34: a number starting 19 gets a code too; the countdown ends with the screen. */
	@Test
	public void verifyPhoneCountdownEndsWithScreen() throws Exception {
		login(Robolectric.buildActivity(VerifyPhoneActivity.class).get(), "13800000002");
		ActivityController<VerifyPhoneActivity> c = Robolectric.buildActivity(VerifyPhoneActivity.class).setup();
		final VerifyPhoneActivity act = c.get();
		((EditText) act.findViewById(R.id.et_phone_num)).setText("19912345678");
		// A number with a 19 prefix passes the format check, so a code is sent.
		act.findViewById(R.id.tv_auth_code).performClick();
		waitFor(() -> "验证码已发送".equals(toast()));
		waitFor(() -> text(act, R.id.tv_auth_code).endsWith("秒 重新发送"));
		// Destroying the screen must stop the countdown; the sleep and idle let any already queued
		// update run before the label is read.
		c.pause().stop().destroy();
		Thread.sleep(100);
		idleFor(0);
		String left = text(act, R.id.tv_auth_code);
		// The wait lasts a little over two seconds, so a still-running countdown would change the
		// label.
		long end = System.currentTimeMillis() + 2100;
		waitFor(() -> System.currentTimeMillis() > end);
		assertEquals(left, text(act, R.id.tv_auth_code));
	}

	/** J35: name, ID number and photo are required in that order; the photo is uploaded with them. */
	@Test
	public void verifyRealname() throws Exception {
		final VerifyRealnameActivity act = open(VerifyRealnameActivity.class, "13800000002");
		// Each submit fails on the first missing field, in order: name, ID number, photo.
		act.findViewById(R.id.tv_submit).performClick();
		assertEquals("姓名不能为空", toast());
		((EditText) act.findViewById(R.id.et_name)).setText("李四");
		act.findViewById(R.id.tv_submit).performClick();
		assertEquals("身份证号不能为空", toast());
		((EditText) act.findViewById(R.id.et_idcard)).setText("440300199001011234");
		act.findViewById(R.id.tv_submit).performClick();
		assertEquals("请选择身份证照片", toast());

		act.findViewById(R.id.iv_add_pic).performClick();
		Intent pick = started();
		assertEquals(PickImgsActivity.class.getName(), pick.getComponent().getClassName());
		// A small JPEG in the cache directory serves as the picked photo; the picker result is a
		// FileGroup holding one FileMode with its path, under the return extra.
		File photo = new File(app.getCacheDir(), "id.jpg");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		FileMode mode = new FileMode();
		mode.setFilepath(photo.getPath());
		FileGroup group = new FileGroup();
		group.setFileModes(Collections.singletonList(mode));
		shadowOf(act).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("return", group));
		// Gender is chosen before the final submit.
		act.findViewById(R.id.rl_gender_man).performClick();
		act.findViewById(R.id.tv_submit).performClick();
		waitFor(() -> "保存成功".equals(toast()));
		// Offline verification is stored as the string 1 once the upload is saved.
		assertEquals("1", Store.get().accountBySn("10002").offlineVerified);
	}
}
