// Stand-in for Umeng's update SDK answer (com.umeng.update): the size and version of an update.
package com.umeng.update;

public class UpdateResponse {
    public String target_size;
    public String version;
}
