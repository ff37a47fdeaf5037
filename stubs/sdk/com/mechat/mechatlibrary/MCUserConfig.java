// Stand-in for MeChat's user settings (com.mechat.mechatlibrary), which cannot be had: the user info
// is kept for the next conversation (the callback, of a type the callers never show, is not used).
package com.mechat.mechatlibrary;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class MCUserConfig {
    static final Map<String, String> userInfo = new HashMap<String, String>();

    public void setUserInfo(Context context, Map<String, String> info, Map<String, String> extra, Object callback) {
        synchronized (userInfo) {
            userInfo.clear();
            if (info != null) {
                userInfo.putAll(info);
            }
            if (extra != null) {
                userInfo.putAll(extra);
            }
        }
    }
}
