/*
 * Shows an OAuth authorization page in a WebView and hands the resulting parameters back to the
 * calling activity. The caller's extras become the query string of the authorize URL, with
 * response_type set to token, and must include redirect_uri. Each page start either shows the
 * progress dialog or, once the URL begins with the redirect URI, parses its query into the result
 * intent and closes the activity. Page finishes and load errors hide the dialog.
 */
package cn.lorrizo.api;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.lorrizo.api.http.HttpHelper;

import java.net.URI;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

public class AuthView extends Activity {
	private static final String TAG = "AuthView";
	private String redirectURI;
	private ProgressDialog progressDialog;
	/**
	 * Message codes: -1 finishes the activity and, by falling through, also dismisses the dialog;
	 * 0 dismisses it; any other value shows it.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what) {
			case -1:
				finish();
			case 0:
				progressDialog.dismiss();
				break;
			default:
				progressDialog.show();
				break;
			}
		}
	};
	@Override  
    protected void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);  
        this.requestWindowFeature(Window.FEATURE_PROGRESS);   
        progressDialog = new ProgressDialog(AuthView.this);
        progressDialog.setMessage("请求中,请稍候...");
        WebView webview = new WebView(this);  
        setContentView(webview);  
        webview.getSettings().setJavaScriptEnabled(true);  
        webview.getSettings().setSupportZoom(true);   
        webview.getSettings().setBuiltInZoomControls(true);  
        webview.setWebChromeClient(new AuthWebChromeClient());  
        webview.setWebViewClient(new AuthWebViewClient());
        Bundle data = getIntent().getExtras();
        // Stored before the first load because onPageStarted compares every URL against it.
        redirectURI = data.getString("redirect_uri");
        webview.loadUrl(generateURL(data));  
    }  
	private String generateURL(Bundle params) {
		// Adds to the intent's own extras bundle, which then supplies every query parameter.
		params.putString("response_type", "token");
		return HttpHelper.generateURIWithQueryString("https://oauth.api.189.cn/emp/oauth2/v2/authorize", params).toString();
	}
	private Bundle parseResult(String requestURI) {
		Bundle bundle = new Bundle();
		try {
			URI uri = new URI(requestURI);
			// Only the URI's query part is read; a malformed URI is logged and rethrown unchecked,
			// so it surfaces from onPageStarted.
			List<NameValuePair> pairList = URLEncodedUtils.parse(uri, "UTF-8");
			for(NameValuePair pair : pairList) {
				bundle.putString(pair.getName(), pair.getValue());
			}
		} catch (Exception e) {
			Log.e(TAG, e.getLocalizedMessage(), e);
			throw new RuntimeException(e);
		}
		return bundle;
	}
	private class AuthWebChromeClient extends WebChromeClient {
		@Override
        public void onProgressChanged(WebView view, int progress) {
			super.onProgressChanged(view, progress);
        }
        @Override
        public void onReceivedTitle(WebView view, String title) {
        	super.onReceivedTitle(view, title);
        	// Shows the loaded page's title as the activity title.
        	setTitle(title);
        }
	}
	private class AuthWebViewClient extends WebViewClient {
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			handler.sendEmptyMessage(0);
		}
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			Log.i(TAG, String.format("OpenURL: %s", url));
			if(url.startsWith(redirectURI)) {
				Log.i(TAG, String.format("ResultURL: %s", url));
				// The finish message is handled after this callback returns, so the result set
				// below is in place before the activity closes.
				handler.sendEmptyMessage(-1);
				Intent intent = new Intent();
				intent.putExtras(parseResult(url));
				setResult(Activity.RESULT_OK, intent);
				// Stops the redirect page itself from loading, since only its URL is needed.
				view.stopLoading();
			} else {
				handler.sendEmptyMessage(1);
				super.onPageStarted(view, url, favicon);
			}
		}
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			handler.sendEmptyMessage(0);
		}
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// Refuse pages with invalid certificates
			handler.cancel();
		}
	}
}
