/*
 * Posts the form map in the background and, on the UI thread, parses the reply into a Cupid and
 * acts by the mode given at construction. Mode 0 checks the reply's flags in order (new user, sync
 * confirmation needed, child info needed) and reports the first one set; only when none is set
 * does it store the login. Mode 1 stores the login straight away. A status other than success
 * reports "fail", and a reply that cannot be parsed shows a toast and reports an empty string.
 * saveLogin is shared with CreateUserandChild2.
 */
package com.almerex.babycan.async;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.almerex.babycan.db.DbUtil;
import com.almerex.babycan.fragment.Fragment_home;
import com.almerex.babycan.fragment.Fragment_user;
import com.almerex.babycan.manager.UserManager;
import com.almerex.babycan.responseBeans.Children;
import com.almerex.babycan.responseBeans.Cupid;
import com.almerex.babycan.utilts.SPUtils;
import com.almerex.babycan.utilts.TimeUtiles;
import com.almerex.babycan.utilts.ToastUtils;

import java.util.Map;

public class Login_Async extends AsyncTask<String, Void, String> {

    DataListener listener;
    /**
     * 0 takes the flag-checking path and 1 stores the login at once; any other value gives no
     * callback on success.
     */
    private int type;
    private Map map;
    private Context context;

    public Login_Async(Context context, DataListener listener, Map map, int type) {
        this.context = context;
        this.listener = listener;
        this.map = map;
        this.type = type;

    }

    @Override
    protected String doInBackground(String... params) {

        Log.e("=====Login_Async=====", params[0]);
        return HttpClientHelper.doPostSubmit(params[0], map);
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        Log.e("====json===", "--->" + s);
        // No reply, an empty body or one that is not JSON leaves cupid null: the request failed.
        Cupid cupid = Cupid.getObject(s);
        if (cupid != null) {
            if ("success".equals(cupid.getStatus())) {

                switch (type) {

                    case 0:
                    {
                        // Flags are tested in this order, so a reply with isnewuser 1 and
                        // needchildinfo 1 reports only "isnewuser" and stores nothing.
                        if (cupid.getIsnewuser() == 1) {

                            listener.getData("isnewuser");

                        } else if (cupid.getNeedconfirmsync() == 1) {
                            // The listener runs before the user id is stored below, so at that
                            // moment UserManager still holds the old id.
                            listener.getData("needconfirmsync");         //同步配置确认
                            // With no user id yet, the reply's id becomes the current one;
                            // otherwise it is kept under existinguserid and the current id stays
                            // as is.
                            if (UserManager.getInstance().getUserId().equals("")) {
                                UserManager.getInstance().setUserId(cupid.getUserid());
                            } else {
                                SPUtils.putString("existinguserid", cupid.getUserid());
                            }

                        } else if (cupid.getNeedchildinfo() == 1) {
                            listener.getData("needchildinfo");              //补全宝宝信息
                        } else {
                            saveLogin(context, cupid);
                            listener.getData("success");
                        }
                        break;
                    }
                    case 1:
                    {
                        saveLogin(context, cupid);
                        listener.getData("success");

                        break;
                    }
                    default: {
                        break;
                    }

                }

            } else {
                // Nothing is stored when the status is not success.
                listener.getData("fail");

            }

        } else {
            ToastUtils.showLong("加载失败");
            listener.getData("");
        }
    }

    /**
     * Stores a successful login's reply: the children, tags and categories, the user, the current
     * child and the login state; then refreshes the user and home tabs.
     */
    static void saveLogin(Context context, Cupid cupid) {
        //删除数据
        DbUtil.deleteAllObj(context, Children.class);
        //插入数据
        DbUtil.saveOrUpdateAll(context, cupid.getChildren());
        // Children are cleared before saving, but tag categories and tags are saved or updated
        // over what is already stored.
        DbUtil.saveOrUpdateAll(context, cupid.getTagcategory());
        DbUtil.saveOrUpdateAll(context, cupid.getTags());

        UserManager.getInstance().setUserId(cupid.getUserid());
        UserManager.getInstance().setPhone(cupid.getPhone());
        UserManager.getInstance().setnickname(cupid.getNickname());
        UserManager.getInstance().setLastTime(TimeUtiles.getStringDate2());
        UserManager.getInstance().setCurrentchildid(cupid.getCurrentchildid());
        SPUtils.putString("currentchildnickname", cupid.getCurrentchildnickname());
        SPUtils.putString("currentchildbirthday", cupid.getCurrentchildbirthday());
        SPUtils.putString("currentchildgender", cupid.getCurrentchildgendar());
        SPUtils.putString("currentchildavatarurl", cupid.getCurrentchildavatarurl());
        // setLoginState runs after the user fields are stored; the tab refreshes follow and are
        // skipped for any tab with no live instance.
        UserManager.getInstance().setLoginState(context);
        if (Fragment_user.getInstance() != null) {
            Fragment_user.getInstance().refreshlist();
        }
        if (Fragment_home.getInstance() != null) {
            Fragment_home.getInstance().refresh();
        }
    }
}
