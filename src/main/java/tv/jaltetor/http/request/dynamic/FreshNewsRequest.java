/*
 * Builds a GET on "/feeds" with filter 2 and the user token. The constructor taking olderTime also
 * sends it as "older_than".
 */
package tv.jaltetor.http.request.dynamic;

import tv.jaltetor.http.request.BaseHttpRequest;
import tv.jaltetor.manager.GlobalManager;

public class FreshNewsRequest extends BaseHttpRequest {
	private static final String URL_FRESH_NEWS = "/feeds";
	private static final String KEY_TOKEN = "user_credentials";
	private static final String KEY_FILTER = "filter";
	private static final String KEY_OLDER_THAN = "older_than";

	public FreshNewsRequest() {
		mUrl = URL_FRESH_NEWS;
		GlobalManager globalManager = GlobalManager.getInstance();
		mParams.put(KEY_TOKEN, globalManager.getUserToken() + "");
		// 2 + "" yields the string "2". FriendDynamicRequest sends "1" to a near-identical path,
		// so the filter value is what separates the two lists.
		mParams.put(KEY_FILTER, 2 + "");
		mRequestMethod = REQUEST_METHOD_GET;
	}

	public FreshNewsRequest(long olderTime) {
		mUrl = URL_FRESH_NEWS;
		GlobalManager globalManager = GlobalManager.getInstance();
		mParams.put(KEY_TOKEN, globalManager.getUserToken() + "");
		mParams.put(KEY_FILTER, 2 + "");
		mParams.put(KEY_OLDER_THAN, olderTime + "");
		mRequestMethod = REQUEST_METHOD_GET;
	}
}
