/*
 * Shows the logged-in user's avatar, name and service city beside a QR code built from the
 * "content" extra passed in by lanuch. init fills the name and avatar from GlobalParams, starts
 * requestExpertInfo to fill the address, and renders the code. Create2DCode turns the text into a
 * 300x300 black-on-transparent bitmap, and createBitmap lays it over a white square before it is
 * shown. The add-friend button opens AddFriendByMsgActivity.
 */
package cn.cydalin.client.expert;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.cydalin.http.client.core.CommonResponseHandler;
import cc.cydalin.http.client.engine.ExpertTask;

import cn.cydalin.client.common.entity.CityInfo;
import cn.cydalin.client.common.entity.ExpertInfo;
import cn.cydalin.client.traveller.init.GlobalParams;

import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.cydalin.client.common.base.activity.AbsBaseActivity;
import com.cydalin.client.common.util.AddressLocalUtil;
import com.cydalin.client.common.util.ToastUtils;
import com.cydalin.client.common.widget.UserAvatar;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.sql.Date;

import org.apache.http.Header;

public class CreateErWeiMaActivity extends AbsBaseActivity {

	RelativeLayout mAdContainer;
	private ImageView result = null;
	Bitmap bmp = null;
	private UserAvatar ua_user_photo;
	private TextView tv_user_name;
	private TextView tv_address;
	private TextView tv_add_friend;
	private String addressParames;
	
	/**
	 * Starts cls from the application context with str under the "content" key, which is the key
	 * init reads as the QR payload.
	 */
	public static void lanuch(Activity act, Class<?> cls,String str) {
        Intent intent = new Intent(act.getApplicationContext(), cls);
        intent.putExtra("content", str);
        act.startActivity(intent);
    }

	@Override
	public int getLayoutId() {
        return R.layout.erweinma_create;
    }

	@Override
	public void initView() {
		ua_user_photo = (UserAvatar)findViewById(R.id.ua_user_photo);
		tv_user_name = (TextView)findViewById(R.id.tv_user_name);
		tv_address = (TextView)findViewById(R.id.tv_address);
		tv_add_friend = (TextView)findViewById(R.id.tv_add_friend);
		result = (ImageView) findViewById(R.id.img);

	}

