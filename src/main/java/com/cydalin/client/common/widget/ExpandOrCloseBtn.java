/*
 * An image view that toggles between an expanded and a collapsed state on each click, starting
 * expanded. Expanded shows expand_content_ic_false and collapsed shows expand_content_ic_true.
 */
package com.cydalin.client.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.cydalin.client.lib.R;

public class ExpandOrCloseBtn extends ImageView {
    /**
     * true means expanded, and isChecked returns this value.
     */
    private boolean isExpand = true;

    private OnExpandStateChangeListener listener;

    public ExpandOrCloseBtn(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public ExpandOrCloseBtn(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExpandOrCloseBtn(Context context) {
        this(context, null);
    }

    protected void init(Context context) {
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                isExpand = !isExpand;
                setChecked();

                // Only user clicks notify the listener, and only after the image is updated;
                // setChecked(boolean) changes state and image without a callback.
                if (listener != null) {
                    listener.onCheckedChange(isExpand);
                }
            }
        });

        // This applies the initial expanded image; no listener is set yet, and this path never
        // notifies anyway.
        setChecked(isExpand);
    }

    public void setChecked(boolean isExpand) {
        this.isExpand = isExpand;
        setChecked();
    }

    private void setChecked() {
        if (isExpand) {
            setImageResource(R.drawable.expand_content_ic_false);
        } else {
            setImageResource(R.drawable.expand_content_ic_true);
        }
    }

    public boolean isChecked() {
        return isExpand;
    }

    public void setOnExpandStateChangeListener(OnExpandStateChangeListener l) {
        listener = l;
    }

    public interface OnExpandStateChangeListener {
        void onCheckedChange(boolean isExpand);
    }

}
