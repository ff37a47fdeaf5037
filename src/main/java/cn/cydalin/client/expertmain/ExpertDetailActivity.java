/*
 * Shows one expert's profile screen. It is opened with a serial extra, fetches the expert's data
 * over HTTP, and fills in the header, the verification tip, the latest trip and the latest review.
 * The server reply is parsed into mExpertInfo, and updateUI renders it and sets isFocused,
 * hasProduct and hasComment, which the click handlers read later. When the avatar finishes
 * loading, a worker thread blurs it and writes it to blurredImage, then signals UIHandler.
 * UIHandler decodes that file on the handler's thread and shows it as the faded header background.
 * Removing a friend flips the stored focus flag and calls updateUI again, so the buttons switch
 * back to "add friend" and share.
 */
package cn.cydalin.client.expertmain;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import cc.cydalin.http.client.core.CommonResponseHandler;
import cc.cydalin.http.client.core.HttpClientApplication;
import cc.cydalin.http.client.engine.ExpertTask;
import cc.cydalin.http.client.engine.IMTask;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.cydalin.client.common.activity.AplyFriendActivity;
import cn.cydalin.client.common.entity.CityInfo;
import cn.cydalin.client.common.entity.Comment;
import cn.cydalin.client.common.entity.ExpertInfo;
import cn.cydalin.client.common.entity.GuideInfo;
import cn.cydalin.client.common.entity.Product;
import cn.cydalin.client.common.entity.UserInfo;
import cn.cydalin.client.traveller.init.GlobalParams;

import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.cydalin.client.common.base.activity.AbsBaseActivity;
import com.cydalin.client.common.util.AddressLocalUtil;
import com.cydalin.client.common.util.Blur;
import com.cydalin.client.common.util.ImageHelper;
import com.cydalin.client.common.util.ImageUrlUtils;
import com.cydalin.client.common.util.ImageViewUtils;
import com.cydalin.client.common.util.Logger;
import com.cydalin.client.common.util.PriceTextDisplayUtils;
import com.cydalin.client.common.util.RelativeDateFormat;
import com.cydalin.client.common.widget.UserAvatar;
import com.cydalin.client.lib.R;

import java.io.File;
import java.util.HashMap;

import org.apache.http.Header;

