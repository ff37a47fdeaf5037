/*
 * An image view that acts as a two-state checkbox. A click flips a boolean, or a call sets it, and
 * the view swaps between two drawables that the custom_checkbox styleable can override. Every
 * state change, including programmatic ones, passes through the private setChecked, which calls
 * the listener and then updates the image.
 */
package com.cydalin.client.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.cydalin.client.lib.R;

public class CustomCheckBox extends ImageView {
    private boolean isChecked = false;
    private int trueResId = R.drawable.checked_bg_true;
    private int falseResId = R.drawable.checked_bg_false;

    private OnCheckedChangeListener checkListener;

    public CustomCheckBox(Context context) {
        this(context, null);
    }

    public CustomCheckBox(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomCheckBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (null != attrs) {
            // 获取自定义属性的值
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.custom_checkbox, defStyle, 0);
            // The bundled drawables apply when an attribute is absent, and also without attrs.
            trueResId = array.getResourceId(R.styleable.custom_checkbox_checked_bg_true, R.drawable.checked_bg_true);
            falseResId = array.getResourceId(R.styleable.custom_checkbox_checked_bg_false, R.drawable.checked_bg_false);
            array.recycle();
        }
        init(context);
    }

    protected void init(Context context) {
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                isChecked = !isChecked;
                // setChecked() notifies the listener once.
                setChecked();
            }
        });

        // This shows the initial unchecked image; checkListener is still null here, so no callback
        // fires during construction.
        setChecked(isChecked);
    }

    public void toggleCheckState() {
        isChecked = !isChecked;
        setChecked();
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
        // The listener is called even when the value is unchanged, so setting the same state twice
        // reports twice.
        setChecked();
    }

    private void setChecked() {
        // The listener runs before the image changes, so it sees the new isChecked value while the
        // old drawable is still shown.
        if (null != checkListener) {
            checkListener.onCheckedChange(isChecked);
        }

        if (isChecked) {
            setImageResource(trueResId);
        } else {
            setImageResource(falseResId);
        }
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener l) {
        checkListener = l;
    }

    public interface OnCheckedChangeListener {
        void onCheckedChange(boolean isChecked);
    }

}
