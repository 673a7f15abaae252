/*
 * Builds a POST reply to an interaction point with credentials, text and point id as form
 * parameters.
 */
package tv.jaltetor.http.request.program;

import tv.jaltetor.http.request.BaseHttpRequest;

/**
 * 发表互动回复.
 * */
public class PointReplyHttpRequest extends BaseHttpRequest {
	
	private static final String URL = "/schedules/point_reply";
	
	public PointReplyHttpRequest(long schedulePointId, String replyContent, String userCredentials, String userIds){
		this.mUrl = URL;
		
		mParams.put("user_credentials", userCredentials);
		mParams.put("content", replyContent);
		mParams.put("id", String.valueOf(schedulePointId));
		// userIds goes out under the key providers exactly as passed, without splitting or
		// joining.
		mParams.put("providers", userIds);
	
		this.mRequestMethod = REQUEST_METHOD_POST;
	}
}
