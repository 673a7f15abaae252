/*
 * Builds a GET on "/feeds/" with filter "1" and the user token. The one-argument form adds start
 * as "older_than".
 */
package tv.jaltetor.http.request.dynamic;

import tv.jaltetor.http.request.BaseHttpRequest;
import tv.jaltetor.manager.GlobalManager;

public class FriendDynamicRequest extends BaseHttpRequest {
	private static final String URL_FRIEND_DYNAMIC = "/feeds/";
	private static final String KEY_TOKEN = "user_credentials";
	private static final String KEY_OLD_THAN = "older_than";
	private static final String KEY_FILTER = "filter";

	public FriendDynamicRequest(long start) {
		mUrl = URL_FRIEND_DYNAMIC;
		GlobalManager globalManager = GlobalManager.getInstance();
		mParams.put(KEY_TOKEN, globalManager.getUserToken() + "");
		// start is sent as the "older_than" value, not as a numeric offset. The no-argument
		// constructor leaves the key out entirely.
		mParams.put(KEY_OLD_THAN, start + "");
		mParams.put(KEY_FILTER, "1");
		mRequestMethod = REQUEST_METHOD_GET;
	}

	public FriendDynamicRequest() {
		mUrl = URL_FRIEND_DYNAMIC;
		GlobalManager globalManager = GlobalManager.getInstance();
		mParams.put(KEY_TOKEN, globalManager.getUserToken() + "");
		mParams.put(KEY_FILTER, "1");
		mRequestMethod = REQUEST_METHOD_GET;
	}
}
