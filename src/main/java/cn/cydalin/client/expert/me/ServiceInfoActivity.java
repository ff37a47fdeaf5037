/*
 * Lets the expert view and change the languages and service city on their profile. On start it
 * shows a progress bar and fetches the profile for GlobalParams.cydalin_sn. The success handler
 * fills both labels and the languages array, then hides the progress bar. Tapping a row opens the
 * language picker, which is given the current languages array, or the city search.
 * onActivityResult shows the returned value and sends it to the server through ExpertTask, and a
 * toast reports the result. The languages array is shared state: it is filled by the profile load
 * or by a language result, and read when the picker opens.
 */
package cn.cydalin.client.expert.me;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import cc.cydalin.http.client.core.CommonResponseHandler;
import cc.cydalin.http.client.engine.ExpertTask;

import cn.cydalin.client.common.activity.SearchLocationActivity;
import cn.cydalin.client.common.entity.CityInfo;
import cn.cydalin.client.common.entity.ExpertInfo;
import cn.cydalin.client.expert.R;
import cn.cydalin.client.traveller.init.GlobalParams;

import com.alibaba.fastjson.JSONObject;
import com.cydalin.client.common.base.activity.AbsBaseActivity;
import com.cydalin.client.common.util.AddressLocalUtil;
import com.cydalin.client.common.util.Logger;
import com.cydalin.client.common.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class ServiceInfoActivity extends AbsBaseActivity implements
		OnClickListener {
	private static final String TAG = "ServiceInfoActivity";
	private View rl_language;
	private View rl_location;
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult; the two must
	 * stay distinct.
	 */
	public static final int REQUEST_CODE_LANGUAGE = 0;
	public static final int REQUEST_CODE_LOCATION = 1;
	private ExpertInfo mExpertInfo;

	private TextView tv_languages;
	private TextView tv_location;

	/**
	 * lanaguagesParams holds the picker's space-separated result as sent to the server;
	 * lanaguagesDis is the same text with slashes for display, e.g. "A B" becomes "A/B".
	 */
	private String lanaguagesDis = "";
	private String lanaguagesParams = "";
	/**
	 * Names handed to the picker so it can pre-check them; null until the profile loads or a
	 * language result arrives.
	 */
	private String[] languages;

	private String address;
	/**
	 * The location picker's "return" extra, wrapped in brackets by onActivityResult before
	 * updateServiceArea reads it.
	 */
	private String addressJson;

	@Override
	public int getLayoutId() {
		return R.layout.me_service_info;
	}

	@Override
	public void initView() {
		rl_language = findViewById(R.id.rl_language);
		rl_location = findViewById(R.id.rl_location);

		tv_languages = (TextView) findViewById(R.id.tv_languages);
		tv_location = (TextView) findViewById(R.id.tv_location);
	}

	@Override
	public void init(Bundle savedInstanceState) {
		// The progress bar stays until requestExpertInfo's handler hides it or replaces it with
		// the load-failure view.
		showProgressBar(null, true);

		requestExpertInfo();
	}

	@Override
	public void setListener() {
		rl_language.setOnClickListener(this);
		rl_location.setOnClickListener(this);
	}

	@Override
	protected String setTitleName() {
		return "服务资料";
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_language:
			Logger.i(TAG, "languages:" + languages);
			ServiceSetLanguageActivity.lauchForResult(
					ServiceSetLanguageActivity.class, this, languages,
					REQUEST_CODE_LANGUAGE);
			break;
		case R.id.rl_location:
			SearchLocationActivity.lauchForResult(SearchLocationActivity.class,
					this, "服务城市", "", REQUEST_CODE_LOCATION);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_CANCELED is skipped; ServiceSetLanguageActivity returns it when nothing is
		// checked, so an empty selection never reaches the server.
		if (resultCode != RESULT_CANCELED) {
			switch (requestCode) {
			case REQUEST_CODE_LANGUAGE:
				lanaguagesParams = data.getStringExtra("return");
				// e.g. "A B" splits into {"A", "B"}, the shape the picker needs to pre-check them
				// the next time it opens.
				languages = lanaguagesParams.split(" ");

				lanaguagesDis = lanaguagesParams.replace(" ", "/");
				tv_languages.setText(lanaguagesDis);

				// The label is updated before the request, so on failure it keeps the new text and
				// only the toast tells otherwise.
				updateServiceLanguage(lanaguagesParams);

				break;

			case REQUEST_CODE_LOCATION:
				addressJson = data.getStringExtra("return");
				address = data.getStringExtra("des");
				// A returned object {...} becomes the one-element array [{...}]; updateServiceArea
				// reads this field, so it must be set before the call.
				addressJson = "[" + addressJson + "]";

				updateServiceArea();

				Logger.i(TAG, "addressJson:" + addressJson);
				Logger.i(TAG, "location:" + data.getStringExtra("des"));
				// The label shows the "des" extra at once rather than waiting for the server's
				// answer.
				tv_location.setText(data.getStringExtra("des"));
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Splits the space-separated names into a list and sends it with
	 * ExpertTask.updateServiceLanguage; null or empty input sends nothing. A "ret" of "0" means
	 * success, any other value shows the server's "msg" as the toast.
	 */
	public void updateServiceLanguage(String languageNames) {
		Logger.i(TAG, "updateServiceLanguage languageNames:" + languageNames);

		if (!TextUtils.isEmpty(languageNames)) {
			String[] nameArray = languageNames.split(" ");

			List<String> nameList = new ArrayList<String>();

			for (int j = 0; j < nameArray.length; j++) {

			}

			for (String s : nameArray) {
				Logger.i(TAG, "s:" + s);
				nameList.add(s);
			}

			ExpertTask.updateServiceLanguage(mAppHttpContext, nameList,
					new CommonResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response,
								String json) {
							if ("0".equals(response.getString("ret"))) {
								ToastUtils.show(mAppContext, "更新语言成功");
							} else {
								String msgStr = response.getString("msg");
								ToastUtils.show(mAppContext, msgStr);
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable e,
								JSONObject errorResponse, String json) {
							ToastUtils.show(mAppContext, "更新语言失败");
						}
					});
		}
	}

	/**
	 * Sends the addressJson field unchanged, so callers set it first; the reply follows the same
	 * "ret"/"msg" convention as the language update.
	 */
	private void updateServiceArea() {
		ExpertTask.updateServiceArea(mAppHttpContext, addressJson,
				new CommonResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response,
							String json) {
						Logger.i(TAG, "updateServiceArea onSuccess:" + json);
						if ("0".equals(response.getString("ret"))) {
							ToastUtils.show(mAppContext, "更新地点成功");
						} else {
							String msgStr = response.getString("msg");
							ToastUtils.show(mAppContext, msgStr);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable e,
							JSONObject errorResponse, String json) {
						ToastUtils.show(mAppContext, "更新地点失败");
					}
				});
	}

	/**
	 * Loads the profile for GlobalParams.cydalin_sn and fills in the current languages and
	 * service city.
	 */
	private void requestExpertInfo() {
		String sn = GlobalParams.cydalin_sn;
		ExpertTask.getExpertInfo(mAppHttpContext, sn,
				new CommonResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response,
							String json) {
						Logger.i(TAG, "requestExpertInfo onSuccess:" + json);
						// Read before the "ret" check so the failure view can show the server's
						// message.
						String msgStr = response.getString("msg");
						if ("0".equals(response.getString("ret"))) {
							try {
								// parseJson's return value replaces the new instance, and
								// parseComment then runs on that result.
								mExpertInfo = new ExpertInfo();
								mExpertInfo = mExpertInfo.parseJson(response,
										json);
								mExpertInfo.parseComment(response, json);

								String serviceRangeJson = mExpertInfo
										.getGuide_info()
										.getService_range_json();
								String language = mExpertInfo.getUser()
										.getLanguage();

								tv_languages.setText(language);
								// The profile separates names with "|", e.g. "A|B" gives {"A",
								// "B"} for the picker.
								languages = language.split("\\|");

								// Only a bracketed value is read, as an array of CityInfo; the
								// first city is shown. An empty array or any other shape leaves
								// the city label blank.
								if ((serviceRangeJson != null)
										&& (serviceRangeJson.startsWith("[") && serviceRangeJson
												.endsWith("]"))) {
									CityInfo serviceCity = mExpertInfo.getGuide_info()
											.getCityInfo();
									if (serviceCity != null) {

										String params = serviceCity.getFormatParams();
										// Filling the city label is left to
										// AddressLocalUtil.cityLocal, given the city's formatted
										// params and the view.
										AddressLocalUtil.cityLocal(
												mAppHttpContext, params,
												tv_location);
									}
								}

							} catch (Exception parseEx) {
								Logger.e(TAG,
										"onSuccess parseEx:"
												+ parseEx.toString());
							}
							// Hidden whether or not parsing succeeded; a non-"0" "ret" shows the
							// failure view with the server's "msg" instead.
							hideProgressBar();
						} else {
							showLoadFailure(msgStr, true);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable e,
							JSONObject errorResponse, String json) {
						Logger.w(TAG, "requestExpertInfo onFailure:" + json);
						showLoadFailure();
					}

				});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Analytics session tracking, paired with the onPause call.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
