/*
 * Builds a GET notification request with its own host address and the GlobalManager user token as
 * its sole parameter.
 */
package tv.jaltetor.http.request.notification;

import tv.jaltetor.http.request.BaseHttpRequest;
import tv.jaltetor.manager.GlobalManager;

public class NotificationRequest extends BaseHttpRequest {
	
	
	private static final String URL_NOTIFICATION = "/notify";
	
	private static final String KEY_TOKEN = "user_credentials";
	
	public NotificationRequest() {
		GlobalManager globalManager = GlobalManager.getInstance();
		
		// Host and API version are fixed on this instance, while the path below stays relative
		// like the other requests.
		this.mHostAddress = "https://tvapp.example/api/v2";
		this.mUrl = URL_NOTIFICATION;
		// The token is stored as returned, with no null-to-text conversion.
		this.mParams.put(KEY_TOKEN, globalManager.getUserToken());
		this.mRequestMethod = REQUEST_METHOD_GET;
	}
}
