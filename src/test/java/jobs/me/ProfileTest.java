/*
 * Exercises the profile editing screen. The form is filled from the server, a save with an empty
 * name is refused, and a valid save changes the stored account. The avatar flow goes from a
 * gallery pick to a crop into the output file that the crop intent names, then to an upload. The
 * camera path is checked with external storage removed. One test recreates the screen between the
 * crop and its result.
 */
package jobs.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.RadioGroup;

import cn.cydalin.client.expert.R;
import cn.cydalin.client.expert.me.ProfileInfoActivity;
import cn.cydalin.client.traveller.init.GlobalParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.FileOutputStream;
import java.lang.reflect.Method;

import stub.api.Account;
import stub.api.Store;
import support.AppTest;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends AppTest {

	/** J23: the form comes from /users/show; saving changes the account, an empty name is refused. */
	@Test
	public void editsBasicProfile() {
		// This instance only gives login a context; the second one is set up after login, so its
		// form load runs with the session.
		ProfileInfoActivity act = Robolectric.buildActivity(ProfileInfoActivity.class).setup().get();
		login(act, GUIDE);
		act = Robolectric.buildActivity(ProfileInfoActivity.class).setup().get();
		final EditText name = (EditText) act.findViewById(R.id.profile_update_name);
		waitFor(() -> name.getText().toString().equals("王导"));
		RadioGroup gender = (RadioGroup) act.findViewById(R.id.profile_update_gender);
		// The stored gender of the logged-in guide is expected to select the male button.
		assertEquals(R.id.profile_update_gender_male, gender.getCheckedRadioButtonId());

		name.setText("");
		act.findViewById(R.id.profile_update_save).performClick();
		waitFor(() -> "修改基础信息失败".equals(toast()));

		name.setText("王大导");
		gender.check(R.id.profile_update_gender_female);
		((EditText) act.findViewById(R.id.profile_update_introduce)).setText("新的介绍");
		act.findViewById(R.id.profile_update_save).performClick();
		waitFor(() -> "修改基础信息成功".equals(toast()));
		Account a = Store.get().accountBySn("10001");
		assertEquals("王大导", a.firstName);
		// The stored account is checked rather than the screen, which proves the save reached the
		// server; the female button is kept as the word female.
		assertEquals("female", a.gender);
		assertEquals("新的介绍", a.introduce);
	}

	/** J24: gallery pick, crop into the fixed file, multipart upload; no SD card on the camera path. */
	@Test
	public void uploadsAvatar() throws Exception {
		ProfileInfoActivity act = Robolectric.buildActivity(ProfileInfoActivity.class).setup().get();
		login(act, GUIDE);
		// The old picture URL is kept so the test can prove the upload replaced it, not just that
		// some picture exists.
		String before = Store.get().accountBySn("10001").picture;
		act.findViewById(R.id.ua_user_photo).performClick();
		// The photo tap opens a popup window; its local-picture button is reached through the
		// application's latest popup.
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.btn_localpic).performClick();
		Intent pick = started();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		// A content URI returned as the gallery result makes the screen start the crop activity
		// next.
		shadowOf(act).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
		Intent crop = started();
		Uri out = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Bitmap bmp = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		// The crop activity never runs, so the test writes a small JPEG to the path the crop
		// intent asked for, which the screen then reads as the crop output.
		try (FileOutputStream f = new FileOutputStream(out.getPath())) {
			bmp.compress(Bitmap.CompressFormat.JPEG, 90, f);
		}
		// An empty result intent is enough because the image is read from the output file, not
		// from the result data.
		shadowOf(act).receiveResult(crop, Activity.RESULT_OK, new Intent());
		waitFor(() -> "修改头像成功".equals(toast()));
		String after = Store.get().accountBySn("10001").picture;
		// The new picture lies under the server's avatar path and differs from the old one.
		assertTrue(after.contains("/stub/files/avatar/") && !after.equals(before));
		// The global picture is polled rather than asserted at once, since it is expected to match
		// only after the screen handles the upload reply.
		waitFor(() -> after.equals(GlobalParams.account_picture));

		// With the card removed, the camera result is refused before any file is read, which is
		// why a null result intent is enough below.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		act.findViewById(R.id.ua_user_photo).performClick();
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.btn_camera).performClick();
		Intent capture = started();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		shadowOf(act).receiveResult(capture, Activity.RESULT_OK, null);
		assertEquals("存储卡不可用，照片无法存储！", toast());
	}

	/** J24: the screen is recreated while the crop screen is open; its result is still uploaded. */
	@Test
	public void avatarAfterRecreate() throws Exception {
		ActivityController<ProfileInfoActivity> c = Robolectric.buildActivity(ProfileInfoActivity.class).setup();
		login(c.get(), GUIDE);
		c.get().findViewById(R.id.ua_user_photo).performClick();
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.btn_localpic).performClick();
		shadowOf(c.get()).receiveResult(started(), Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
		Intent crop = started();
		try (FileOutputStream f = new FileOutputStream(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
			Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, f);
		}
		// recreate destroys and rebuilds the activity, and the crop result goes to the new
		// instance, so the pending crop state must survive the rebuild.
		ProfileInfoActivity act = c.recreate().get();
		// Reflection is used because onActivityResult is not public; request code 10 is passed
		// with an empty intent, the same way the crop result arrives in the other test.
		Method result = ProfileInfoActivity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
		result.setAccessible(true);
		result.invoke(act, 10, Activity.RESULT_OK, new Intent());
		waitFor(() -> "修改头像成功".equals(toast()));
	}
}
