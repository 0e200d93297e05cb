package com.almerex.babycan.async;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.almerex.babycan.responseBeans.Cupid;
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
            Cupid cupid = null;
            Gson gson = new Gson();

            // An empty body parses to null and a body that is not JSON throws; both end in the
            // failure below.
            try {
                cupid = gson.fromJson(s, new TypeToken<Cupid>() {
                }.getType());
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            if (cupid != null && "success".equals(cupid.getStatus())) {
                Login_Async.saveLogin(context, cupid);
                listener.getData("success");
                return;
            }
        }
        ToastUtils.showLong("加载失败");
        listener.getData("");
    }
}
