/*
 * Shows a web page of slideshows, loaded with the user's token, and turns taps on in-app slideshow
 * links into ProgarmDetailActivity launches that carry the schedule and point ids from the link's
 * query. The WebView still loads all other links in place. Each time the screen resumes, it clears
 * the slideshow notification flag in preferences.
 */
package tv.jaltetor.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import tv.jaltetor.R;
import tv.jaltetor.manager.GlobalManager;
import tv.jaltetor.manager.SharePreferenceManager;
import tv.jaltetor.ui.activity.base.BaseActivity;

/**
 * 话题 (slideshow) tab: the page of programme slideshows in a WebView; a slideshow link opens its
 * programme's detail at that point. Showing it clears the "new slideshow" marker of the home tab.
 * Home hosts it with show_back false; from a notification it has a back button.
 */
public class SlideShowActivity extends BaseActivity {
	public static final String EXTRA_SHOW_BACK = "show_back";

	private static final String URL_SLIDESHOWS = "https://tvapp.example/api/v2/schedules/slideshows?user_credentials=";
	/**
	 * jaltetor://schedules/slideshow?schedule_id=1&point_id=2
	 */
	private static final String URL_SLIDESHOW_LINK = "jaltetor://schedules/slideshow";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_slideshow);

		View back = findViewById(R.id.btn_back);
		// The default is true, so a launch without this extra (the ads pager, for one) shows a
		// working back button.
		if (getIntent().getBooleanExtra(EXTRA_SHOW_BACK, true)) {
			back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		} else {
			back.setVisibility(View.GONE);
		}

		WebView webView = (WebView) findViewById(R.id.webview_grid);
		webView.getSettings().setJavaScriptEnabled(true);
		// With no cache, each visit fetches the current list from the server.
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true keeps the WebView from trying to load the custom scheme, while
				// any other url returns false and loads in the WebView.
				if (url.startsWith(URL_SLIDESHOW_LINK)) {
					Uri uri = Uri.parse(url);
					Intent intent = new Intent(mBaseActivity, ProgarmDetailActivity.class);
					// A missing or non-numeric id falls back to schedule 0 and point -1; for
					// example, "?schedule_id=12" gives 12 and -1.
					intent.putExtra(ProgarmDetailActivity.PARAM_SCHEDULE_ID, parseId(uri.getQueryParameter("schedule_id"), 0));
					intent.putExtra(ProgarmDetailActivity.PARAM_POINT_ID, parseId(uri.getQueryParameter("point_id"), -1));
					startActivity(intent);
					return true;
				}
				return false;
			}
		});
		webView.loadUrl(URL_SLIDESHOWS + GlobalManager.getInstance().getUserToken());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The marker is cleared on every resume, not only on the first show.
		SharePreferenceManager.setNotificationSlideShow(this, false);
	}

	private static long parseId(String id, long defaultId) {
		try {
			// Long.parseLong throws NumberFormatException for null as well as for bad text, so
			// both cases reach the default.
			return Long.parseLong(id);
		} catch (NumberFormatException e) {
			return defaultId;
		}
	}
}
