/*
 * Builds a GET for the digg list of the user with this id, placing the id into the path and
 * sending the current token as a parameter. The two-argument form also sends oldThan as
 * "older_than".
 */
package tv.jaltetor.http.request.dynamic;

import tv.jaltetor.http.request.BaseHttpRequest;
import tv.jaltetor.manager.GlobalManager;

public class DiggFeedRequest extends BaseHttpRequest {
	private static final String URL_DIDD_FEED = "/users/:id/diggs";
	private static final String KEY_TOKEN = "user_credentials";
	private static final String KEY_ID = ":id";
	private static final String KEY_OLD_THAN = "older_than";

	public DiggFeedRequest(long id) {
		GlobalManager globalManager = GlobalManager.getInstance();
		// replaceAll treats ":id" as a regular expression, which here matches literally; id 42
		// gives "/users/42/diggs".
		mUrl = URL_DIDD_FEED.replaceAll(KEY_ID, id + "");
		mParams.put(KEY_TOKEN, globalManager.getUserToken() + "");
		mRequestMethod = REQUEST_METHOD_GET;
	}

	public DiggFeedRequest(long id, long oldThan) {
		GlobalManager globalManager = GlobalManager.getInstance();
		mUrl = URL_DIDD_FEED.replaceAll(KEY_ID, id + "");
		mParams.put(KEY_TOKEN, globalManager.getUserToken() + "");
		mParams.put(KEY_OLD_THAN, oldThan + "");
		mRequestMethod = REQUEST_METHOD_GET;
	}
}
