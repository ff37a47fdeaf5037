/*
 * Shows the signed-in expert's personal center: a header with name, avatar and a colored
 * self-introduction, rows that open the profile, service, verification, product, friend and
 * travel-circle screens, and a logout row. init fills the name and avatar at once from the cached
 * values in GlobalParams. requestExpertInfo then fetches the expert record by the serial held in
 * GlobalParams. On a ret of "0" it parses the record into mExpertInfo and calls updateUI. updateUI
 * also stores the phone and offline verification flags that the verification row passes on, and
 * onResume repeats the fetch each time the page resumes.
 */
package cn.cydalin.client.expert.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import cc.cydalin.http.client.core.CommonResponseHandler;
import cc.cydalin.http.client.engine.ExpertTask;

import cn.cydalin.client.circle.TravelCircleActivity;
import cn.cydalin.client.common.entity.ExpertInfo;
import cn.cydalin.client.common.entity.UserInfo;
import cn.cydalin.client.expert.R;
import cn.cydalin.client.expert.login.LoginActivity;
import cn.cydalin.client.expert.me.FriendListActivity;
import cn.cydalin.client.expert.me.ProductManagerListActivity;
import cn.cydalin.client.expert.me.ProfileInfoActivity;
import cn.cydalin.client.expert.me.ServiceInfoActivity;
import cn.cydalin.client.expert.me.TravelManagementActivity;
import cn.cydalin.client.expert.me.VerifyManageActivity;
import cn.cydalin.client.traveller.init.GlobalParams;

import com.alibaba.fastjson.JSONObject;
import com.brivazo.tt.imlib.IMContactManager;
import com.brivazo.tt.imlib.IMLoginManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cydalin.client.common.base.activity.AbsBaseActivity;
import com.cydalin.client.common.base.fragment.AbsBaseFragment;
import com.cydalin.client.common.util.Logger;
import com.cydalin.client.common.util.LoginHelper;
import com.cydalin.client.common.widget.UserAvatar;
import com.cydalin.client.listener.LogoutListener;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.Header;

