/*
 * Builds a GET request for a schedule's chat feed, optionally bounded by older_than and
 * newer_than.
 */
package tv.jaltetor.http.request.program;

import tv.jaltetor.http.request.BaseHttpRequest;

/**
 * 节目聊天室历史记录.
 * */
public class GetChatRecordHttpRequest extends BaseHttpRequest {

	private static final String URL = "/schedules/:id/feed";

	public GetChatRecordHttpRequest(long id, long older_than, long newer_than,
			String credentials) {

		this.mUrl = URL;
		this.mUrl = this.mUrl.replaceAll(":id", String.valueOf(id));

		// Zero means no bound: older_than 0 with newer_than 1500 sends only newer_than=1500 plus
		// credentials.
		if (older_than != 0) {
			mParams.put("older_than", String.valueOf(older_than));
		}

		if (newer_than != 0) {
			mParams.put("newer_than", String.valueOf(newer_than));
		}

		mParams.put("user_credentials", credentials);
		this.mRequestMethod = REQUEST_METHOD_GET;
	}
}
