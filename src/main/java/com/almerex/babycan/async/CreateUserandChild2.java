package com.almerex.babycan.async;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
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

/**
 * Same flow as CreateUserandChild, but it also marks the user logged in and skips the analytics
 * events.
 */
public class CreateUserandChild2 extends AsyncTask<String, Void, String> {

    DataListener listener;
    private Map map;
    private Context context;

    public CreateUserandChild2(Context context, DataListener listener, Map map) {
        this.context = context;
        this.listener = listener;
        this.map = map;

    }

    @Override
    protected String doInBackground(String... params) {
        String s = HttpClientHelper.doPostSubmit(params[0], map);

        return s;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        Log.e("====json===", "--->" + s);
        if (s != null) {
            Cupid cupid = new Cupid();
            Gson gson = new Gson();

            // An empty body parses to null and the status check would then throw.
            cupid = gson.fromJson(s, new TypeToken<Cupid>() {
            }.getType());
            if ("success".equals(cupid.getStatus())) {
                //删除数据
                    DbUtil.deleteAllObj2(context, Children.class);
                //插入数据
                DbUtil.saveOrUpdateAll(context, cupid.getChildren());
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
                // Login state is set after the user fields so that anything reading it sees the
                // new user id.
                UserManager.getInstance().setLoginState(context);
                if (Fragment_user.getInstance() != null) {
                    Fragment_user.getInstance().refreshlist();
                }
                if (Fragment_home.getInstance() != null) {
                    Fragment_home.getInstance().refresh();
                }
                listener.getData("success");
                return;
            }
        }
        ToastUtils.showLong("加载失败");
        listener.getData("");
    }
}
