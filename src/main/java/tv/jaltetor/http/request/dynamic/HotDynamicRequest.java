/*
 * Builds a GET on "/feeds/hot" that sends no user token, unlike most of its siblings. The
 * one-argument form adds start as "older_than".
 */
package tv.jaltetor.http.request.dynamic;

import tv.jaltetor.http.request.BaseHttpRequest;

public class HotDynamicRequest extends BaseHttpRequest {
	private static final String URL_HOT_DYNAMIC = "/feeds/hot";
	private static final String KEY_OLD_THAN = "older_than";

	public HotDynamicRequest(long start) {
		mUrl = URL_HOT_DYNAMIC;
		mParams.put(KEY_OLD_THAN, start + "");
		mRequestMethod = REQUEST_METHOD_GET;
	}

	public HotDynamicRequest() {
		mUrl = URL_HOT_DYNAMIC;
		mRequestMethod = REQUEST_METHOD_GET;
	}
}
