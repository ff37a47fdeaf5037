/*
 * Loads the user's name, gender, introduction and avatar from the server when the screen opens,
 * and posts edited values back. The avatar is replaced through a chain of activity results: a
 * camera or gallery pick, then a system crop into one fixed external-storage file, then an upload
 * of that file. onActivityResult tells the stages apart by request code, and cropOutUri carries
 * the file location from the crop step to the upload. Each successful save or upload calls
 * getUserInfo again so the form and avatar show the server's current data. While the avatar menu
 * is showing, the window is dimmed, and its dismiss listener restores it.
 */
package cn.cydalin.client.expert.me;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import cc.cydalin.http.client.core.ClientHttpUtil;
import cc.cydalin.http.client.core.CommonResponseHandler;
import cc.cydalin.http.client.engine.AccountTask;

import cn.cydalin.client.common.entity.UserInfo;
import cn.cydalin.client.expert.R;
import cn.cydalin.client.traveller.init.GlobalParams;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cydalin.client.common.base.activity.AbsBaseActivity;
import com.cydalin.client.common.util.Logger;
import com.cydalin.client.common.util.ToastUtils;
import com.cydalin.client.common.widget.UserAvatar;
import com.umeng.analytics.MobclickAgent;
import com.cydalin.client.common.util.DeviceUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.Header;

public class ProfileInfoActivity extends AbsBaseActivity implements OnClickListener {

	public static final int REQUEST_CODE_EMAIL = 0;

	public static final int REQUEST_CODE_NAME = 1;

	public static final int REQUEST_CODE_AGE = 2;

	public static final int REQUEST_CODE_TIME_ZONE = 3;

	public static final int REQUEST_CODE_OCCUPTION = 4;

	public static final int REQUEST_CODE_DEGREE = 5;

	public static final int REQUEST_CODE_INTEREST = 6;

	public static final int REQUEST_CODE_INTRODUCE = 7;

	/**
	 * IMAGE_REQUEST_CODE, CAPTURE_REQUEST_CODE and RESULT_REQUEST_CODE mark the gallery, camera
	 * and crop stages of the avatar flow, and onActivityResult switches on them, so the three must
	 * stay distinct.
	 */
	protected static final int IMAGE_REQUEST_CODE = 8;

	protected static final int CAPTURE_REQUEST_CODE = 9;

	/**
	 * One file name is shared by the camera output, the crop input after a capture, and the crop
	 * output, so each stage overwrites the same file in the external storage root.
	 */
	protected static final String IMAGE_FILE_NAME = "aaaaaaaaaaaaa.jpg";

	private static final int RESULT_REQUEST_CODE = 10;

	private static final String TAG = "ProfileInfoActivity";

	/**
	 * Built on the first showModifyUsePic call and reused afterwards; the menu buttons can only be
	 * tapped while it is showing, so it is non-null when their listeners run.
	 */
	private PopupWindow modifyIconPop = null;

	private UserInfo userInfo = new UserInfo();

	private ImageLoader imageLoader = ImageLoader.getInstance();

	private UserAvatar ua_user_photo;

	private EditText profile_update_name;

	private RadioButton profile_update_gender_female;

	private RadioGroup profile_update_gender;

	private RadioButton profile_update_gender_male;

	private EditText profile_update_introduce;

	private View profile_update_save;

	@Override
	public int getLayoutId() {
		return R.layout.me_layout_profile_update;
	}

	@Override
	public void initView() {
		ua_user_photo = (UserAvatar) findViewById(R.id.ua_user_photo);
		profile_update_name = (EditText) findViewById(R.id.profile_update_name);
		profile_update_gender_female = (RadioButton) findViewById(R.id.profile_update_gender_female);
		profile_update_gender = (RadioGroup) findViewById(R.id.profile_update_gender);
		profile_update_gender_male = (RadioButton) findViewById(R.id.profile_update_gender_male);
		profile_update_introduce = (EditText) findViewById(R.id.profile_update_introduce);
		profile_update_save = findViewById(R.id.profile_update_save);
	}

	@Override
	public void init(Bundle savedInstanceState) {
		ua_user_photo.setOnClickListener(this);
		profile_update_save.setOnClickListener(this);
		profile_update_gender_female.setOnClickListener(this);
		profile_update_gender_male.setOnClickListener(this);

		// Fetch the current profile so the form starts from server values; the callback writes
		// into the views looked up in initView, which must have run first.
		getUserInfo();
	}

