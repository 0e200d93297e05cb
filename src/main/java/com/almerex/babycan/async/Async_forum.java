/*
 * Posts the form map to a URL in the background, then parses the reply as JSON on the UI thread
 * and routes it by the request code given at construction. Most codes pass a fixed marker or a
 * reply field to the listener only when status is "success", and some also pass the server message
 * when status is anything else. A login (1004) also marks the user as logged in and refreshes the
 * user and home tabs where they exist. A null reply shows a toast instead, and a parse error only
 * prints its trace, so the listener is then not called.
 */
package com.almerex.babycan.async;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.almerex.babycan.fragment.Fragment_home;
import com.almerex.babycan.fragment.Fragment_user;
import com.almerex.babycan.manager.UserManager;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Async_forum extends AsyncTask<String, Void, String> {

    DataListener listener;
    /**
     * Request code that picks the reply branch below; a code with no case gets no callback.
     */
    private int type;
    /**
     * Form fields sent as the POST body.
     */
    private Map map;
    private Context context;

    public Async_forum(Context context, DataListener listener, Map map, int type) {
        this.context = context;
        this.listener = listener;
        this.map = map;
        this.type = type;
    }

    @Override
    protected String doInBackground(String... params) {
        // Only params[0], the URL, is read; the body comes from map.
        return HttpClientHelper.doPostSubmit(params[0], map);
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        Log.e("====json===", "--->" + s);
        if (s != null) {
            try {
                JSONObject jsonObject = new JSONObject(s);

                // Example: type 1003 with {"status":"success","captcha":"1234"} passes "1234" to
                // the listener, while status "fail" leaves the listener uncalled.
                switch (type) {
                    case 1003:  //获取验证码
                    {
                        if ("success".equals(jsonObject.getString("status"))) {
                            listener.getData(jsonObject.getString("captcha"));

                        }
                        break;
                    }

                    case 1004:  //登陆验证
                    {
                        if ("success".equals(jsonObject.getString("status"))) {

                            // Sets the login state, then refreshes whichever tabs have a live
                            // instance, and only then reports success.
                            UserManager.getInstance().setLoginState(context);

                            if (Fragment_user.getInstance() != null) {
                                Fragment_user.getInstance().refreshlist();
                            }
                            if (Fragment_home.getInstance() != null) {
                                Fragment_home.getInstance().refresh();
                            }
                            listener.getData("success");
                        }
                        break;
                    }
                    case 1008:  //上传用户头像
                    {
                        if ("success".equals(jsonObject.getString("status"))) {

                            MobclickAgent.onEvent(context, "uploadedHeader");
                            listener.getData("success_userava");
                        } else {
                            // getString throws when message is absent, which drops into the catch
                            // and skips the listener; the same holds for 1013 and 1007.
                            listener.getData(jsonObject.getString("message"));
                        }
                        break;
                    }
                    case 1013:  //上传儿童头像
                    {
                        if ("success".equals(jsonObject.getString("status"))) {

                            listener.getData("success_childava");
                        } else {
                            listener.getData(jsonObject.getString("message"));
                        }
                        break;
                    }
                    case 1001:
                    {
                        if ("success".equals(jsonObject.getString("status"))) {
                            listener.getData("success");
                        }
                        break;
                    }
                    case 1000:
                    {
                        if ("success".equals(jsonObject.getString("status"))) {
                            listener.getData("success");
                        }
                        break;
                    }
                    case 1005:
                    {
                        if ("success".equals(jsonObject.getString("status"))) {
                            // optString gives an empty string when responsecode is missing, so the
                            // listener can receive "".
                            listener.getData(jsonObject.optString("responsecode"));

                        }
                        break;
                    }
                    case 1006:  //查询用户昵称
                    {
                        if ("success".equals(jsonObject.getString("status"))) {
                            String checknickname = jsonObject.optString("responsecode");
                            Log.e("checknick", checknickname);
                            listener.getData(checknickname);

                        }
                        break;
                    }
                    case 1014:  //测试
                    {
                        // Only logs the raw reply; the listener is not called for this code.
                        Log.e("tag", "tag" + s);

                        break;

                    }

                    case 1007: {
                        if ("success".equals(jsonObject.getString("status"))) {
                            listener.getData("success");
                        } else {
                            listener.getData(jsonObject.getString("message"));
                        }
                        break;
                    }

                }
            } catch (JSONException e) {
                // A non-JSON reply or one without a status field ends here with no callback.
                e.printStackTrace();
            }
        } else {
            // A null reply shows a toast and gives the listener nothing.
            Toast.makeText(context, "数据获取失败", Toast.LENGTH_SHORT).show();

        }
    }
}
