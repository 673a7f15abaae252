package tv.jaltetor.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import tv.jaltetor.R;
import tv.jaltetor.data.entity.user.Provider;
import tv.jaltetor.manager.BroadcastReceiveManager;
import tv.jaltetor.ui.activity.base.BaseActivity;
import tv.jaltetor.util.StringUtil;

/**
 * 新浪微博授权: the Weibo OAuth2 page in a WebView. When the page redirects to SINA_REDIRECT_URL
 * with the token in the fragment, the String[5] {token, "", uid, expiresIn, "tsina"} goes out as
 * broadcast_login_weibo (is_weibo_login) or broadcast_bind_weibo, which every live
 * BaseWeiboActivity turns into a request.
 */
public class SinaActivity extends BaseActivity {
	public static final String EXTRA_IS_WEIBO_LOGIN = "is_weibo_login";

	public static final String SINA_KEY = "YOUR_SINA_APP_KEY";
	public static final String SINA_REDIRECT_URL = "http://watchsite.example/sina/callback";
	private static final String SINA_AUTHORIZE_URL = "https://api.weibo.com/oauth2/authorize?display=mobile&response_type=token";

	private boolean mIsWeiboLogin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sina);
		mIsWeiboLogin = getIntent().getBooleanExtra(EXTRA_IS_WEIBO_LOGIN, false);

		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		WebView webView = (WebView) findViewById(R.id.wv);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new SinaWebViewClient());
		webView.loadUrl(SINA_AUTHORIZE_URL + "&client_id=" + SINA_KEY
				+ "&redirect_uri=" + Uri.encode(SINA_REDIRECT_URL));
	}

	class SinaWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return handleRedirect(url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			if (handleRedirect(url)) {
				view.stopLoading();
				return;
			}
			showProgressDialog(getString(R.string.dialog_loading));
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			dismissProgressDialog();
			super.onPageFinished(view, url);
		}
	}

	/**
	 * The token comes back as SINA_REDIRECT_URL#access_token=..&expires_in=..&uid=.. (or an
	 * error parameter when the user refused).
	 */
	private boolean handleRedirect(String url) {
		if (url == null || !url.startsWith(SINA_REDIRECT_URL)) {
			return false;
		}
		// shouldOverrideUrlLoading and onPageStarted may both see the redirect: answer it once
		if (isFinishing()) {
			return true;
		}
		Uri uri = Uri.parse(url.replace('#', url.indexOf('?') == -1 ? '?' : '&'));
		String token = uri.getQueryParameter("access_token");
		if (!StringUtil.isEmpty(token)) {
			String[] weibo = { token, "", uri.getQueryParameter("uid"),
					uri.getQueryParameter("expires_in"), Provider.SINA_PROVIDER_NAME };
			Intent intent;
			if (mIsWeiboLogin) {
				intent = new Intent(BroadcastReceiveManager.ACTION_LOGIN_WEIBO);
				intent.putExtra(BroadcastReceiveManager.EXTRA_LOGIN_WEIBO, weibo);
			} else {
				intent = new Intent(BroadcastReceiveManager.ACTION_BIND_WEIBO);
				intent.putExtra(BroadcastReceiveManager.EXTRA_BIND_WEIBO, weibo);
			}
			intent.setPackage(getPackageName());
			sendBroadcast(intent);
		}
		dismissProgressDialog();
		finish();
		return true;
	}
}
