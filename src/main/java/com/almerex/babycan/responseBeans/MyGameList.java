/*
 * Single-column table MyGameList whose key contentid is supplied by the caller, not generated,
 * because of NoAutoIncrement; an unset instance has contentid 0.
 */
package com.almerex.babycan.responseBeans;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;

@Table(name = "MyGameList")
public class MyGameList {

    @Id(column = "contentid")
    @NoAutoIncrement
    private long contentid;

    public long getContentid() {
        return contentid;
    }

    public void setContentid(long contentid) {
        this.contentid = contentid;
    }
}
