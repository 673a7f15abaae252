/*
 * Builds a POST that creates a snap review. It sends the comment text, the screenshot file path or
 * URL, the snap time and the schedule id, plus the providers and the current user's token.
 */
package tv.jaltetor.http.request.screenshots;

import tv.jaltetor.http.request.BaseHttpRequest;
import tv.jaltetor.manager.GlobalManager;

public class PublishScreenShotsCommentRequest extends BaseHttpRequest {
    private static final String URL_PUBLISH_SCREEN_SHOTS = "/snap_reviews/create";
    private static final String KEY_SCHEDULE_ID = "schedule_id";
    private static final String KEY_CONTENT = "content";
    private static final String KEY_SNAP_TIME = "snap_time";
    private static final String KEY_SNAP_FILE_PATH = "snap_file_path";
    private static final String KEY_PROVIDERS = "providers";
    private static final String KEY_TOKEN = "user_credentials";

    public PublishScreenShotsCommentRequest(String content, String providers,
            String screenUrl, long snapTime, long scheduleId) {

        GlobalManager globalManager = GlobalManager.getInstance();

        mUrl = URL_PUBLISH_SCREEN_SHOTS;

        // Numbers are sent as decimal text, so scheduleId 7 and snapTime 1500 become "7" and
        // "1500". A null token becomes "null" through the concatenation below.
        mParams.put(KEY_SCHEDULE_ID, scheduleId + "");
        mParams.put(KEY_CONTENT, content);
        mParams.put(KEY_SNAP_TIME, snapTime + "");
        mParams.put(KEY_SNAP_FILE_PATH, screenUrl);
        mParams.put(KEY_PROVIDERS, providers);
        mParams.put(KEY_TOKEN, globalManager.getUserToken() + "");

        mRequestMethod = REQUEST_METHOD_POST;
    }
}
