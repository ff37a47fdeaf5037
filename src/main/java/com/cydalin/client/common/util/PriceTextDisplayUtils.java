/*
 * Sets a price string on a TextView, drawing the first "人" or, failing that, the first "天" at a
 * relative size that defaults to 0.6; other strings are shown unchanged.
 */
package com.cydalin.client.common.util;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.widget.TextView;

public class PriceTextDisplayUtils {
	private static final String TAG = "PriceTextDisplayUtils";

	public static void handlerPriceText(TextView tv_price,String price){
		Logger.i(TAG, "handlerPriceText:"+price);
		handlerPriceText(tv_price, price, 0.6f);
	}
	
	public static void handlerPriceText(TextView tv_price, String price,float sizef) {
		Logger.i(TAG, "handlerPriceText size:"+sizef);
		// A null or empty price leaves the TextView's text as it was. For example, "¥200/人" puts
		// the span on "人" at index 5, and "人" is checked before "天".
		if(!TextUtils.isEmpty(price)){
			SpannableString msp = new SpannableString(price);
			if(price.contains("人")){
				int startIndex = price.indexOf("人");
				int endIndext = startIndex+"人".length();
				msp.setSpan(new RelativeSizeSpan(sizef),
						startIndex, endIndext,
						Spanned.SPAN_INCLUSIVE_INCLUSIVE);
				tv_price.setText(msp);
			}else if(price.contains("天")){
				int startIndex = price.indexOf("天");
				int endIndext = startIndex+"天".length();
				msp.setSpan(new RelativeSizeSpan(sizef),
						startIndex, endIndext,
						Spanned.SPAN_INCLUSIVE_INCLUSIVE);
				tv_price.setText(msp);
			}else{
				tv_price.setText(price);
			}
		}
	}
}
