/*
 * Single-column table ReplyPostBeans keyed by a String postid that the caller must set, since
 * NoAutoIncrement stops the database from generating it.
 */
package com.almerex.babycan.responseBeans;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;

@Table(name = "ReplyPostBeans")
public class ReplyPostBeans {

    @Id(column = "postid")
    @NoAutoIncrement
    private String postid;

    public String getPostid() {
        return postid;
    }

    public void setPostid(String postid) {
        this.postid = postid;
    }
}
