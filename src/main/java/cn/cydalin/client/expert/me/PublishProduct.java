/*
 * A trip-publishing screen with title and content fields and a panel shown after publishing, whose
 * visibility updateUI sets from isPublishOk. Both back links close the activity, and the contact
 * link opens an email chooser.
 */
package cn.cydalin.client.expert.me;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

import cn.cydalin.client.expert.R;

import com.cydalin.client.common.base.activity.AbsBaseActivity;
import com.umeng.analytics.MobclickAgent;

public class PublishProduct extends AbsBaseActivity implements OnClickListener {

	private EditText et_title;
	private EditText et_content;
	private View tv_contact_us;
	private View tv_back_home;
	private View tv_back_productlist;
	private View ll_after_publish;

	/**
	 * Starts false, so the first updateUI call hides the after-publish panel.
	 */
	private boolean isPublishOk = false;

	@Override
	public int getLayoutId() {
		return R.layout.me_publish_product_layout;
	}

	@Override
	public void initView() {
		et_title = (EditText) findViewById(R.id.et_title);
		et_content = (EditText) findViewById(R.id.et_content);

		ll_after_publish = findViewById(R.id.ll_after_publish);
		tv_back_home = findViewById(R.id.tv_back_home);
		tv_back_productlist = findViewById(R.id.tv_back_productlist);
		tv_contact_us = findViewById(R.id.tv_contact_us);
	}

	@Override
	public void init(Bundle savedInstanceState) {

	}

	@Override
	public void setListener() {
		setTopRightBtnListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		tv_back_home.setOnClickListener(this);
		tv_back_productlist.setOnClickListener(this);
		tv_contact_us.setOnClickListener(this);
	}

	@Override
	protected String setTitleName() {
		return "发布行程";
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back_home:
			// Both back links just finish, returning to the activity below in the stack.
			finish();
			break;
		case R.id.tv_back_productlist:
			finish();
			break;
		case R.id.tv_contact_us:
			Uri uri = Uri.parse("mailto:contact@mail.example");    
			String[] email = {"contact@mail.example"};
			// ACTION_SENDTO with a mailto: Uri limits the chooser to apps that handle mail; the
			// same address is also passed as CC.
			Intent intent = new Intent(Intent.ACTION_SENDTO, uri);  
			intent.putExtra(Intent.EXTRA_CC, email); // 抄送人  
			intent.putExtra(Intent.EXTRA_SUBJECT, "这是邮件的主题部分"); // 主题  
			intent.putExtra(Intent.EXTRA_TEXT, "这是邮件的正文部分"); // 正文  
			// The chooser asks the user to pick an app every time, instead of using a default.
			startActivity(Intent.createChooser(intent, "请选择邮件类应用"));  
			break;
		default:
			break;
		}
	}

	/**
	 * Uses GONE rather than INVISIBLE, so the hidden panel takes up no layout space.
	 */
	public void updateUI() {
		if (isPublishOk) {
			ll_after_publish.setVisibility(View.VISIBLE);
		} else {
			ll_after_publish.setVisibility(View.GONE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
