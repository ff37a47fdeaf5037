// Stand-in for MeChat's customer-service chat (com.mechat.mechatlibrary), whose service cannot be
// had: starting a conversation is logged (channel and user info).
package com.mechat.mechatlibrary;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class MCClient {
    private static final MCClient INSTANCE = new MCClient();

    public static MCClient getInstance() {
        return INSTANCE;
    }

    public void startMCConversationActivity(MCOnlineConfig config) {
        Map<String, String> call;
        synchronized (MCUserConfig.userInfo) {
            call = new HashMap<String, String>(MCUserConfig.userInfo);
        }
        call.put("channel", config.channel);
        Log.i("MCClient", "conversation " + call);
    }
}
