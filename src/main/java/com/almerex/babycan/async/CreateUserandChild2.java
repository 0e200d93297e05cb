/*
 * Posts the form map in the background and, on the UI thread, parses the reply into a Cupid. On
 * success it stores the whole login through Login_Async.saveLogin and reports "success"; otherwise
 * it shows a toast and reports an empty string.
 */
package com.almerex.babycan.async;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.almerex.babycan.responseBeans.Cupid;
import com.almerex.babycan.utilts.ToastUtils;

import java.util.Map;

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
        return HttpClientHelper.doPostSubmit(params[0], map);
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        Log.e("====json===", "--->" + s);
        // No reply, an empty body or one that is not JSON gives null, and ends in the failure below.
        Cupid cupid = Cupid.getObject(s);
        if (cupid != null && "success".equals(cupid.getStatus())) {
            // Shares the storing and tab refresh with Login_Async, including setting the login
            // state.
            Login_Async.saveLogin(context, cupid);
            listener.getData("success");
            return;
        }
        ToastUtils.showLong("加载失败");
        listener.getData("");
    }
}
