// Stand-in for Umeng's update SDK configuration (com.umeng.update), which cannot be had.
package com.umeng.update;

public class UpdateConfig {
    static boolean debug;

    public static void setDebug(boolean debug) {
        UpdateConfig.debug = debug;
    }
}
