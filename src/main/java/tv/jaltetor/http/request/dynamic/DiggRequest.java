/*
 * Builds a POST on "/feeds/:id/digg" for the given feed id, adding an undigg flag when isDiged is
 * true.
 */
package tv.jaltetor.http.request.dynamic;

import tv.jaltetor.http.request.BaseHttpRequest;
import tv.jaltetor.manager.GlobalManager;

public class DiggRequest extends BaseHttpRequest {
	private final static String URL_DIG = "/feeds/:id/digg";
	private final static String KEY_TOKEN = "user_credentials";
	private final static String KEY_UNDIGG = "undigg";
	private final static String KEY_ID = ":id";

	public DiggRequest(long id, boolean isDiged) {
		GlobalManager globalManager = GlobalManager.getInstance();
		mUrl = URL_DIG.replaceAll(KEY_ID, id + "");
		mParams.put(KEY_TOKEN, globalManager.getUserToken() + "");
		// The flag is sent only when true, so the parameter is either absent or the text "true";
		// false is never sent.
		if (isDiged) {
			mParams.put(KEY_UNDIGG, isDiged + "");
		}
		mRequestMethod = REQUEST_METHOD_POST;
	}
}
