/*
 * Two-state toggle drawn from an inflated layout: isChecked holds the state and the container's
 * background shows it as on or off. A click on the container flips the state, repaints through
 * setSwitchStat and then tells the SwitchListener. Setting the state from code repaints without
 * notifying, and the enable flag gates both paths.
 */
package com.cydalin.client.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydalin.client.lib.R;

public class Switcher extends RelativeLayout {
	private LinearLayout switch_rl;
	private TextView btn_left;
	private TextView btn_right;
	
	private boolean isChecked = false;
	private boolean enable = true;
	private Context mContext;

	public Switcher(Context context) {
		super(context);
		init(context);
	}
	
	public Switcher(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public Switcher(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	/**
	 * This gates setSwitchStat and clicks: a disabled switch neither flips nor notifies.
	 */
	public void enableSwitch(boolean enable){
		this.enable = enable;
	}
	
	/**
	 * Both buttons' backgrounds are cleared in either state, so the container drawable alone marks
	 * on or off. While the switch is disabled, the call changes neither the flag nor the look.
	 */
	public void setSwitchStat(boolean isChecked){
		if(enable){
			this.isChecked = isChecked;
			if(isChecked){
				btn_left.setBackgroundResource(0);
				switch_rl.setBackgroundResource(R.drawable.switch_bg);
				btn_right.setBackgroundResource(0);
			}else{
				btn_right.setBackgroundResource(0);
				switch_rl.setBackgroundResource(R.drawable.switch_bg_off);
				btn_left.setBackgroundResource(0);
			}
		}
	}

	private void init(Context context) {
		mContext = context;
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.switch_layout, this);

		// Views are found before the listener and the first paint, which both use them; that first
		// paint shows off, since isChecked starts false and enable true.
		findViews();
		setListener();
		setSwitchStat(isChecked);
	}

	protected void setListener() {
		switch_rl.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!enable){
					return;
				}
				isChecked = !isChecked;
				setSwitchStat(isChecked);
				if(switchListener != null){
					switchListener.onChange(isChecked);
				}
			}
		});

	}

	protected void findViews() {
		switch_rl = (LinearLayout) findViewById(R.id.switch_rl);
		btn_left = (TextView) findViewById(R.id.btn_left);
		btn_right = (TextView) findViewById(R.id.btn_right);
	}
	
	private SwitchListener switchListener;
	public void setSwitchListener(SwitchListener listener){
		this.switchListener = listener;
	}
	
	public interface SwitchListener{
		void onChange(boolean isChecked);
	}
	
}
