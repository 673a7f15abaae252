/*
 * Builds a GET on "/feeds/tagged" with the user token. It passes id as an ordinary "id" parameter
 * instead of substituting it into the path, and the two-argument form also sends start as
 * "older_than".
 */
package tv.jaltetor.http.request.dynamic;

import tv.jaltetor.http.request.BaseHttpRequest;
import tv.jaltetor.manager.GlobalManager;

public class NormalDynamicRequest extends BaseHttpRequest {
	private final static String URL_NORMAL_DYNAMIC = "/feeds/tagged";
	private final static String KEY_TOKEN = "user_credentials";
	private final static String KEY_OLD_THAN = "older_than";
	/**
	 * This is the plain parameter name "id", not the ":id" path placeholder that other requests
	 * replace.
	 */
	private static final String KEY_ID = "id";

	public NormalDynamicRequest(long id, long start) {
		GlobalManager globalManager = GlobalManager.getInstance();
		mUrl = URL_NORMAL_DYNAMIC;

		// Insertion order has no effect, because mParams is a HashMap with no ordering.
		mParams.put(KEY_OLD_THAN, start + "");
		mParams.put(KEY_TOKEN, globalManager.getUserToken() + "");
		mParams.put(KEY_ID, id + "");
		mRequestMethod = REQUEST_METHOD_GET;
	}

	public NormalDynamicRequest(long id) {
		GlobalManager globalManager = GlobalManager.getInstance();
		mUrl = URL_NORMAL_DYNAMIC;

		mParams.put(KEY_TOKEN, globalManager.getUserToken() + "");
		mParams.put(KEY_ID, id + "");
		mRequestMethod = REQUEST_METHOD_GET;
	}
}
