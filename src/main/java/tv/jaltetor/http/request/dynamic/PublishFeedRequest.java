/*
 * Builds a GET listing the posts of the user with this id, substituting the id into
 * "/users/:id/posts" and sending the user token. The two-argument form adds oldThan as
 * "older_than".
 */
package tv.jaltetor.http.request.dynamic;

import tv.jaltetor.http.request.BaseHttpRequest;
import tv.jaltetor.manager.GlobalManager;

public class PublishFeedRequest extends BaseHttpRequest {
	private final static String URL_PUBLISH_FEED = "/users/:id/posts";
	private final static String KEY_TOKEN = "user_credentials";
	private final static String KEY_ID = ":id";
	private static final String KEY_OLD_THAN = "older_than";

	public PublishFeedRequest(long id) {
		GlobalManager globalManager = GlobalManager.getInstance();
		// For example, id 5 gives "/users/5/posts".
		mUrl = URL_PUBLISH_FEED.replaceAll(KEY_ID, id + "");
		mParams.put(KEY_TOKEN, globalManager.getUserToken() + "");
		mRequestMethod = REQUEST_METHOD_GET;
	}

	public PublishFeedRequest(long id, long oldThan) {
		GlobalManager globalManager = GlobalManager.getInstance();
		mUrl = URL_PUBLISH_FEED.replaceAll(KEY_ID, id + "");
		mParams.put(KEY_TOKEN, globalManager.getUserToken() + "");
		mParams.put(KEY_OLD_THAN, oldThan + "");
		mRequestMethod = REQUEST_METHOD_GET;
	}
}
