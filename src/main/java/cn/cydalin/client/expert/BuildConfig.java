package cn.cydalin.client.expert;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
