/*
 * Single-column table MyPostList keyed by a caller-supplied long postid; unlike ReplyPostBeans,
 * which keys on a String postid, the id here is numeric and defaults to 0.
 */
package com.almerex.babycan.responseBeans;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;

@Table(name = "MyPostList")
public class MyPostList{

    @Id(column = "postid")
    @NoAutoIncrement
    private long postid;

    public long getPostid() {
        return postid;
    }

    public void setPostid(long postid) {
        this.postid = postid;
    }
}
