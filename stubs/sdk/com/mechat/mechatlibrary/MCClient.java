// Stand-in for MeChat's customer-service chat (com.mechat.mechatlibrary), whose service cannot be
// had: starting a conversation is logged and recorded (channel and user info, readable through
// conversations()).
package com.mechat.mechatlibrary;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MCClient {
    private static final MCClient INSTANCE = new MCClient();
    private final List<Map<String, String>> conversations = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    public static MCClient getInstance() {
        return INSTANCE;
    }

    /** The conversations started so far in this process, oldest first. */
    public List<Map<String, String>> conversations() {
        return conversations;
    }

    public void startMCConversationActivity(MCOnlineConfig config) {
        Map<String, String> call;
        synchronized (MCUserConfig.userInfo) {
            call = new HashMap<String, String>(MCUserConfig.userInfo);
        }
        call.put("channel", config.channel);
        Log.i("MCClient", "conversation " + call);
        conversations.add(call);
    }
}
