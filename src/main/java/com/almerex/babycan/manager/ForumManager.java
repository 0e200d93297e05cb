/*
 * Keeps the three feed lists (all, serum and topic fragments) in step with each other. initDate
 * fetches the forum list, stores it in the local database and signals a Handler. refreshLike and
 * refreshComment patch a count in the list the user acted on and redraw all three lists. refresh
 * reloads data from the server, fully reloading the originating list and resetting the position of
 * the others. Type 1, 2 and 3 select the all, serum and topic fragments; each fragment is reached
 * through its static getInstance, and a null instance is skipped.
 */
package com.almerex.babycan.manager;

import android.content.Context;
import android.os.Handler;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.almerex.babycan.R;
import com.almerex.babycan.db.DbUtil;
import com.almerex.babycan.fragment.AllFeedFragment;
import com.almerex.babycan.fragment.NewFeedFragment;
import com.almerex.babycan.fragment.SerumFeedFragment;
import com.almerex.babycan.httpbabycan.HttpGetAPI;
import com.almerex.babycan.responseBeans.ForumListBean;
import com.almerex.babycan.utilts.ToastUtils;

import java.util.List;

public class ForumManager {


    /**
     * 请求网络
     */
    public static void initDate(final Handler handler, final Context context, final int type) {

        String userId = UserManager.getInstance().getUserId();
        // The request is asynchronous, so this method returns before the response, and context and
        // handler are used later inside the callback.
        HttpGetAPI.getForumList(userId, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtils.i("log==" + responseInfo.result);
                List<ForumListBean> list = ForumListBean.getList(responseInfo.result);
                // A null or empty parse result neither touches the database nor sends a message,
                // so the caller's handler hears nothing in that case; on network failure it also
                // hears nothing, and only the toast appears.
                if (list != null && list.size() > 0) {
                    DbUtil.saveOrUpdateAll(context, list);
                    // The type argument doubles as the message's what code, so the receiving
                    // handler can branch on which feed asked.
                    handler.sendEmptyMessage(type);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                ToastUtils.showLong(R.string.noNetwork);
            }
        });

    }

    /**
     * 刷新界面点赞本地数据 不请求网络
     *
     * @param position
     * @param number
     * @param type
     */
    public static void refreshLike(int position, int number, int type) {

        // Only the list matching type has its likecount changed, and the other two are just
        // redrawn. number is added, so 1 turns a count of 5 into 6 and -1 turns it back to 5.
        // position must index that fragment's adapter list, or get throws
        // IndexOutOfBoundsException. No network request is made, and a type outside 1 to 3 does
        // nothing.
        if (1 == type) {
            //全部
            if (AllFeedFragment.getInstance() != null) {
                //更新点赞数
                AllFeedFragment.getInstance().adapter.getList().get(position).likecount += number;
                AllFeedFragment.getInstance().adapter.notifyDataSetChanged();
            }
            //血清
            if (SerumFeedFragment.getInstance() != null) {
                SerumFeedFragment.getInstance().adapter.notifyDataSetChanged();
            }
            //话题
            if (NewFeedFragment.getInstance() != null) {
                NewFeedFragment.getInstance().adapter.notifyDataSetChanged();
            }
        } else if (2 == type) {
            //血清
            if (SerumFeedFragment.getInstance() != null) {
                //更新点赞数
                SerumFeedFragment.getInstance().adapter.getList().get(position).likecount += number;
                SerumFeedFragment.getInstance().adapter.notifyDataSetChanged();
            }
            //话题
            if (NewFeedFragment.getInstance() != null) {
                NewFeedFragment.getInstance().adapter.notifyDataSetChanged();
            }
            //全部
            if (AllFeedFragment.getInstance() != null) {
                AllFeedFragment.getInstance().adapter.notifyDataSetChanged();
            }
        } else if (3 == type) {
            //话题
            if (NewFeedFragment.getInstance() != null) {
                //更新点赞数
                NewFeedFragment.getInstance().adapter.getList().get(position).likecount += number;
                NewFeedFragment.getInstance().adapter.notifyDataSetChanged();
            }
            //血清
            if (SerumFeedFragment.getInstance() != null) {
                SerumFeedFragment.getInstance().adapter.notifyDataSetChanged();
            }
            //全部
            if (AllFeedFragment.getInstance() != null) {
                AllFeedFragment.getInstance().adapter.notifyDataSetChanged();
            }
        }


    }

    /**
     * Applies the same local patch as refreshLike, but to commentcount, then calls refresh(type),
     * which also reloads the feeds from the server. An unknown type does neither step.
     */
    public static void refreshComment(int position, int number, int type) {
        if (1 == type) {
            //全部
            if (AllFeedFragment.getInstance() != null) {
                //更新评论数
                AllFeedFragment.getInstance().adapter.getList().get(position).commentcount += number;
                AllFeedFragment.getInstance().adapter.notifyDataSetChanged();
            }
            refresh(type);
        } else if (2 == type) {
            //血清
            if (SerumFeedFragment.getInstance() != null) {
                //更新评论数
                SerumFeedFragment.getInstance().adapter.getList().get(position).commentcount += number;
                SerumFeedFragment.getInstance().adapter.notifyDataSetChanged();
            }
            refresh(type);
        } else if (3 == type) {
            //话题
            if (NewFeedFragment.getInstance() != null) {
                //更新评论数
                NewFeedFragment.getInstance().adapter.getList().get(position).commentcount += number;
                NewFeedFragment.getInstance().adapter.notifyDataSetChanged();
            }
            refresh(type);
        }
    }

    /**
     * 刷新界面 请求网络
     *
     * @param type
     */
    public static void refresh(int type) {
        // The fragment matching type gets initDate and refresh set to true, while each other live
        // fragment has postion reset to 0 and getDataMessage called. The all feed is the only one
        // that takes an argument of 0 for initDate and getDataMessage; the other two take no
        // argument for initDate and 1 for getDataMessage.
        if (1 == type) {
            //刷新 全部$
            if (AllFeedFragment.getInstance() != null) {
                AllFeedFragment.getInstance().initDate(0);
                AllFeedFragment.getInstance().refresh = true;
            }
            //刷新血清
            if (SerumFeedFragment.getInstance() != null) {
                SerumFeedFragment.getInstance().postion = 0;
                SerumFeedFragment.getInstance().getDataMessage(1);
            }
            //话题
            if (NewFeedFragment.getInstance() != null) {
                NewFeedFragment.getInstance().postion = 0;
                NewFeedFragment.getInstance().getDataMessage(1);
            }
        } else if (2 == type) {
            //刷新血清
            if (SerumFeedFragment.getInstance() != null) {
                SerumFeedFragment.getInstance().initDate();
                SerumFeedFragment.getInstance().refresh = true;
            }
            //刷新 全部$
            if (AllFeedFragment.getInstance() != null) {
                AllFeedFragment.getInstance().postion = 0;
                AllFeedFragment.getInstance().getDataMessage(0);
            }
            //刷新 话题
            if (NewFeedFragment.getInstance() != null) {
                NewFeedFragment.getInstance().postion = 0;
                NewFeedFragment.getInstance().getDataMessage(1);
            }
        } else if (3 == type) {
            //刷新 话题
            if (NewFeedFragment.getInstance() != null) {
                NewFeedFragment.getInstance().initDate();
                NewFeedFragment.getInstance().refresh = true;
            }
            //全部$
            if (AllFeedFragment.getInstance() != null) {
                AllFeedFragment.getInstance().postion = 0;
                AllFeedFragment.getInstance().getDataMessage(0);
            }
            //血清
            if (SerumFeedFragment.getInstance() != null) {
                SerumFeedFragment.getInstance().postion = 0;
                SerumFeedFragment.getInstance().getDataMessage(1);
            }
        }
    }

}
