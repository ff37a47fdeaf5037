/*
 * Shares a download link for the current account through the OnekeyShare dialog. The submit button
 * is the only action and calls showShare. showShare rebuilds the link from GlobalParams.cydalin_sn
 * on every tap, so it uses the value current at that moment. init does no work.
 */
package cn.cydalin.client.expert.invite;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.cydalin.client.expert.R;
import cn.cydalin.client.traveller.init.GlobalParams;

import com.cydalin.client.common.base.activity.AbsBaseActivity;
import com.cydalin.client.common.util.ImageUrlUtils;
import com.cydalin.client.common.util.Logger;

public class InviteShareDownLinkeActivity extends AbsBaseActivity {

	private static final String TAG = "InviteShareDownLinkeActivity";
	
	private TextView tv_submit;
	
	@Override
	public int getLayoutId() {
		return R.layout.invite_share_link;
	}

	@Override
	public void initView() {
		tv_submit = (TextView)findViewById(R.id.tv_submit);
	}

	@Override
	public void init(Bundle savedInstanceState) {
		
	}

	@Override
	public void setListener() {
		tv_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showShare();
			}
		});
	}

	@Override
	protected String setTitleName() {
		return "分享链接";
	}

	public void sendMsg(String phone) {

	}
	
	private void showShare() {
		// The same link goes into the title URL, the page URL and the site URL, and is appended to
		// the text, so it is carried whichever of these fields a target platform reads.
		String url="http://m.travelapp.example/download/"+GlobalParams.cydalin_sn;
		Logger.i(TAG, "showShare url:"+url);
		// Every setter below configures this one instance and must run before show, which opens
		// the share UI with those settings.
		OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        // 分享时Notification的图标和文字
        oks.setDialogMode();
        oks.setNotification(R.drawable.ic_notificaton, "同游网");
        String title="找个达人带你玩,跟随当地达人，享受最地道、最好玩的旅游";
        String shareContent="旅游，当然是要以当地人的视角去体验！同游APP，汇聚天下会吃能玩的当地旅游达人，带您领略只属于您的旅游！这是我中意的达人，好品味要与大家分享！快跟我一起，加入同游，跟随当地达人，享受最地道、最好玩的旅游";
        oks.setTitle(title+"--同游网");   //分享标题
		oks.setTitleUrl(url); //分享标题对应的url
		oks.setText(shareContent+" "+url);   //分享内容
		String firstImage = "http://cdn.travelapp.example/a/v3/lang_zh_Hans/img/share-logo.png";
		// The logo address passes through ImageUrlUtils.proccessNetUrl before it is handed to the
		// share dialog.
		oks.setImageUrl(ImageUrlUtils.proccessNetUrl(firstImage));
		oks.setUrl(url);   //分享网址
		oks.setSite(getString(R.string.app_web_name));
		oks.setSiteUrl(url);
		oks.setSilent(false);
		// 启动分享GUI
		oks.show(this);
	}
}