	@SuppressWarnings("deprecation")
	@Override
	public void init(Bundle savedInstanceState) {
		hideTitleBarRightIcon(true);
		// Avatar and name come straight from GlobalParams. Only the address waits on the network
		// reply.
		ua_user_photo.setData(GlobalParams.account_picture, false);
		requestExpertInfo();
		if(TextUtils.isEmpty(GlobalParams.account_firstname)){
			tv_user_name.setText("");
		}else{
			tv_user_name.setText(""+GlobalParams.account_firstname);
		}
		//二维码内容
		String content=getIntent().getStringExtra("content");
		
		// With empty content the user gets a toast and no QR image is built.
		if(TextUtils.isEmpty(content)){
			ToastUtils.show(mAppContext, "内容为空");
		}else{
		    //拼接好的网页地址
			String webAdrress="http://m.app-site.example/u/"+content+".html";
			try {
				// Create2DCode can throw on encoding, and its output is padded onto a white
				// background by createBitmap.
				bmp = createBitmap(Create2DCode(webAdrress));
			} catch (WriterException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			result.setImageBitmap(bmp);
			ByteArrayOutputStream baos1 = new ByteArrayOutputStream();
			bmp.compress(Bitmap.CompressFormat.PNG, 100, baos1);
		}
	}

	@Override
	public void setListener() {
		tv_add_friend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hands over to the SMS add-friend screen with no extras.
				AddFriendByMsgActivity.lanuch(CreateErWeiMaActivity.this, AddFriendByMsgActivity.class);
			}
		});
	}

	//生成二维码的位图文件
	public Bitmap Create2DCode(String str) throws WriterException,
			UnsupportedEncodingException {
		//生成二维矩阵,编码时指定大小,不要生成了图片以后再进行缩放,以防模糊导致识别失败
		BitMatrix matrix = new MultiFormatWriter().encode(
				new String(str.getBytes("GBK"), "ISO-8859-1"),
				BarcodeFormat.QR_CODE, 300, 300);
		// The text was turned into GBK bytes and re-read as ISO-8859-1, one char per byte. The QR
		// writer's single-byte encoding then reproduces those GBK bytes.
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		//二维矩阵转为一维像素数组,也就是一直横着排了
		int[] pixels = new int[width * height];
		// Row-major flattening: module (x=5, y=2) in a 300-wide matrix lands at index 2*300+5 =
		// 605.
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				if (matrix.get(x, y)) {
					// Unset modules keep the array's default 0, which is fully transparent.
					// createBitmap later turns them white.
					pixels[y * width + x] = 0xff000000;
				}
			}
		}

		Bitmap bitmap = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}
	
	//将字节数据写入SD卡上的临时文件
	public void Writetemp(byte[] b) throws IOException{
		// Writes b to temp.jpg in a fixed folder on external storage, replacing any earlier file.
		// It does nothing when storage isn't mounted, and write errors are dropped.
		File file = null;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {// 判断sdcard是否存在
			File sdCardDir = Environment.getExternalStorageDirectory();
			Date date = new Date(System.currentTimeMillis());
			String filename = "temp" + ".jpg"; 
			File dirFile = new File(sdCardDir.getCanonicalPath()
					+ "/zibuyu/temp");
			if (!dirFile.exists()) {
				dirFile.mkdirs();
			}
			file = new File(dirFile, filename);// 文件名为temp.jpg,
		}
		if (file != null) {
			try {
				BufferedOutputStream bos = new BufferedOutputStream(
						new FileOutputStream(file));
				bos.write(b, 0, b.length);
				bos.close();
			} catch (Exception e) {
			}

		}

	}
	
	/**
	 * Returns null for null input. Otherwise it draws src at the top-left of a 300x300 white
	 * bitmap, so transparent pixels show as white and anything beyond 300 pixels is clipped.
	 */
	private  Bitmap createBitmap( Bitmap src) { 
	    if (src == null) { 
	        return null; 
	    } 
	  
	    //目标正方形边长 
	    int wh = 300; 
	  
	    //绘制到白色背景上 
	    Paint mPaint = new Paint();
	    mPaint.setColor(Color.WHITE);
	    mPaint.setAntiAlias(true);
	    Bitmap bmp = Bitmap.createBitmap(wh, wh, Bitmap.Config.ARGB_8888);
	    Canvas mCanvas = new Canvas(bmp);
	    mCanvas.drawColor(Color.WHITE);
	    mCanvas.drawBitmap(src, 0, 0, null);
	    mCanvas.save(Canvas.ALL_SAVE_FLAG);
	    mCanvas.restore();

	    return bmp; 
	} 
	
	@Override
	protected String setTitleName() {
		return "我的二维码";
	}
	
	
	/**
	 * Runs only when logged in, and its reply only changes the address line.
	 */
	private void requestExpertInfo() {
		if (GlobalParams.isLogin) {
			String cydalin_sn = GlobalParams.cydalin_sn;
					ExpertTask.getExpertInfo(mAppHttpContext, cydalin_sn, new CommonResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers, JSONObject response,
								String responseString) {
							String msg = response.getString("msg");
							// Non-zero ret replies and failures leave the address text empty.
							if ("0".equals(response.getString("ret"))) {
								try {
									ExpertInfo mExpertInfo = new ExpertInfo();
									// The instance returned by parseJson replaces the empty one
									// created just above.
									mExpertInfo = mExpertInfo.parseJson(response, responseString);
									mExpertInfo.parseComment(response, responseString);
									// The range is an array of CityInfo; the first city is shown and an
									// empty array shows nothing. Any exception in this block is dropped
									// and leaves the address text unchanged.
									CityInfo serviceCity = mExpertInfo.getGuide_info().getCityInfo();
									if (serviceCity != null) {
										addressParames = serviceCity.getFormatParams();
										//本地化
										AddressLocalUtil.cityLocal(mAppHttpContext, addressParames, tv_address);
									}
								} catch (Exception e) {
								}
							}
						}
	
						@Override
						public void onFailure(int statusCode, Header[] headers, Throwable throwable,
								JSONObject errorResponse, String responseString) {
						}
	
					});
			}
	}
	
	@Override
	public void  onResume() {
		super.onResume();
		// Pairs with onPause so the Umeng analytics SDK can time this screen's visits.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
