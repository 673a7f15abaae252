/*
 * Builds a DELETE request that cancels reminders, writing the token and every reminder id directly
 * into the path string instead of mParams.
 */
package tv.jaltetor.http.request.program;

import java.util.List;

import tv.jaltetor.http.request.BaseHttpRequest;
import tv.jaltetor.manager.GlobalManager;

/**
 * 取消提醒
 * */
public class CancelReminderHttpRequest extends BaseHttpRequest {
    private static final String URL_REMINDS_CANCEL = "/reminders/cancel";

    private static final String KEY_IDS = "ids[]";
    private static final String KEY_TOKEN = "user_credentials";

    public CancelReminderHttpRequest(List<String> ids) {
        GlobalManager globalManager = GlobalManager.getInstance();

        mUrl = URL_REMINDS_CANCEL + "?" + KEY_TOKEN + "=" + globalManager.getUserToken();
        // Each id adds another ids[] pair, so ["3", "7"] yields the token query followed by
        // &ids[]=3&ids[]=7; an empty list leaves only the token.
        for (int i = 0; i < ids.size(); i++) {
            mUrl += "&";
            mUrl += KEY_IDS;
            mUrl += "=";
            mUrl += ids.get(i);
        }

        mRequestMethod = REQUEST_METHOD_DELETE;
    }
}
