/*
 * Holds message, scoregain and status strings plus a post list of ForumListBean.
 */
package com.almerex.babycan.responseBeans;

import java.util.List;

public class SendPostSuccessResponse {

    public String message;
    public String scoregain;
    public String status;

    public List<ForumListBean> post;

}
