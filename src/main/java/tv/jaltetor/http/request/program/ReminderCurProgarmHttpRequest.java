/*
 * Builds a POST that creates a reminder for one schedule, using the same path the reminder list
 * reads with GET.
 */
package tv.jaltetor.http.request.program;

import tv.jaltetor.http.request.BaseHttpRequest;

/**
 * 提醒当前节目.
 * */
public class ReminderCurProgarmHttpRequest extends BaseHttpRequest {

	private static final String URL = "/reminders";

	public ReminderCurProgarmHttpRequest(long scheduleId, String credentials) {
		this.mUrl = URL;
		mParams.put("user_credentials", credentials);
		mParams.put("schedule_id", String.valueOf(scheduleId));

		this.mRequestMethod = REQUEST_METHOD_POST;
	}
}
