/*
 * Builds a POST check-in for the program with the given id, using caller-supplied credentials.
 */
package tv.jaltetor.http.request.program;

import tv.jaltetor.http.request.BaseHttpRequest;

/**
 * 正在看.
 * */
public class LookingHttpRequest extends BaseHttpRequest {

	private static final String URL = "/epg/:id/checkin";

	public LookingHttpRequest(long id, String credentials) {
		mUrl = URL;
		// Id 7 gives /epg/7/checkin.
		mUrl = mUrl.replaceAll(":id", String.valueOf(id));

		mParams.put("user_credentials", credentials);
		mRequestMethod = REQUEST_METHOD_POST;
	}
}
