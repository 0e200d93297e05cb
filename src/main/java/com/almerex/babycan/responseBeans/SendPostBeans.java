/*
 * Groups a path, a type and a videopath; the constructor stores all three as given, null included.
 */
package com.almerex.babycan.responseBeans;

public class SendPostBeans {
    public String path;
    public String type;
    public String videopath;

    public SendPostBeans(String path, String type, String videopath) {
        this.path = path;
        this.type = type;
        this.videopath = videopath;
    }
}
