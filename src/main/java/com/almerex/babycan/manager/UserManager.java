/*
 * Holds the signed-in user's state as key/value preferences through SPUtils, and reads children
 * from the local database. A single instance is created lazily by getInstance. Most getters and
 * setters go straight to preferences, so every caller sees the same values. Marking login also
 * sends the push client-ID binding request. logout copies the first stored child into the
 * current-child keys, clears the children table, and refreshes the home and user screens.
 */
package com.almerex.babycan.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.almerex.babycan.R;
import com.almerex.babycan.application.BabyCanApplication;
import com.almerex.babycan.db.DbUtil;
import com.almerex.babycan.fragment.Fragment_home;
import com.almerex.babycan.fragment.Fragment_user;
import com.almerex.babycan.httpbabycan.HttpGetAPI;
import com.almerex.babycan.responseBeans.Children;
import com.almerex.babycan.utilts.SPUtils;
import com.almerex.babycan.utilts.ToastUtils;
import com.almerex.babycan.view.HomeTopView;

import java.util.List;

public class UserManager {
    private static UserManager instance;

    /**
     * The instance is created on the first call and reused after that.
     */
    public static UserManager getInstance() {
        if (instance == null) {
            instance = new UserManager();
        }
        return instance;
    }

    public void setUserId(String userId) {
        SPUtils.putString("UserId", userId);
    }

    public String getUserId() {
        return SPUtils.getString("UserId", "");
    }

    /**
     * 账户
     *
     * @return
     */
    public String getexistinguserid() {
        return SPUtils.getString("existinguserid", "");
    }

    public void setexistinguserid(String existinguserid) {
        SPUtils.putString("existinguserid", existinguserid);
    }

    /**
     * 昵称
     *
     * @return
     */
    public String getnickname() {
        return SPUtils.getString("nickname", "");
    }

    public void setnickname(String nickname) {
        SPUtils.putString("nickname", nickname);
    }

    public String getPhone() {
        return SPUtils.getString("phone", "");
    }

    public void setPhone(String phone) {
        SPUtils.putString("phone", phone);
    }

    /**
     * Besides setting the flag, each call sends the client-ID binding request, so calling it twice
     * posts twice.
     */
    public void setLoginState(Context cxt) {
        SPUtils.putBoolean("islogin", true);
        ClientIDBundleManager.clientBundle(cxt);
    }

    public boolean isLogin() {
        return SPUtils.getBoolean("islogin", false);
    }

    public void setFirstState() {
        SPUtils.putBoolean("isFirst", false);
    }

    /**
     * Reads true until setFirstState has run once.
     */
    public boolean isFirst() {
        return SPUtils.getBoolean("isFirst", true);
    }

    public String getCurrentchildid() {
        return SPUtils.getString("currentchildid", "");
    }

    public void setCurrentchildid(String currentchildid) {
        SPUtils.putString("currentchildid", currentchildid);
    }

    /**
     * The current child's name, birthday, gender and avatar have getters only; in this class they
     * are written only by logout.
     */
    public String getCurrentchildname() {
        return SPUtils.getString("currentchildnickname", "");
    }

    public String getCurrentchildbirthday() {
        return SPUtils.getString("currentchildbirthday", "");
    }

    public String getCurrentchildgender() {
        return SPUtils.getString("currentchildgender", "");
    }

    public String getCurrentchildavatarurl() {
        return SPUtils.getString("currentchildavatarurl", "");
    }

    public String getLastTime() {
        return SPUtils.getString("lasttime", "");
    }

    public void setLastTime(String lastTime) {
        SPUtils.putString("lasttime", lastTime);
    }

    public void logout(Context cxt) {
        SPUtils.putBoolean("islogin", false);
        List<Children> childrens = getChildrens(cxt);
        // Everything the current child needs is copied from the first stored child before the
        // children table is cleared two lines below, so these preferences keep a child after
        // logout. With no stored child (or a failed query) the current-child keys stay as they are.
        if (childrens != null && childrens.size() > 0) {
            setCurrentchildid("" + childrens.get(0).getChildid());
            SPUtils.putString("currentchildnickname", childrens.get(0).getNickname());
            SPUtils.putString("currentchildbirthday", childrens.get(0).getBirthday());
            SPUtils.putString("currentchildavatarurl", childrens.get(0).getAvatarurl());
            SPUtils.putString("currentchildgender", childrens.get(0).getGendar());
        }
        // The table is cleared after the copy above. Then the user screen's list reloads and, when
        // the home fragment exists, the home screen and its top view reload too, so they show the
        // change.
        DbUtil.deleteAllObj(cxt, Children.class);
        if (Fragment_user.getInstance() != null) {
            Fragment_user.getInstance().refreshlist();
        }
        if (Fragment_home.getInstance() != null) {
            Fragment_home.getInstance().refresh();
            HomeTopView.getInstance().initdata();
        }
    }

    public Children getChildren(Context cxt, String childid) {

        try {
            // A where clause with "==" selects the rows whose childid equals the argument, and the
            // first match is returned. null comes back when there is no match or when the query
            // throws DbException.
            List<Children> childrens = DbUtil.getDefaultDbUtils(cxt).findAll(Selector.from(Children.class).where("childid", "==", childid));
            if (childrens.size() > 0) {
                return childrens.get(0);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }

        return null;
    }

    public List<Children> getChildrens(Context cxt) {

        List<Children> childrens = null;
        try {
            // Returns every stored child, or null if the query throws.
            childrens = DbUtil.getDefaultDbUtils(cxt).findAll(Children.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return childrens;
    }

    public List<Children> getChildrens(Context cxt, String childid) {

        List<Children> childrens = null;
        try {
            // Returns every child except the one with the given ID, or null on DbException.
            childrens = DbUtil.getDefaultDbUtils(cxt).findAll(Selector.from(Children.class).where("childid", "!=", childid));
        } catch (DbException e) {
            e.printStackTrace();
        }

        return childrens;
    }

    public String getClientID() {
        return SPUtils.getString("ClientID", "");
    }


    /**
     * 是否有未查看过的消息
     *
     * @param cxt
     */
    public void isRead(Context cxt, final Handler handler) {
        // The reply body must be a plain integer, because it becomes arg1 of a message with what
        // 4001. A non-numeric body makes parseInt throw NumberFormatException inside the callback.
        // A network failure only shows a short toast and sends no message.
        HttpGetAPI.getUnreadNotif(getUserId(), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Message msg = new Message();
                msg.what = 4001;
                msg.arg1 = Integer.parseInt(responseInfo.result);
                handler.sendMessage(msg);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                ToastUtils.showShort(R.string.noNetwork);
            }
        });
    }


    /**
     * 存储当前app版本
     *
     * @param cxt
     */
    public void saveVersionName(Context cxt) {
        // Stores the version name the running app reports; getVersionName below returns the value
        // last stored here.
        SPUtils.putString("VersionName", BabyCanApplication.getInstance().getVersionName(cxt));
    }

    /**
     * 取当前app版本
     */
    public String getVersionName() {

        return SPUtils.getString("VersionName"
                , "");
    }
}
