/*
 * Multi-select list of service languages, returned to the caller as one space-separated string.
 * lauchForResult puts the caller's chosen names in the intent, and init reads them. getLanguages
 * fetches the full list, parses "data" into Language objects and marks those whose name matches a
 * chosen one before refreshing the adapter. Checkboxes write straight to each Language's
 * isSelected, so the list itself holds the selection. Both the hardware back key and the top-left
 * button go through proccessOnBack, which builds the result and finishes.
 */
package cn.cydalin.client.expert.me;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cc.cydalin.http.client.core.CommonResponseHandler;
import cc.cydalin.http.client.engine.CommonTask;

import cn.cydalin.client.common.entity.Language;
import cn.cydalin.client.expert.R;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cydalin.client.common.base.activity.AbsBaseActivity;
import com.cydalin.client.common.util.Logger;
import com.cydalin.client.common.widget.CustomCheckBox;
import com.cydalin.client.common.widget.CustomCheckBox.OnCheckedChangeListener;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.apache.http.Header;

public class ServiceSetLanguageActivity extends AbsBaseActivity {
	protected static final String TAG = "ServiceSetLanguageActivity";
	public static final int REQUEST_CODE_LANGUAGE = 0;
	public static final int REQUEST_CODE_LOCATION = 1;

	private ListAdapter adapter;
	private ListView listview;

	/**
	 * Extra key shared by lauchForResult and init.
	 */
	private static String propertyKey = "language";
	private String[] chosenNames;

	/**
	 * Null until the server list loads; the adapter and proccessOnBack both allow for that.
	 */
	private List<Language> languages;

	/**
	 * Starts cls with the names as a string array; requestCode comes back to act's
	 * onActivityResult.
	 */
	public static void lauchForResult(Class<?> cls, Activity act,
			String[] languages, int requestCode) {
		Intent it = new Intent(act, cls);
		it.putExtra(propertyKey, languages);
		act.startActivityForResult(it, requestCode);
	}

	@Override
	public int getLayoutId() {
		return R.layout.me_service_set_language_list;
	}

	@Override
	public void initView() {
		listview = (ListView) findViewById(R.id.listview);

		adapter = new ListAdapter();
		listview.setAdapter(adapter);
	}

	@Override
	public void init(Bundle savedInstanceState) {
		// Names the caller has already chosen. They are matched against the server list to set the
		// initial checks.
		// A caller without any (no language set yet) passes none.
		chosenNames = getIntent().getStringArrayExtra(propertyKey);
		// An empty array lets the matching loop in getLanguages run without a null check.
		if (chosenNames == null) {
			chosenNames = new String[0];
		}

		Logger.i(TAG, "chosenNames" + chosenNames);
		for (String s : chosenNames) {
			Logger.i(TAG, "chosenNames:" + s);
		}

		listview.setDivider(null);
		listview.setDividerHeight(0);

		getLanguages();
	}

	@Override
	public void setListener() {
		setTopLeftBtnListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				proccessOnBack();
			}
		});
	}

	@Override
	protected String setTitleName() {
		return "服务语言";
	}

	private void getLanguages() {
		showProgressBar(null, false);
		CommonTask.languageList(mAppHttpContext, new CommonResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response, String json) {
				Logger.i(TAG, "getLanguages onSuccess:" + json);

				try {
					// On a non-"0" "ret" the list stays as it was; the adapter is still refreshed
					// and the progress bar hidden below.
					if ("0".equals(response.getString("ret"))) {
						String data = response.getString("data");

						languages = JSON.parseArray(data, Language.class);
						// mark the languages that were passed in as selected
						for (Language l : languages) {
							for (String name : chosenNames) {
								// Exact, case-sensitive match; a chosen name missing from the
								// server list is not carried into the result.
								if (name.equals(l.name)) {
									l.isSelected = true;
								}
							}
						}
						Logger.i(TAG, "list Size:" + languages.size());

					}
				} catch (Exception parseEx) {
					Logger.e(TAG, "getLanguages parseEx:" + parseEx.toString());
				}

				// Outside the try so the progress bar is hidden even when parsing throws.
				adapter.notifyDataSetChanged();
				hideProgressBar();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable e, JSONObject errorResponse,
					String json) {
				Logger.w(TAG, "getLanguages onFailure:" + json);
				hideProgressBar();
			}
		});
	}

	@Override
	public void onBackPressed() {
		proccessOnBack();
	}

	/**
	 * Joins checked names in list order, each followed by a space, and returns them under
	 * "return"; e.g. with A and C checked it builds "A C " and then cuts the trailing space to
	 * give "A C".
	 */
	private void proccessOnBack() {
		String lanaguage = "";
		if (languages != null) {
			for (Language l : languages) {
				if (l.isSelected) {
					lanaguage = lanaguage + l.name + " ";
				}
			}
		}
		if (lanaguage.length() > 1) {
			lanaguage = lanaguage.substring(0, lanaguage.length() - 1);
		}

		Logger.i(TAG, "proccessOnBack lanaguage:" + lanaguage);

		Intent intent = new Intent();
		intent.putExtra("return", lanaguage);
		// An empty selection is returned as RESULT_CANCELED, which ServiceInfoActivity ignores.
		if (lanaguage.length() > 0) {
			setResult(RESULT_OK, intent);
		} else {
			setResult(RESULT_CANCELED, intent);
		}

		super.finish();
	}

	private class ListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Zero before the list loads, so the view is empty rather than failing on null.
			return languages != null ? languages.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Recycled rows reuse the holder stored in the tag instead of looking up the child
			// views again.
			if (convertView == null) {
				convertView = View.inflate(mAppContext,
						R.layout.me_service_set_language_item, null);
				holder = new ViewHolder();
				convertView.setTag(holder);
				// init view

				holder.tv_language = (TextView) convertView
						.findViewById(R.id.tv_language);
				holder.ccb_selected = (CustomCheckBox) convertView
						.findViewById(R.id.ccb_selected);
				holder.rl_content = convertView.findViewById(R.id.rl_content);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			fillData2View(holder, position);
			return convertView;
		}

		class ViewHolder {
			TextView tv_language;
			CustomCheckBox ccb_selected;
			View rl_content;
		}

		private void fillData2View(final ViewHolder holder, int position) {
			final Language language = languages.get(position);

			holder.tv_language.setText(language.name);
			holder.ccb_selected.setChecked(language.isSelected);
			// The listener is set again on every bind so a recycled row updates the Language now
			// at its position, not the one it showed before.
			holder.ccb_selected
					.setOnCheckedChangeListener(new OnCheckedChangeListener() {

						@Override
						public void onCheckedChange(boolean isChecked) {
							language.isSelected = isChecked;
						}
					});
			// Tapping anywhere in the row toggles the checkbox, so the whole row acts as the
			// switch.
			holder.rl_content.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					holder.ccb_selected.toggleCheckState();
				}
			});

		}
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
