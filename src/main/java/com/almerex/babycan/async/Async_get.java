/*
 * Sends a GET for a URL with a user id in the background and, on the UI thread, passes the raw
 * reply unparsed to the listener for codes 1002 and 1009 to 1012. Any other code, or a null reply,
 * gives no callback.
 */
package com.almerex.babycan.async;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

public class Async_get extends AsyncTask<String, Void, String> {

    DataListener listener;
    private int type;
    private Context context;
    /**
     * User id handed to the GET helper together with the URL.
     */
    private String userid;

    public Async_get(Context context, DataListener listener, String userid, int type) {
        this.context = context;
        this.listener = listener;
        this.type = type;
        this.userid = userid;
    }

    @Override
    protected String doInBackground(String... params) {

        Log.e("=====Login_Async=====", params[0]);
        return HttpClientHelper.doGetSubmit(params[0], userid);
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        Log.e("====json===", "--->" + s);
        if (s != null) {


            // Every listed code does the same thing; the switch only filters which codes report.
            switch (type) {
                case 1002:
                {
                    listener.getData(s);
                    break;
                }

                case 1009:
                {
                    listener.getData(s);
                    break;

                }
                case 1010:
                {
                    listener.getData(s);
                    break;


                }
                case 1011:
                {
                    listener.getData(s);
                    break;


                }
                case 1012:
                {
                    listener.getData(s);
                    break;


                }
                default:
                    break;
            }
        }
    }
}
