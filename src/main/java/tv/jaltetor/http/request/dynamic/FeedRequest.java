/*
 * Builds a GET for a single feed by appending the id to the path, so 7 gives "/feeds/7", with the
 * user token as a parameter.
 */
package tv.jaltetor.http.request.dynamic;

import tv.jaltetor.http.request.BaseHttpRequest;
import tv.jaltetor.manager.GlobalManager;

public class FeedRequest extends BaseHttpRequest {
	private static final String URL_FEED = "/feeds/";
	private static final String KEY_TOKEN = "user_credentials";

	public FeedRequest(long id) {
		mUrl = URL_FEED + id;
		GlobalManager globalManager = GlobalManager.getInstance();
		mParams.put(KEY_TOKEN, globalManager.getUserToken() + "");

		mRequestMethod = REQUEST_METHOD_GET;
	}
}
