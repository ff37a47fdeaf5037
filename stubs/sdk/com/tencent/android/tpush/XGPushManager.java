// Stand-in for Tencent XG push's registration (com.tencent.android.tpush), whose server cannot be
// had: registering (for the device, or bound to an account) answers onSuccess on the main looper
// with a device token it makes once per process.
package com.tencent.android.tpush;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.UUID;

public class XGPushManager {
    private static final String TOKEN = UUID.randomUUID().toString().replace("-", "");

    public static void registerPush(Context context, XGIOperateCallback callback) {
        registerPush(context, null, callback);
    }

    public static void registerPush(Context context, final String account, final XGIOperateCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (XGPushConfig.debug) {
                    Log.d("XGPushManager", "registered " + TOKEN + (account == null ? "" : " for " + account));
                }
                if (callback != null) {
                    callback.onSuccess(TOKEN, 0);
                }
            }
        });
    }
}
