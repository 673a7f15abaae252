/*
 * Builds a POST that submits comment text for one schedule, with the credentials passed in by the
 * caller.
 */
package tv.jaltetor.http.request.program;

import tv.jaltetor.http.request.BaseHttpRequest;

/**
 * 发表评论.
 * */
public class CommentHttpRequest extends BaseHttpRequest {

	private static final String URL = "/schedules/:id/comment";

	public CommentHttpRequest(long id, String content, String credentials) {
		mUrl = URL;
		// The id replaces the :id placeholder, so id 42 gives /schedules/42/comment.
		mUrl = mUrl.replaceAll(":id", String.valueOf(id));

		mParams.put("user_credentials", credentials);
		mParams.put("content", content);
		mRequestMethod = REQUEST_METHOD_POST;
	}
}
