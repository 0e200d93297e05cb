/*
 * Runs cached forum-post queries and writes against the default DbUtil database, one static call
 * per operation. Each finder sorts descending by a time column, since xUtils orderBy with true
 * means descending, and limits the rows it returns. Each finder prints any DbException and returns
 * null, so callers must handle a null list.
 */
package com.almerex.babycan.db;

import android.content.Context;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.almerex.babycan.responseBeans.ForumListBean;

import java.util.List;

public class ForumDBManager {

    /**
     * Returns pages of 15 unpinned posts, newest reply first. For example, page 2 skips 30 rows
     * and returns rows 31 to 45.
     */
    public static List<ForumListBean> findAllList(Context context, int position) {
        List<ForumListBean> lists = null;
        try {
            lists = DbUtil.getDefaultDbUtils(context).findAll(
                    Selector.from(ForumListBean.class).where("istop", "!=", "1").orderBy("replied_at", true).limit(15).offset(position * 15));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return lists;
    }

    /**
     * Returns up to 15 posts with isessence 1, newest first, after skipping exactly position rows,
     * so position 3 starts at row 4.
     */
    public static List<ForumListBean> findSerumList(Context context, int position) {
        List<ForumListBean> lists = null;
        try {
            lists = DbUtil.getDefaultDbUtils(context).findAll(
                    Selector.from(ForumListBean.class).where("isessence", "==", "1").orderBy("created_at", true).limit(15).offset(position));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return lists;
    }

    /**
     * Returns at most three pinned posts, always starting from the first row.
     */
    public static List<ForumListBean> findTopList(Context context) {
        List<ForumListBean> lists = null;
        try {
            lists = DbUtil.getDefaultDbUtils(context).findAll(
                    Selector.from(ForumListBean.class).where("istop", "==", "1").orderBy("created_at", true).limit(3).offset(0));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return lists;
    }

    /**
     * Returns pages of 15 taken from all posts, pinned or not, newest created first.
     */
    public static List<ForumListBean> findDesList(Context context, int postion) {
        List<ForumListBean> lists = null;
        try {
            lists = DbUtil.getDefaultDbUtils(context).findAll(
                    Selector.from(ForumListBean.class).orderBy("created_at", true).limit(15).offset(postion * 15));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return lists;
    }

    public static void updateObject(Context context, ForumListBean forumListBean) {
        try {
            // saveOrUpdate writes the bean as a new row or over its stored row. Any error is only
            // printed.
            DbUtil.getDefaultDbUtils(context).saveOrUpdate(forumListBean);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}
