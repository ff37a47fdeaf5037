/*
 * Lets the signed-in user invite someone by text message. init builds one invitation text that
 * holds a download link keyed by GlobalParams.cydalin_sn and shows it. Tapping submit checks the
 * typed phone number and passes the number and that same text to the device's messaging app. The
 * views found in initView must exist before init and setListener use them.
 */
package cn.cydalin.client.expert.invite;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.cydalin.client.expert.R;
import cn.cydalin.client.traveller.init.GlobalParams;

import com.cydalin.client.common.base.activity.AbsBaseActivity;
import com.cydalin.client.common.util.ToastUtils;
import com.cydalin.client.common.widget.UserAvatar;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InviteDownByMsgActivity extends AbsBaseActivity {

	private UserAvatar user_avatar;
	private TextView tv_msg_content;
	private EditText et_phone_num;
	private TextView tv_submit;
	
	/**
	 * Built once in init and reused by the submit handler, so the text on screen is exactly the
	 * text that gets sent.
	 */
	String msg;
	
	@Override
	public int getLayoutId() {
		return R.layout.invite_down_by_msg;
	}

	@Override
	public void initView() {
		user_avatar = (UserAvatar)findViewById(R.id.user_avatar);
		tv_msg_content = (TextView)findViewById(R.id.tv_msg_content);
		et_phone_num = (EditText)findViewById(R.id.et_phone_num);
		tv_submit = (TextView)findViewById(R.id.tv_submit);
	}

	@Override
	public void init(Bundle savedInstanceState) {
		user_avatar.setData(GlobalParams.account_picture, false);
		// Same download URL format as the share-link screen, keyed by the current account's
		// cydalin_sn.
		String link="http://m.travelapp.example/download/"+GlobalParams.cydalin_sn;
		msg = "我是"+GlobalParams.account_firstname+"，我发现了一款超实用的旅行APP，"
				+ "我不会告诉你在这里可以找到当地牛逼的达人带你一起同游哦！如果你要分享给更多人，我不会拦住你的！通过"+link+" 点击下载同游手机APP";
		tv_msg_content.setText(msg);
	}

	@Override
	public void setListener() {
		tv_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String phone = et_phone_num.getText().toString();
				// An empty field and a malformed number each get their own toast; only a number
				// that passes isMobile reaches sendMsg.
				if(TextUtils.isEmpty(phone)){
					ToastUtils.show(mAppContext, "请输入手机号码");
				}else if(!isMobile(phone)){
					ToastUtils.show(mAppContext, "请检查手机号是否正确");
				}else{
					sendMsg(phone,msg);
				}
			}
		});
	}

	@Override
	protected String setTitleName() {
		return "短信息邀请";
	}

	private void sendMsg(String number , String message){
		/**发送短信*/
		Uri uri = Uri.parse("smsto:" + number);
		// An ACTION_VIEW intent on an smsto: URI with an sms_body extra only opens a prefilled
		// draft in the messaging app; the user still sends it there.
		Intent sendIntent = new Intent(Intent.ACTION_VIEW , uri);
		sendIntent.putExtra("sms_body", message);
		startActivity(sendIntent);
	}
	
	public static boolean isMobile(String mobile){
		// Needs exactly 11 digits, starting with 1 and then a character from the class:
		// "13812345678" matches, while "12812345678" and "1381234567" do not.
		Pattern p = Pattern.compile("^[1][3,4,5,6,7,8,9][0-9]{9}$");
		Matcher m = p.matcher(mobile);
		return m.matches();
	}
}
