// Stand-in for Umeng's update SDK listener (com.umeng.update), which cannot be had.
package com.umeng.update;

public interface UmengUpdateListener {
    void onUpdateReturned(int statusCode, UpdateResponse updateInfo);
}
