/*
 * Fetches the text at a URL off the main thread and, back on the UI thread, hands any non-null
 * body to the listener; a null result is only logged.
 */
package com.almerex.babycan.async;

import android.os.AsyncTask;
import android.util.Log;
import android.webkit.WebView;

public class AsyncForJSON extends AsyncTask<String, Void, String> {

    private WebView webview;
    DataListener listener;
    public AsyncForJSON(WebView webview, DataListener listener) {
        this.webview = webview;
        this.listener = listener;
    }

    @Override
    protected String doInBackground(String... params) {
        // Only the first argument is read, as the URL.
        return HttpClientHelper.loadTextFromURL(params[0]);
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);

        if (s != null) {
            listener.getData(s);

        } else {

            Log.i("=====tag====", "======long===000000000000000000000=");
        }
    }

}
