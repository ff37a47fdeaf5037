// Stand-in for MeChat's conversation settings (com.mechat.mechatlibrary), which cannot be had.
package com.mechat.mechatlibrary;

public class MCOnlineConfig {
    String channel;

    public void setChannel(String channel) {
        this.channel = channel;
    }
}
