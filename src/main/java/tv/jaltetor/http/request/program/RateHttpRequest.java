/*
 * Builds a POST that rates one schedule with an integer score and caller credentials.
 */
package tv.jaltetor.http.request.program;

import tv.jaltetor.http.request.BaseHttpRequest;

/**
 * 节目评分.
 * */
public class RateHttpRequest extends BaseHttpRequest {

	private static final String URL = "/schedules/:id/rate";
	
	public RateHttpRequest(long id, int score, String credentials){
		this.mUrl = URL;
		this.mUrl = this.mUrl.replaceAll(":id", String.valueOf(id));
	
		mParams.put("user_credentials", credentials);
		// The score is sent as decimal text with no range check here.
		mParams.put("score", String.valueOf(score));
		this.mRequestMethod = REQUEST_METHOD_POST;
	}
}
