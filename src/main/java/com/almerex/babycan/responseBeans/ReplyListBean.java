/*
 * Holds a list of Post under reply, null until set.
 */
package com.almerex.babycan.responseBeans;

import java.util.List;

public class ReplyListBean {
    List<Post> reply;

    public List<Post> getReply() {
        return reply;
    }

    public void setReply(List<Post> reply) {
        this.reply = reply;
    }
}
