/*
 * Builds a GET for "/feeds/tags" against its own v2 host, carrying the current user token as
 * "user_credentials".
 */
package tv.jaltetor.http.request.dynamic;

import tv.jaltetor.http.request.BaseHttpRequest;
import tv.jaltetor.manager.GlobalManager;

public class ClassifyRequest extends BaseHttpRequest {
	private final static String URL_CLASSIFY = "/feeds/tags";
	private final static String KEY_TOKEN = "user_credentials";

	public ClassifyRequest() {
		GlobalManager globalManager = GlobalManager.getInstance();
		mHostAddress = "http://videoshare.example/api/v2";
		mUrl = URL_CLASSIFY;
		// Concatenating with "" turns a null token into the text "null" instead of throwing.
		mParams.put(KEY_TOKEN, globalManager.getUserToken() + "");
		mRequestMethod = REQUEST_METHOD_GET;
	}
}
