/*
 * A screen whose layout holds three tappable rows; setListener registers this activity for all
 * three, and onClick starts the matching screen. initView and init have nothing to do because the
 * layout needs no setup and the screen keeps no state.
 */
package cn.cydalin.client.expert.invite;

import android.os.Bundle;
import android.view.View;

import cn.cydalin.client.expert.CreateErWeiMaActivity;
import cn.cydalin.client.expert.R;
import cn.cydalin.client.traveller.init.GlobalParams;

import com.cydalin.client.common.base.activity.AbsBaseActivity;

/**
 * Invite hub: one row for each way of inviting a friend to the app (by SMS, by sharing the
 * download link, by showing my QR code).
 */
public class InviteDownAppActivity extends AbsBaseActivity implements View.OnClickListener {

	@Override
	public int getLayoutId() {
		return R.layout.invite_down_app_layout;
	}

	@Override
	public void initView() {
	}

	@Override
	public void init(Bundle savedInstanceState) {
	}

	@Override
	public void setListener() {
		findViewById(R.id.tv_invite_by_msg).setOnClickListener(this);
		findViewById(R.id.tv_invite_share_link).setOnClickListener(this);
		findViewById(R.id.tv_invite_qrcode).setOnClickListener(this);
	}

	@Override
	protected String setTitleName() {
		return "邀请好友";
	}

	@Override
	public void onClick(View v) {
		// Rows are told apart by view id, and a click from any other view does nothing. The QR row
		// passes GlobalParams.cydalin_sn, which afterLogin sets.
		if (v.getId() == R.id.tv_invite_by_msg) {
			lanuch(this, InviteDownByMsgActivity.class);
		} else if (v.getId() == R.id.tv_invite_share_link) {
			lanuch(this, InviteShareDownLinkeActivity.class);
		} else if (v.getId() == R.id.tv_invite_qrcode) {
			// The QR code encodes my own page, .../u/<sn>.html.
			CreateErWeiMaActivity.lanuch(this, CreateErWeiMaActivity.class, GlobalParams.cydalin_sn);
		}
	}
}
