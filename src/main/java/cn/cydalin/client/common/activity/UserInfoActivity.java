/*
 * A screen that shows the user-info layout; its view setup and init do nothing, and setTitleName
 * returns null.
 */
package cn.cydalin.client.common.activity;

import android.os.Bundle;

import com.cydalin.client.common.base.activity.AbsBaseActivity;
import com.cydalin.client.lib.R;

public class UserInfoActivity extends AbsBaseActivity {
	@Override
	public int getLayoutId() {
		return R.layout.ta_cmn_user_info_layout;
	}

	@Override
	public void initView() {
	}

	@Override
	public void init(Bundle savedInstanceState) {
	}

	@Override
	protected String setTitleName() {
		return null;
	}
}