public class ExpertDetailActivity extends AbsBaseActivity implements
		View.OnClickListener {

	/**
	 * Static, so every instance shares it; getLayoutId reassigns it to the runtime class's simple
	 * name, so a subclass logs under its own name.
	 */
	private static String TAG = ExpertDetailActivity.class.getSimpleName();

	private View rl_product_item;

	private View rl_comment_item;

	private ImageView iv_cancel_attent;

	private TextView tv_attent;

	private TextView tv_verify_tip;

	private TextView tv_location;

	private TextView tv_gender;

	private TextView tv_occupation;

	private TextView tv_language;

	private RatingBar rtb_grade;

	private TextView tv_introduce;

	private TextView tv_age;

	private TextView tv_lookall_product;

	private TextView tv_comment_btn;

	/**
	 * Sent as the session type extra when opening the chat screen for a friend, together with the
	 * two key strings below.
	 */
	public static final int SESSION_P2P = 0;

	String KEY_SESSION_TYPE = "session_type";
	String KEY_SESSION_ID = "session_id";

	private UserAvatar user_avatar;
	private TextView tv_user_name;
	private ExpertInfo mExpertInfo;

	/**
	 * Copied from mExpertInfo in updateUI. It decides the tv_attent text and click action and the
	 * top-right button's role. It stays false until data arrives or after a friend is deleted.
	 */
	private boolean isFocused = false;

	private ImageView item_image;
	private TextView tv_product_title;
	private TextView tv_product_subtitle;
	private TextView tv_product_price;

	/**
	 * Both verification flags are refreshed by each updateUI and handed unchanged to
	 * ExpertVerifyOptionsActivity when the verify tip is tapped.
	 */
	private boolean isOffLineVerify;
	private boolean isPhoneVerify;
	private UserAvatar cm_ua_user_photo;
	private TextView tv_cm_username;
	private TextView tv_comment_time;
	private RatingBar rtb_comment_grade;
	private TextView tv_comment;
	ImageLoader imageLoader;
	private DisplayImageOptions norOptions;
	private View rl_user_info;
	private ImageView iv_mBlurredImage;
	private File blurredImage;
	private int screenWidth;
	/**
	 * Created with the activity, so it runs on the thread that built the activity. Any message
	 * triggers the same work: read the blurred file written by setHeaderBackground, stretch it to
	 * screen width by the header's current height, and apply alpha 78 of 255 (about 31% opacity).
	 * The progress indicator is cleared even when decoding yields null.
	 */
	private Handler UIHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bitmap bmpBlurred = BitmapFactory.decodeFile(blurredImage
					.getAbsolutePath());
			if (bmpBlurred != null) {
				int height = rl_user_info.getHeight();
				bmpBlurred = Bitmap.createScaledBitmap(bmpBlurred, screenWidth,
						height, false);
				BitmapDrawable bmpDrawable = new BitmapDrawable(getResources(),
						bmpBlurred);
				bmpDrawable.setAlpha(78);
				iv_mBlurredImage.setImageDrawable(bmpDrawable);
			}
			setProgressBarIndeterminateVisibility(false);
		}
	};

	/**
	 * The timestamp is taken when the instance is created, so each activity instance writes its
	 * blurred header to a file of its own.
	 */
	private final String BLURRED_IMG_PATH = "blurred_image_"
			+ System.currentTimeMillis() + ".png";
	/**
	 * The expert serial read from the launch intent. It keys the profile request and is passed on
	 * to the trip list and review list screens.
	 */
	private String cydalin_sn;

	/**
	 * The serial travels as the "cydalin_sn" extra. init reads it back under the same key.
	 */
	public static void lanuch(Activity act, Class<?> cls, String cydalin_sn) {
		// The intent is built on the application context, but startActivity is called on the given
		// activity.
		Intent intent = new Intent(act.getApplicationContext(), cls);
		intent.putExtra("cydalin_sn", cydalin_sn);
		act.startActivity(intent);
	}

	@Override
	public int getLayoutId() {
		TAG = getClass().getSimpleName();
		return R.layout.ta_cmn_expert_detail_layout;
	}

	@Override
	public void initView() {
		rl_user_info = findViewById(R.id.rl_user_info);
		iv_mBlurredImage = (ImageView) findViewById(R.id.iv_mBlurredImage);
		iv_cancel_attent = (ImageView) findViewById(R.id.iv_cancel_attent);
		// Hidden at start; only the top-right toggle shows it, and only while isFocused is true.
		iv_cancel_attent.setVisibility(View.GONE);
		user_avatar = (UserAvatar) findViewById(R.id.user_avatar);
		tv_user_name = (TextView) findViewById(R.id.tv_user_name);
		rtb_grade = (RatingBar) findViewById(R.id.rtb_grade);
		tv_location = (TextView) findViewById(R.id.tv_location);
		tv_gender = (TextView) findViewById(R.id.tv_gender);
		tv_age = (TextView) findViewById(R.id.tv_age);
		tv_occupation = (TextView) findViewById(R.id.tv_occupation);
		tv_language = (TextView) findViewById(R.id.tv_language);
		tv_introduce = (TextView) findViewById(R.id.tv_introduce);
		tv_attent = (TextView) findViewById(R.id.tv_attent);
		tv_verify_tip = (TextView) findViewById(R.id.tv_verify_tip);
		tv_lookall_product = (TextView) findViewById(R.id.tv_lookall_product);
		item_image = (ImageView) findViewById(R.id.item_image);
		tv_product_title = (TextView) findViewById(R.id.tv_product_title);
		tv_product_subtitle = (TextView) findViewById(R.id.tv_product_subtitle);
		tv_product_price = (TextView) findViewById(R.id.tv_product_price);

		tv_comment_btn = (TextView) findViewById(R.id.tv_comment_btn);
		cm_ua_user_photo = (UserAvatar) findViewById(R.id.cm_ua_user_photo);
		tv_cm_username = (TextView) findViewById(R.id.tv_cm_username);
		tv_comment_time = (TextView) findViewById(R.id.tv_comment_time);
		rtb_comment_grade = (RatingBar) findViewById(R.id.rtb_comment_grade);
		tv_comment = (TextView) findViewById(R.id.tv_comment);

		rl_product_item = findViewById(R.id.rl_product_item);
		rl_comment_item = findViewById(R.id.rl_comment_item);

	}

	@Override
	public void init(Bundle savedInstanceState) {
		// Must match the extra key written by lanuch; a missing or empty value makes
		// requestExpertInfo finish the screen.
		cydalin_sn = getIntent().getStringExtra("cydalin_sn");
		blurredImage = new File(mAppContext.getFilesDir() + BLURRED_IMG_PATH);

		imageLoader = ImageLoader.getInstance();
		norOptions = ImageHelper.configDisplayDefault();
		// Initial icon only; updateUI replaces it with the more icon or the share icon once focus
		// is known.
		setTopRightIcon(R.drawable.icon_more);

		screenWidth = ImageViewUtils.getScreenWidth(this);
		// Runs last, because its callbacks use imageLoader, norOptions and screenWidth set just
		// above.
		requestExpertInfo();

	}

	@Override
	public void setListener() {
		super.setListener();
		tv_attent.setOnClickListener(this);
		tv_verify_tip.setOnClickListener(this);
		tv_lookall_product.setOnClickListener(this);
		tv_comment_btn.setOnClickListener(this);
		cm_ua_user_photo.setOnClickListener(this);
		iv_cancel_attent.setOnClickListener(this);
		// The top-right button has two roles, chosen by isFocused. For a friend it shows or hides
		// the unfriend icon. Otherwise it opens the share dialog. updateUI switches the icon to
		// match the current state.
		setTopRightBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isFocused) {
					if (iv_cancel_attent.isShown()) {
						iv_cancel_attent.setVisibility(View.GONE);
					} else {
						iv_cancel_attent.setVisibility(View.VISIBLE);
					}
				} else {
					showShare();
				}
			}

		});
	}

	/**
	 * Blurring runs off the main thread. The result goes through blurredImage on disk rather than
	 * directly, and UIHandler picks it up. Radius 12 is passed to Blur.fastblur with the app
	 * context.
	 */
	private void setHeaderBackground(final Bitmap loadedImage) {
		setProgressBarIndeterminateVisibility(true);
		new Thread(new Runnable() {
			@Override
			public void run() {
				Bitmap newImg = Blur.fastblur(mAppContext, loadedImage, 12);
				ImageViewUtils.storeImage(newImg, blurredImage);
				UIHandler.sendEmptyMessage(0);
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		// Each view id is tested in a separate if; a view matches at most one of them.
		if (v.getId() == R.id.tv_attent) {
			if (isFocused) {
				// A friend gets the chat screen, opened by explicit class name. The package
				// differs between the expert client and the traveller client. The session id is
				// the user_id, not cydalin_sn.
				String sessionId = mExpertInfo.getUser().getUser_id();
				Intent intent = new Intent();
				if (mAppHttpContext.isExpertClient()) {
					intent.setClassName("cn.cydalin.client.expert",
							"com.brivazo.tt.ui.activity.MessageActivity");
				} else {
					intent.setClassName(
							"cn.cydalin.client",
							"com.brivazo.tt.ui.activity.MessageActivity");
				}

				intent.putExtra(KEY_SESSION_ID, sessionId);
				intent.putExtra(KEY_SESSION_TYPE, SESSION_P2P);
				startActivity(intent);
			} else {
				applyFriend();
			}

		}
		if (v.getId() == R.id.tv_verify_tip) {
			// Passes the flags from the last render; before any data arrives both are still false.
			ExpertVerifyOptionsActivity.lanuch(this,
					ExpertVerifyOptionsActivity.class, isOffLineVerify,
					isPhoneVerify);

		}
		if (v.getId() == R.id.tv_lookall_product) {
			// hasProduct is false when the trip total is zero, so the link then does nothing.
			if (hasProduct) {
				ExpertProductListActivity.lanuch(this,
						ExpertProductListActivity.class, cydalin_sn);
			}
		}
		if (v.getId() == R.id.tv_comment_btn) {
			if (hasComment) {
				// The title is the review total followed by the suffix, e.g. a total of 12 gives
				// "12条旅客评价".
				ExpertCommentActivity.lanuch(
						this,
						ExpertCommentActivity.class,
						cydalin_sn,
						mExpertInfo.getReview_total()
								+ "条旅客评价");
			}
		}

		if (v.getId() == R.id.iv_cancel_attent) {
			// Deletes the friendship directly; on success, deleteFriend resets the focus state and
			// re-renders.
			requestCancelAttent();
		}

	}

	@Override
	protected String setTitleName() {
		return "达人主页";
	}

	private void requestCancelAttent() {
		deleteFriend();
	}

	/**
	 * An empty serial closes the screen instead of sending a request. A reply with ret "0" is
	 * parsed and rendered. Any other ret shows the server's msg with a reload option. A transport
	 * failure shows the generic failure view.
	 */
	private void requestExpertInfo() {
		Logger.i(TAG, "requestExpertInfo cydalin_sn:" + cydalin_sn);
		if (TextUtils.isEmpty(cydalin_sn)) {
			finish();
		} else {
			showProgressBar(null, true);
			ExpertTask.getExpertInfo(mAppHttpContext, cydalin_sn,
					new CommonResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response, String responseString) {
							Logger.i(TAG, "requestExpertInfo onSuccess:"
									+ responseString);
							String msg = response.getString("msg");
							if ("0".equals(response.getString("ret"))) {
								// If parseJson throws, mExpertInfo keeps the fresh empty
								// ExpertInfo. If only parseComment throws, the parsed profile
								// stays without its comment. In both cases updateUI still runs
								// after the error is logged.
								try {
									mExpertInfo = new ExpertInfo();
									mExpertInfo = mExpertInfo.parseJson(
											response, responseString);
									mExpertInfo.parseComment(response,
											responseString);
								} catch (Exception e) {
									Logger.e(TAG, "onSuccess parseEx:"
											+ e.toString());
								}
								updateUI(response);
								hideProgressBar();
							} else {
								showLoadFailure(msg, true);
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, JSONObject errorResponse,
								String responseString) {
							Logger.w(TAG, "requestExpertInfo onFailure:"
									+ responseString);
							showLoadFailure();
						}
					});
		}
	}

	@Override
	public void onReloadClick() {
		// Retries with the same cydalin_sn; the previous mExpertInfo is replaced only when the new
		// reply succeeds.
		requestExpertInfo();
	}

	private void updateUI(JSONObject response) {
		if (mExpertInfo != null) {
			isFocused = mExpertInfo.isFocused();
			isOffLineVerify = mExpertInfo.isOffLineVerify();
			// A friend gets "send message" and the more icon, whose top-right tap toggles the
			// unfriend icon. Anyone else gets "add friend" and the share icon.
			if (isFocused) {
				tv_attent.setText("发送信息");
				setTopRightIcon(R.drawable.icon_more);
			} else {
				tv_attent.setText("加为好友");
				setTopRightIcon(R.drawable.share_ic);
			}
			UserInfo user = mExpertInfo.getUser();
			boolean experter = mExpertInfo.isExperter();
			isPhoneVerify = user.isMobileVerify();
			user_avatar.setData(user.getProfile_pic(), true);
			tv_user_name.setText(user.getFirst_name());

			if (user.isMale()) {
				tv_gender.setText("男");
			} else {
				tv_gender.setText("女");
			}
			tv_age.setText(user.getAge());
			tv_occupation.setText(user.getWork());
			if (TextUtils.isEmpty(user.getWork())) {
				tv_occupation.setText("--");
			}
			tv_language.setText(user.getLanguage());
			tv_introduce.setText(user.getIntroduce());
			// Shows the server's count, e.g. a count of 3 gives "已通过3项认证". When phone and offline
			// verification are both set and the count is above 2, the text is overwritten to read
			// 2 instead.
			tv_verify_tip.setText("已通过" + mExpertInfo.getVerified_count()
					+ "项认证");
			if (isPhoneVerify && isOffLineVerify
					&& mExpertInfo.getVerifiedCountInteger() > 2) {
				tv_verify_tip.setText("已通过2项认证");
			}

			// Only an expert sets the rating and location; for other users, rtb_grade and
			// tv_location keep whatever they held before.
			if (experter) {
				GuideInfo guide_info = mExpertInfo.getGuide_info();
				float levelFloat = guide_info.getReview_scoreFloat();
				rtb_grade.setRating(levelFloat);
				// service_range_json 擅长地区
				String service_range_json = guide_info.getService_range_json();
				// Only a value wrapped in square brackets is used. GuideInfo.getCityInfo reads its
				// first city, whose formatted parameters go to AddressLocalUtil, which fills
				// tv_location; an empty array shows nothing.
				if (null != service_range_json
						&& service_range_json.startsWith("[")
						&& service_range_json.endsWith("]")) {
					CityInfo serviceCity = guide_info.getCityInfo();
					if (serviceCity != null) {
						String addressParams = serviceCity.getFormatParams();
						AddressLocalUtil.cityLocal(mAppHttpContext,
								addressParams, tv_location);
					}
				}

			}

			// A total of 5 reads "他的行程 5". Zero swaps in the "no trips" text and clears hasProduct
			// so the link stops navigating. The card below depends on whether a product object
			// exists, not on this total.
			tv_lookall_product.setText("他的行程 "
					+ mExpertInfo.getTourism_product_total());
			if (mExpertInfo.getTourism_product_total() == 0) {
				tv_lookall_product.setText("还未发布过行程 ");
				hasProduct = false;
			} else {
				hasProduct = true;
			}
			Product tourism_product = mExpertInfo.getTourism_product();
			if (tourism_product != null) {
				rl_product_item.setVisibility(View.VISIBLE);
				Logger.i(TAG,
						"updateUI imgurl:"
								+ tourism_product.getFirstImage());
				imageLoader.displayImage(ImageUrlUtils.proccessNetUrl(tourism_product.getFirstImage()), item_image);
				tv_product_title.setText(tourism_product.getTitle());
				tv_product_subtitle.setText(tourism_product.getPlace());
				PriceTextDisplayUtils.handlerPriceText(tv_product_price,
						tourism_product.getPrice_show());
			} else {
				rl_product_item.setVisibility(View.GONE);
			}
			// With zero reviews the button is hidden and hasComment is cleared; otherwise it is
			// shown with the count and its click opens the review list.
			tv_comment_btn.setText("查看所有评价 " + mExpertInfo.getReview_total());
			if (mExpertInfo.getReview_total() == 0) {
				tv_comment_btn.setText("还没有评价 ");
				tv_comment_btn.setVisibility(View.GONE);
				hasComment = false;
			} else {
				tv_comment_btn.setVisibility(View.VISIBLE);
				hasComment = true;
			}

			// Shows only the latest review. Its avatar is set only when profile info came with it,
			// so a missing profile leaves the previous picture.
			Comment comment = mExpertInfo.getComment();
			if (comment != null) {
				rl_comment_item.setVisibility(View.VISIBLE);
				tv_cm_username.setText(comment.getFirst_name());
				RelativeDateFormat.converRelateDate(tv_comment_time,
						comment.getCreate_time());
				rtb_comment_grade.setRating(comment.getRate());
				tv_comment.setText(comment.getComment());
				UserInfo profile_info = comment.getProfile_info();
				if (profile_info != null) {
					cm_ua_user_photo.setData(profile_info.getProfile_pic(),
							false);
				}
			} else {
				rl_comment_item.setVisibility(View.GONE);
			}
			// The plain avatar is first loaded into the header image. When loading completes,
			// setHeaderBackground replaces it with the blurred, faded copy. Failure and cancel do
			// nothing, so the unblurred image remains.
			imageLoader.displayImage(
					ImageUrlUtils.proccessNetUrl(user.getProfile_pic()),
					iv_mBlurredImage, norOptions,
					new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingFailed(String imageUri,
								View view, FailReason failReason) {
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							setHeaderBackground(loadedImage);

						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {
						}
					});
		}
	}

	/**
	 * A guest is sent to the normal login flow instead. A logged-in user applies using their own
	 * global serial as sender and the expert user's serial as target.
	 */
	private void applyFriend() {
		if (!GlobalParams.isLogin) {
			mAppHttpContext
					.showLogin(HttpClientApplication.LOGIN_TYPE_NORMAL);
		} else {
			String from_user_id = GlobalParams.cydalin_sn;
			String to_user_id = mExpertInfo.getUser().getCydalin_sn();
			AplyFriendActivity.lanuch(this, AplyFriendActivity.class,
					from_user_id, to_user_id);
		}
	}

	/**
	 * Uses the same sender and target serials as applyFriend. Either server reply shows a dialog
	 * with the server's msg, but only ret "0" clears focus and re-renders. A transport failure is
	 * only logged.
	 */
	private void deleteFriend() {
		String from_user_id = GlobalParams.cydalin_sn;
		String to_user_id = mExpertInfo.getUser().getCydalin_sn();
		IMTask.deleteFriend(mAppHttpContext, from_user_id, to_user_id,
				new CommonResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response, String responseString) {
						Logger.i(TAG,
								"deleteFriend onSuccess:" + responseString);
						String msg = response.getString("msg");
						if ("0".equals(response.getString("ret"))) {
							showAlertDialog("删除好友提示",
									msg);
							if (mExpertInfo != null) {
								// The focus flag is passed as the string "false"; updateUI then
								// reads it back through isFocused().
								mExpertInfo.setFocused("false");
								updateUI(null);
							}
						} else {
							showAlertDialog("删除好友提示",
									msg);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse,
							String responseString) {
						Logger.e(TAG,
								"deleteFriend onFailure:" + responseString);
					}
				});
	}

	private void showShare() {
		// Shares the expert's public profile page, built from the user's serial plus ".html". The
		// post text is the introduction, a full stop and that link, with the processed avatar URL
		// as the image. The callback only logs errors.
		UserInfo user = mExpertInfo.getUser();
		OnekeyShare oks = new OnekeyShare();
		oks.setCallback(new PlatformActionListener() {

			@Override
			public void onError(Platform arg0, int arg1, Throwable arg2) {
				Logger.i(TAG, "onError :" + arg0.toString());
			}

			@Override
			public void onComplete(Platform arg0, int arg1,
					HashMap<String, Object> arg2) {
			}

			@Override
			public void onCancel(Platform arg0, int arg1) {
			}
		});
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		// Opens the share options as a dialog; setSilent(false) below makes show display the
		// picker instead of sharing directly.
		oks.setDialogMode();
		oks.setNotification(R.drawable.ic_notificaton,
				getString(R.string.app_web_name));
		oks.setTitle("找个达人带你玩--示例网");
		String profileUrl = "http://m.travelmate.example/u/"
				+ user.getCydalin_sn() + ".html";

		Logger.i(TAG, "showShare expert Url:" + profileUrl);
		oks.setTitleUrl(profileUrl);
		oks.setText(user.getIntroduce() + "。" + profileUrl);

		Logger.i(TAG, "onError :" + user.getIntroduce() + profileUrl);
		String headImageUrl = ImageUrlUtils.proccessNetUrl(user.getProfile_pic());
		oks.setImageUrl(headImageUrl);
		oks.setUrl(profileUrl);
		oks.setSite(getString(R.string.app_web_name));
		oks.setSiteUrl("https://www.travelmate.example/");

		// 启动分享GUI
		oks.setSilent(false);
		oks.show(this);
	}

	
	/**
	 * Both are set only by updateUI and read in onClick. Until the first successful load they are
	 * false, so taps on the trip and review links do nothing.
	 */
	private boolean hasProduct = false;
	private boolean hasComment = false;

}
