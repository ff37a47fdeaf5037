/*
 * Animates three dots as a loading hint. A Timer thread ticks every 500 ms and hands each tick
 * through a Handler to the thread that built the view. The handler then rotates three dot shades
 * across the left, middle and right images, so the deepest shade walks from left to right. The
 * images and drawables are set in init before the timer starts, and detaching stops both the timer
 * and any queued tick.
 */
package com.cydalin.client.common.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cydalin.client.lib.R;

import java.util.Timer;
import java.util.TimerTask;

public class ProccessTipView extends RelativeLayout{
	
	private ImageView iv_left;
	private ImageView iv_mid;
	private ImageView iv_right;
	/**
	 * Holds the deep, mid and light dot drawables in that order; init replaces the -1 entries
	 * before the first tick can arrive.
	 */
	private int[] dotDrawabls = {-1, -1, -1};
	private final Timer timer = new Timer();
	
	private Context mContext;
	private TimerTask task;
	private int count = 0;
	/**
	 * Created in a field initializer, so it binds to the Looper of the thread constructing the
	 * view, which is where the image calls must run.
	 */
	Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			count++;
			// Picks the rotation: for count 1 the left, middle and right images get light, deep,
			// mid; for 2 mid, light, deep; for 3 back to deep, mid, light.
			int realCount = count % 3;
			
			switch (realCount) {
			case 0:
				iv_left.setImageResource(dotDrawabls[0]);
				iv_mid.setImageResource(dotDrawabls[1]);
				iv_right.setImageResource(dotDrawabls[2]);
				break;
			case 1:
				iv_left.setImageResource(dotDrawabls[2]);
				iv_mid.setImageResource(dotDrawabls[0]);
				iv_right.setImageResource(dotDrawabls[1]);
				break;
				
			case 2:
				iv_left.setImageResource(dotDrawabls[1]);
				iv_mid.setImageResource(dotDrawabls[2]);
				iv_right.setImageResource(dotDrawabls[0]);
				break;

			default:
				break;
			}
			
			invalidate();
		}
	};

	public ProccessTipView(Context context) {
		this(context, null);
	}
	
	public ProccessTipView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ProccessTipView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init(attrs);
	}
	
	
	private void init(AttributeSet attrs){
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.proccess_tip_view, this, true);
		
		iv_left = (ImageView) findViewById(R.id.iv_left);
		iv_mid = (ImageView) findViewById(R.id.iv_mid);
		iv_right = (ImageView) findViewById(R.id.iv_right);
		
		dotDrawabls[0]= R.drawable.dot_sky_deep;
		dotDrawabls[1]= R.drawable.dot_sky_mid;
		dotDrawabls[2]= R.drawable.dot_sky_light;
		
		task = new TimerTask() {
			@Override
			public void run() {
				Message message = new Message();
				message.what = 1;
				handler.sendMessage(message);
			}
		};
		// First tick after 100 ms, then one every 500 ms; the what value of 1 set in run matches
		// the removeMessages(1) on detach.
		timer.schedule(task, 100, 500);
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// The view is done: its timer stops and no tick is left waiting for the handler.
		timer.cancel();
		handler.removeMessages(1);
	}
	
}