	@Override
	protected String setTitleName() {
		return "基础信息";
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ua_user_photo:
			showModifyUsePic();
			break;
		case R.id.profile_update_save:
			updateProfile();
			break;
		case R.id.profile_update_gender_male:
			// Checking through the group keeps exactly one gender selected, which is what
			// updateProfile reads.
			profile_update_gender.check(R.id.profile_update_gender_male);
			break;
		case R.id.profile_update_gender_female:
			profile_update_gender.check(R.id.profile_update_gender_female);
			break;
		default:
			break;
		}
	}

	/**
	 * Dims the window to 0.6 alpha and shows a bottom menu offering camera, gallery or cancel;
	 * every path out dismisses the popup, which restores full alpha.
	 */
	private void showModifyUsePic() {
		LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View modifyIconLayout = mLayoutInflater.inflate(R.layout.me_menu_personal_modify_icon, null);

		Button btn_camera = (Button) modifyIconLayout.findViewById(R.id.btn_camera);
		Button btn_localpic = (Button) modifyIconLayout.findViewById(R.id.btn_localpic);
		Button btn_cancle = (Button) modifyIconLayout.findViewById(R.id.btn_update_cancle);

		Window window = getWindow();
		// 设置透明度为0.6
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.alpha = 0.6f;
		window.setAttributes(lp);

		btn_camera.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				modifyIconPop.dismiss();
				Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// 判断存储卡是否可用，存储照片文件
				if (DeviceUtils.externalMemoryAvailable()) {
					// The camera writes the full photo to the shared file only when storage is
					// available; onActivityResult then reads it from that same path, not from the
					// returned Intent.
					intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), IMAGE_FILE_NAME)));
				}
				startActivityForResult(intentFromCapture, CAPTURE_REQUEST_CODE);
			}
		});

		btn_localpic.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				modifyIconPop.dismiss();

				Intent intentFromGallery = new Intent();
				intentFromGallery.setType("image/*");
				intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
				// The picked image's content Uri comes back in data.getData() under
				// IMAGE_REQUEST_CODE.
				startActivityForResult(intentFromGallery, IMAGE_REQUEST_CODE);
			}
		});

		btn_cancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				modifyIconPop.dismiss();
			}
		});

		if (modifyIconPop == null) {
			modifyIconPop = new PopupWindow(modifyIconLayout, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
			// The popup is focusable and has a background drawable, which is what lets a touch
			// outside it or the back key dismiss it.
			modifyIconPop.setBackgroundDrawable(new BitmapDrawable());
		}
		// The popup is anchored through the avatar view, and Gravity.BOTTOM places it at the
		// bottom edge of the window.
		modifyIconPop.showAtLocation((View) findViewById(R.id.ua_user_photo), Gravity.BOTTOM, 0, 0);

		modifyIconPop.setOnDismissListener(new OnDismissListener() {
			// 在Dismiss的时候把透明度变回来
			@Override
			public void onDismiss() {
				Window window = getWindow();
				WindowManager.LayoutParams lp = window.getAttributes();
				lp.alpha = 1f;
				window.setAttributes(lp);
			}
		});
	}

	/**
	 * Starts on the same file that cropBigPic later assigns, so updateUserPic can find the crop
	 * output even in an instance where cropBigPic never ran.
	 */
	private Uri cropOutUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), IMAGE_FILE_NAME));

	/**
	 * picdata is not read. The cropped image is taken from cropOutUri, the fixed file that cropBigPic
	 * names as the crop output, so it is known also in an instance recreated meanwhile.
	 */
	private void updateUserPic(Intent picdata) {
		decodeUriAsBitmap(cropOutUri);// 解析返回的图片
		// 上传到服务器
		File tempFile = new File(cropOutUri.getPath());

		RequestParams params = new RequestParams();
		try {
			params.put("pic", tempFile);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// A ret of 0 counts as success and triggers getUserInfo so the avatar shows the new
		// picture; any other ret, or an exception while reading the response, shows the failure
		// toast.
		AccountTask.profilePicture(mAppHttpContext, tempFile, new CommonResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response, String responseString) {
				Logger.i(TAG, "updateUserPic onSuccess:" + responseString);
				try {
					int ret = response.getIntValue("ret");
					if (ret == 0) {
						ToastUtils.show(mAppContext, "修改头像成功");
						getUserInfo();
					} else {
						ToastUtils.show(getApplicationContext(), "修改头像失败");
					}
				} catch (Exception e) {
					ToastUtils.show(getApplicationContext(), "修改头像失败");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse, String responseString) {
			}
		});
	}

	/**
	 * Opens the Uri through the content resolver, so both file: and content: Uris work, and
	 * try-with-resources closes the stream. Returns null on an IOException, or when decodeStream
	 * cannot decode the data.
	 */
	private Bitmap decodeUriAsBitmap(Uri uri) {
		Bitmap bitmap = null;
		try (InputStream in = getContentResolver().openInputStream(uri)) {
			bitmap = BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return bitmap;
	}

	@SuppressLint("ShowToast")
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 如果返回码是可用的
		if (RESULT_OK == resultCode) {
			switch (requestCode) {
			case IMAGE_REQUEST_CODE:
				if (data != null) {
					// The picked gallery image goes to the crop step; the crop reads it and writes
					// its output to the shared file.
					cropBigPic(data.getData());
				}
				break;
			case CAPTURE_REQUEST_CODE:
				// The photo was written to the shared file only if storage was available when the
				// camera started, so the same check decides whether there is a file to crop.
				if (DeviceUtils.externalMemoryAvailable()) {
					File tempFile = new File(Environment.getExternalStorageDirectory(), IMAGE_FILE_NAME);
					cropBigPic(Uri.fromFile(tempFile));
				} else {
					Toast.makeText(getApplicationContext(), "存储卡不可用，照片无法存储！", Toast.LENGTH_SHORT).show();
				}
				break;
			case RESULT_REQUEST_CODE:
				if (data != null) {
					// The crop has finished, and updateUserPic uploads the file at cropOutUri.
					updateUserPic(data);
					Toast.makeText(getApplicationContext(), "正在上传头像", Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	}

	private void updateProfile() {
		String first_name = profile_update_name.getText().toString();
		// The gender defaults to "m" and becomes "f" only when the female button is checked; with
		// no button checked it still sends "m".
		String gender = "m";
		if (profile_update_gender.getCheckedRadioButtonId() == R.id.profile_update_gender_female) {
			gender = "f";
		}

		String description = profile_update_introduce.getText().toString();

		RequestParams params = new RequestParams();
		params.add("first_name", first_name);
		params.add("gender", gender);
		params.add("description", description);

		// On a ret of 0 the form is refreshed from the server through getUserInfo; any other ret,
		// or an exception while reading the response, gives the failure toast.
		ClientHttpUtil.post("/account/update-basic-profile", params, new CommonResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response, String responseString) {
				try {
					int ret = response.getIntValue("ret");
					if (ret == 0) {
						ToastUtils.show(getApplicationContext(), "修改基础信息成功");
						getUserInfo();
					} else {
						ToastUtils.show(getApplicationContext(), "修改基础信息失败");
					}
				} catch (Exception e) {
					ToastUtils.show(getApplicationContext(), "修改基础信息失败");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse, String responseString) {
			}
		});
	}

	/**
	 * 裁剪原始的图片
	 */
	public void cropBigPic(Uri uri) {
		// Asks a crop activity for a 1:1 region scaled to 250x250 and saved as a JPEG to the
		// shared file; the result returns under RESULT_REQUEST_CODE.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 下面这个crop=true是设置在开启的Intent中设置显示的VIEW可裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX,outputY 是剪裁图片的宽高
		intent.putExtra("outputX", 250);
		intent.putExtra("outputY", 250);
		intent.putExtra("scale", true);

		// With return-data false, no bitmap travels back in the result Intent; updateUserPic reads
		// the image from cropOutUri instead.
		intent.putExtra("return-data", false);

		// After a camera capture the crop input and output are the same file, so the cropped image
		// replaces the original photo.
		cropOutUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), IMAGE_FILE_NAME));
		intent.putExtra(MediaStore.EXTRA_OUTPUT, cropOutUri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true); // no face detection
		startActivityForResult(intent, RESULT_REQUEST_CODE);

	}

	

	private void getUserInfo() {

		// Requests only the listed fields. The picture is stored in GlobalParams.account_picture,
		// which lives outside this activity, and then the form is filled.
		AccountTask.userShow(mAppHttpContext, "", "cydalin_sn,picture,firstname,gender,introduce", new CommonResponseHandler() {
			@Override
			public void onSuccess(final int statusCode, final Header[] headers, final JSONObject response, final String responseString) {
				// This logs the value from before the overwrite on the next line.
				Logger.i(TAG, "getUserInfo onSuccess:" + GlobalParams.account_picture);
				try {
					GlobalParams.account_picture = response.getString("picture");
					Logger.i(TAG, "account_picture:" + GlobalParams.account_picture);

					String firstname = response.getString("firstname");
					String gender = response.getString("gender");
					String description = response.getString("introduce");

					profile_update_name.setText(firstname);
					// An empty gender leaves the radio group as it was. "Male" or "MALE" checks
					// male, and any other non-empty value, for example "female" or "f", checks
					// female.
					if (!TextUtils.isEmpty(gender)) {
						if ("male".equals(gender.toLowerCase())) {
							profile_update_gender.check(R.id.profile_update_gender_male);
						} else {
							profile_update_gender.check(R.id.profile_update_gender_female);
						}
					}

					profile_update_introduce.setText(description);

					ua_user_photo.setData(GlobalParams.account_picture, false);
				} catch (Exception e) {
					Logger.e(TAG, "getUserInfo Ex:" + e.toString());
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse,
					String responseString) {
				Logger.e(TAG, "getUserInfo onFailure:" + responseString);
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// The analytics session starts here and is paired with the call in onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
