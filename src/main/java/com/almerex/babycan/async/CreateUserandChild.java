/*
 * Posts the form map in the background and, on the UI thread, parses the reply into a Cupid. On
 * success it replaces the stored children with the reply's, saves tag categories and tags, stores
 * the user and current child, refreshes the user and home tabs, logs analytics events and tells
 * the listener "success". Any other outcome shows a toast and gives the listener an empty string.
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
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

public class CreateUserandChild extends AsyncTask<String, Void, String> {

    DataListener listener;
    private Map map;
    private Context context;

    public CreateUserandChild(Context context, DataListener listener, Map map) {
        this.context = context;
        this.listener = listener;
        this.map = map;

    }

    @Override
    protected String doInBackground(String... params) {
        return HttpClientHelper.doPostSubmit(params[0], map);
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        Log.e("====json===", "--->" + s);


    if (s != null) {
        // An empty body or one that is not JSON gives null, and ends in the failure below.
        Cupid cupid = Cupid.getObject(s);
        Log.e("====json===", "--->"+"我解析好了");
        if (cupid != null && "success".equals(cupid.getStatus())) {
             //删除数据
                DbUtil.deleteAllObj(context, Children.class);
                //插入数据
                DbUtil.saveOrUpdateAll(context, cupid.getChildren());
                // Children are cleared first, but tag categories and tags are saved or updated
                // over what is already stored.
                DbUtil.saveOrUpdateAll(context, cupid.getTagcategory());
                DbUtil.saveOrUpdateAll(context, cupid.getTags());


                // This path stores the user fields but does not call setLoginState, which
                // Login_Async.saveLogin does.
                UserManager.getInstance().setUserId(cupid.getUserid());
                UserManager.getInstance().setPhone(cupid.getPhone());
                UserManager.getInstance().setnickname(cupid.getNickname());
                UserManager.getInstance().setLastTime(TimeUtiles.getStringDate2());
                UserManager.getInstance().setCurrentchildid(cupid.getCurrentchildid());
                // The current child's display fields go to shared preferences under fixed keys,
                // not to the database.
                SPUtils.putString("currentchildnickname", cupid.getCurrentchildnickname());
                SPUtils.putString("currentchildbirthday", cupid.getCurrentchildbirthday());
                SPUtils.putString("currentchildgender", cupid.getCurrentchildgendar());
                SPUtils.putString("currentchildavatarurl", cupid.getCurrentchildavatarurl());
                if (Fragment_user.getInstance() != null) {
                    Fragment_user.getInstance().refreshlist();
                }
                if (Fragment_home.getInstance() != null) {
                    Fragment_home.getInstance().refresh();
                }
                //友盟统计
                MobclickAgent.onEvent(context, "setBabyName");
                // The name and birthday events are both sent on every success, whatever the reply
                // held.
                MobclickAgent.onEvent(context, "setBabayBirthday");
                // Only "Male" counts as a boy; any other value, null included, logs the girl
                // event.
                if("Male".equals(cupid.getCurrentchildgendar())) {
                    MobclickAgent.onEvent(context, "setBabyBoy");
                }else{
                    MobclickAgent.onEvent(context, "setBabyGirl");
                }
                listener.getData("success");
                // Returning here keeps the failure toast below for the parse or status failure
                // cases only.
                return;
        }
    }
        // On a null or refused reply the listener gets an empty string.
        ToastUtils.showLong("加载失败");
        listener.getData("");
}
}
