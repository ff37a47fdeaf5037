// Stand-in for Umeng's update SDK (com.umeng.update), whose server cannot be had: an update check
// always answers "no update" on the main looper, to the listener set by then.
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class UmengUpdateAgent {
    /** Status of an answer without update. */
    public static final int STATUS_NO_UPDATE = 1;
    private static UmengUpdateListener listener;

    public static void update(Context context) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (UpdateConfig.debug) {
                    Log.d("UmengUpdateAgent", "no update");
                }
                if (listener != null) {
                    listener.onUpdateReturned(STATUS_NO_UPDATE, null);
                }
            }
        });
    }

    /** Back to the default settings: no listener. */
    public static void setDefault() {
        listener = null;
    }

    public static void setUpdateListener(UmengUpdateListener updateListener) {
        listener = updateListener;
    }
}
