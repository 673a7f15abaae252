/*
 * Builds a POST to /setting that sets reminder_timer from an int, sent with the current user's
 * token.
 */
package tv.jaltetor.http.request.user;

import tv.jaltetor.http.request.BaseHttpRequest;
import tv.jaltetor.manager.GlobalManager;

public class UpdateReminderRequest extends BaseHttpRequest {
    private static final String URL_UPDATE_REMINDER = "/setting";
    private static final String KEY_TOKEN = "user_credentials";
    private static final String KEY_REMINDER = "reminder_timer";

    public UpdateReminderRequest(int reminderTime) {
        GlobalManager globalManager = GlobalManager.getInstance();

        mUrl = URL_UPDATE_REMINDER;

        mParams.put(KEY_TOKEN, globalManager.getUserToken());
        // The value goes as decimal text, so 30 becomes "30"; this class applies no unit or range
        // check.
        mParams.put(KEY_REMINDER, reminderTime + "");

        mRequestMethod = REQUEST_METHOD_POST;
    }
}
