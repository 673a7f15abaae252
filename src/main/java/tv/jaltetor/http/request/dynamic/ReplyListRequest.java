/*
 * Builds a GET for the replies of a feed, e.g. id 9 gives "/feeds/9/replies". It sends no token
 * and no parameters.
 */
package tv.jaltetor.http.request.dynamic;

import tv.jaltetor.http.request.BaseHttpRequest;

public class ReplyListRequest extends BaseHttpRequest {
	private static final String URL_REPLIES = "/feeds/:id/replies";
	private static final String KEY_ID = ":id";

	public ReplyListRequest(long id) {
		mUrl = URL_REPLIES.replaceAll(KEY_ID, id + "");
		mRequestMethod = REQUEST_METHOD_GET;
	}
}
