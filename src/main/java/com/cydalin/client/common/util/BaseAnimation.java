/*
 * Sets an endless spinning animation on an image view: one full turn about its own centre every
 * 600 ms at constant speed, restarting from zero after each turn.
 */
package com.cydalin.client.common.util;

import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

public class BaseAnimation
{
	private static final String TAG = "BaseAnimation";
	
	public static void rotatebolowImage(ImageView imageView)
	{
		Logger.i(TAG, "旋转动画:" + imageView);
		// A null view is only logged and skipped.
		if (imageView != null) {
			// 以自身中心为轴，从0度旋转到359度
			RotateAnimation ra = new RotateAnimation(0f, 359.f,
					Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
					0.5f);
			// 设置动画持续时间
			ra.setDuration(600);
			// 设置旋转的重复次数，-1为无限次
			ra.setRepeatCount(-1);
			// RESTART：每次结束后从起点重新正向旋转
			ra.setRepeatMode(Animation.RESTART);
			// 直线插补器，匀速
			LinearInterpolator lir = new LinearInterpolator();
			ra.setInterpolator(lir);// 设置插补器
			imageView.setAnimation(ra);
		}
	}
	
}
