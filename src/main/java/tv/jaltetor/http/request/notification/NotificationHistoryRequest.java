/*
 * Builds a GET request for notification history, sending the user token from GlobalManager and the
 * caller's timestamp as query parameters.
 */
package tv.jaltetor.http.request.notification;

import tv.jaltetor.http.request.BaseHttpRequest;
import tv.jaltetor.manager.GlobalManager;

public class NotificationHistoryRequest extends BaseHttpRequest {
	private static final String URL_NOTIFICATION_HISTORY = "/notify/history";
	
	private static final String KEY_TOKEN = "user_credentials";
	private static final String KEY_TS = "ts";
	
	public NotificationHistoryRequest(long olderThanTime) {
		GlobalManager globalManager = GlobalManager.getInstance();
		
		this.mUrl = URL_NOTIFICATION_HISTORY;
		// Concatenation with an empty string sends a null token as the text "null".
		this.mParams.put(KEY_TOKEN, globalManager.getUserToken() + "");
		this.mParams.put(KEY_TS, olderThanTime + "");
		this.mRequestMethod = REQUEST_METHOD_GET;
	}
}
