/*
 * Hosts the password-reset page and turns its final callback into a login. The token is taken from
 * the callback URL and saved in memory and preferences, then LoginByTokenRequest runs, and
 * notifyHttpFinished either sets the account and closes the screen or shows the error and stays
 * open.
 */
package tv.jaltetor.ui.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import tv.jaltetor.R;
import tv.jaltetor.asynctask.BaseHttpAsyncTask;
import tv.jaltetor.constants.Constants;
import tv.jaltetor.http.request.user.LoginByTokenRequest;
import tv.jaltetor.http.response.BaseHttpResponse;
import tv.jaltetor.http.response.user.LoginByTokenResponse;
import tv.jaltetor.manager.GlobalManager;
import tv.jaltetor.manager.SharePreferenceManager;
import tv.jaltetor.ui.activity.base.BaseActivity;
import tv.jaltetor.util.AndroidViewUtil;

/**
 * 找回密码: the site's password page in a WebView. At its end the page opens
 * URL_RETRIEVE_CALLBACK + token; the token is stored the way LoadingActivity restores it and the
 * user is logged in with it (LoginActivity closes itself on that success).
 */
public class RetrievePasswordActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_retrieve_password);

		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		WebView webView = (WebView) findViewById(R.id.wv_retrieve_password);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// This is a prefix match: the callback prefix followed by "abc" yields the token
				// "abc". Returning true keeps the WebView from loading the callback URL itself.
				// Any other URL returns false and loads normally.
				if (url.startsWith(Constants.URL_RETRIEVE_CALLBACK)) {
					loginByToken(url.substring(Constants.URL_RETRIEVE_CALLBACK.length()));
					return true;
				}
				return false;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Every page start shows the loading dialog and every page finish dismisses it, so
				// navigations within the site show it each time.
				showProgressDialog(getString(R.string.dialog_loading));
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				dismissProgressDialog();
			}
		});
		webView.loadUrl(Constants.URL_RETRIEVE_PASSWORD);
	}

	@Override
	public void onBackPressed() {
		finish();
		animationUpToDown();
	}

	@Override
	public void notifyHttpFinished(BaseHttpResponse baseHttpResponse) {
		super.notifyHttpFinished(baseHttpResponse);
		// Only non-service login replies are handled. There is no pending-request flag, so any
		// such reply that arrives while this screen is alive is treated as its own.
		if (baseHttpResponse instanceof LoginByTokenResponse
				&& !((LoginByTokenResponse) baseHttpResponse).isService()) {
			dismissProgressDialog();
			if (baseHttpResponse.getErrorId() == 0) {
				// The account is set only on success. A failed login still leaves the token that
				// loginByToken stored.
				GlobalManager.getInstance().setAccount(
						((LoginByTokenResponse) baseHttpResponse).getUser());
				finish();
				animationUpToDown();
			} else {
				AndroidViewUtil.showToast(this, baseHttpResponse.getErrorMessage());
			}
		}
	}

	private void loginByToken(String token) {
		// The token is stored before the request is built, and the request itself is created
		// without arguments.
		GlobalManager.getInstance().setUserToken(token);
		SharePreferenceManager.setUserToken(this, token);
		showProgressDialog(getString(R.string.dialog_loading));
		LoginByTokenRequest request = new LoginByTokenRequest();
		LoginByTokenResponse response = new LoginByTokenResponse(this, false);
		BaseHttpAsyncTask task = new BaseHttpAsyncTask(this, request, response);
		task.start();
	}
}
