// Stand-in for Tencent XG push's configuration (com.tencent.android.tpush), which cannot be had.
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {
    static boolean debug;

    public static void enableDebug(Context context, boolean debug) {
        XGPushConfig.debug = debug;
    }
}
