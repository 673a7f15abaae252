/*
 * Builds a GET request for the user's reminder list with the GlobalManager token.
 */
package tv.jaltetor.http.request.program;

import android.content.Context;

import tv.jaltetor.http.request.BaseHttpRequest;
import tv.jaltetor.manager.GlobalManager;

/**
 * 提醒列表
 * */
public class ReminderRequest extends BaseHttpRequest {
	private static final String URL_REMINDER = "/reminders";
	
	private static final String KEY_TOKEN = "user_credentials";
	
	public ReminderRequest(Context context){
		String lastToken = GlobalManager.getInstance().getUserToken();
		
		this.mUrl = URL_REMINDER;
		// Concatenation sends a null token as "null"; a POST to this same path creates a reminder
		// instead.
		this.mParams.put(KEY_TOKEN, lastToken+"");
		this.mRequestMethod = REQUEST_METHOD_GET;
	}
}