public class MeFragment extends AbsBaseFragment implements
		View.OnClickListener {

	private TextView traveller_center_uname;
	private UserAvatar ua_user_photo;

	private View rl_service_info;
	private View rl_auth_manage;
  
	private View rl_product_list;
	private View rl_friend_list;
	private View rl_travel_circle;
	private View rl_logout;
	private View view_personal_expand;
	private TextView view_introduce;

	private View btn_edit;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Last parsed expert record: null until a response with ret "0" arrives, and replaced by a new
	 * object on each such response.
	 */
	private ExpertInfo mExpertInfo;
	// 是否手机实名认证
	private boolean isPhoneVerify;
	// 是否线下认证
	private boolean isOfflineVerify;

	/**
	 * Set from GlobalParams at the start of each request and overwritten from the parsed user in
	 * updateUI; the next request reads GlobalParams again, so the parsed value never feeds a later
	 * request.
	 */
	private String cydalin_sn;

	@Override
	public int getLayoutId() {
		return R.layout.me_fragment_personal_center;
	}

	@Override
	public void initView() {
		traveller_center_uname = (TextView) findViewById(R.id.traveller_center_uname);
		ua_user_photo = (UserAvatar) findViewById(R.id.ua_user_photo);
		view_introduce = (TextView) findViewById(R.id.traveller_center_introduce);
		rl_service_info = findViewById(R.id.rl_service_info);
		rl_auth_manage = findViewById(R.id.rl_auth_manage);
		rl_product_list = findViewById(R.id.rl_product_list);
		rl_friend_list = findViewById(R.id.rl_friend_list);
		rl_travel_circle = findViewById(R.id.rl_travel_circle);
		rl_logout = findViewById(R.id.rl_logout);
		view_personal_expand = findViewById(R.id.view_personal_center_expand);
		btn_edit = findViewById(R.id.btn_edit);
	}

	@Override
	public void init(Bundle savedInstanceState) {
		enableTopBackBtn(false);
		Logger.i(TAG, "init pic:" + GlobalParams.account_picture);
		// The cached avatar and name fill the header so it is not blank while the first fetch is
		// running.
		ua_user_photo.setData(GlobalParams.account_picture, false);
		traveller_center_uname.setText(GlobalParams.account_firstname);
		// Only the ret "0" success branch calls hideProgressBar; every other outcome of the
		// request goes to a showLoadFailure variant.
		showProgressBar(null, true);
		requestExpertInfo();
	}

	@Override
	public void setListener() {
		rl_service_info.setOnClickListener(this);
		rl_auth_manage.setOnClickListener(this);
		rl_product_list.setOnClickListener(this);
		rl_friend_list.setOnClickListener(this);
		rl_travel_circle.setOnClickListener(this);
		btn_edit.setOnClickListener(this);
		rl_logout.setOnClickListener(this);
		// The avatar gets this listener too, but onClick has no case for its id, so a tap on it
		// reaches default and does nothing.
		ua_user_photo.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_edit:// 编辑个人信息
			ProfileInfoActivity
					.lanuch(getActivity(), ProfileInfoActivity.class);
			break;

		case R.id.rl_service_info:// 服务信息
			ServiceInfoActivity.lanuch(getActivity(),
					ServiceInfoActivity.class);
			break;
		case R.id.rl_auth_manage:// 认证管理
			// Passes the flags stored by the last successful updateUI; before any success both are
			// still false.
			VerifyManageActivity.lanuch(getActivity(),
					VerifyManageActivity.class, isPhoneVerify, isOfflineVerify);
			break;
		case R.id.rl_product_list:// 产品管理
			ProductManagerListActivity.lanuch(getActivity(),
					TravelManagementActivity.class);
			break;
		case R.id.rl_friend_list:// 好友列表
			AbsBaseActivity.lanuch(getActivity(), FriendListActivity.class);
			break;
		case R.id.rl_travel_circle:// 旅游圈
			TravelCircleActivity.lanuch(getActivity(),
					TravelCircleActivity.class);
			break;
		case R.id.rl_logout:// 退出登录
			// Set before LoginHelper.logout runs, so the IM login manager already holds the
			// user-logout flag while the logout is in progress.
			IMLoginManager.instance().setLogoutByUserOrTickOut(true);
			LoginHelper.logout(new LogoutListener() {

				@Override
				public void onLogoutSuccess() {
					// 退出成功
					LoginActivity.lanuch(getActivity(), LoginActivity.class);
					// Finishing the host activity after starting LoginActivity takes this page off
					// the back stack, so Back from the login screen does not return here.
					getActivity().finish();
				}

				// No message is shown and the page stays as it is; the IM flag set above is not
				// reset.
				@Override
				public void onLogoutFailure(String errorMsg) {
					// 退出失败
				}
			});
			break;

		default:
			break;
		}

	}

	@Override
	protected String setTitleName() {
		return "个人中心";
	}

	/**
	 * Reads the serial from GlobalParams on every call. When it is null or empty, no request is
	 * made and the load failure view shows.
	 */
	private void requestExpertInfo() {
		cydalin_sn = GlobalParams.cydalin_sn;
		Logger.i(TAG, "requestExpertInfo cydalin_sn:" + cydalin_sn);
		if (!TextUtils.isEmpty(cydalin_sn)) {
			ExpertTask.getExpertInfo(mAppHttpContext, cydalin_sn,
					new CommonResponseHandler() {
						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable,
								JSONObject errorResponse, String responseString) {
							Logger.w(TAG, "requestExpertInfo onFailure:"
									+ responseString);
							showLoadFailure();
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response,
								String responseString) {
							Logger.i(TAG, "requestExpertInfo onSuccess:"
									+ responseString);
							// msg is read before ret is checked so it can be shown as the failure
							// text when ret is not "0".
							String msg = response.getString("msg");
							String ret = response.getString("ret");
							if ("0".equals(ret)) {
								// Parse errors are only logged, and updateUI and hideProgressBar
								// still run. mExpertInfo is left as the blank new object if
								// parseJson threw, or as the parsed record if only parseComment
								// threw.
								try {
									mExpertInfo = new ExpertInfo();
									mExpertInfo = mExpertInfo.parseJson(
											response, responseString);
									mExpertInfo.parseComment(response,
											responseString);
								} catch (Exception e) {
									Logger.e(TAG,
											"onSuccess parseEx:"
													+ e.toString());
								}
								updateUI();
								hideProgressBar();
							} else {
								showLoadFailure(msg, true);
							}
						};

					});
		} else {
			showLoadFailure();
		}
	}

	/**
	 * updateUI[更新界面]
	 */
	private void updateUI() {
		// While mExpertInfo is null nothing changes, and the cached name and avatar from init stay
		// in place.
		if (mExpertInfo != null) {
			UserInfo userInfo = mExpertInfo.getUser();
			isPhoneVerify = userInfo.isMobileVerify();
			isOfflineVerify = mExpertInfo.isOffLineVerify();
			cydalin_sn = userInfo.getCydalin_sn();
			traveller_center_uname.setText(userInfo.getFirstname());
			ua_user_photo.setData(userInfo.getProfile_pic(), false);
			// This plain text is replaced a few lines below by the spanned version with the
			// prefix.
			view_introduce.setText(userInfo.getIntroduce());
			
			// 给"自我介绍: "前缀着色
			String introduce = userInfo.getIntroduce();
			String strBegin = "自我介绍: ";
			String introduceText = strBegin + introduce;
			int start = 0;
			// strBegin is six characters (four Chinese characters, a colon and a space), so the
			// span covers indices 0 to 6. Only the prefix takes the color, and the introduction
			// after it keeps the TextView's own color.
			int end = strBegin.length();
			int color = Color.parseColor("#505568");
			SpannableString mSpannableString = new SpannableString(introduceText);
			ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(
					color);
			mSpannableString.setSpan(foregroundColorSpan, start, end,
					Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			view_introduce.setText(mSpannableString);

		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// onPageStart here and onPageEnd in onPause are paired by the same TAG.
		MobclickAgent.onPageStart(TAG);
		// 刷新个人中心
		requestExpertInfo();
		// Reapplies the cached avatar, which a later successful updateUI replaces with the fetched
		// profile picture; unlike init and onReloadClick, this path does not call showProgressBar
		// first.
		ua_user_photo.setData(GlobalParams.account_picture, false);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	private IMContactManager contactMgr;

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
	}

	/**
	 * Instance constant used both as the log tag and as the page name passed to MobclickAgent.
	 */
	private final String TAG = "me_page";

	@Override
	public void onReloadClick() {
		// as in init: the progress bar replaces the failure view, which hideProgressBar leaves up
		showProgressBar(null, true);
		requestExpertInfo();
	}
}
