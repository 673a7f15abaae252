/*
 * Builds a POST that forwards the snap review with id snapId, carrying new text, the target
 * providers and the current user's token. The constructor fills the inherited mUrl, mParams and
 * mRequestMethod fields. The keep_origin parameter is added only when isSourceShare is true;
 * otherwise it is left out.
 */
package tv.jaltetor.http.request.screenshots;

import tv.jaltetor.http.request.BaseHttpRequest;
import tv.jaltetor.manager.GlobalManager;

public class ForwardScreenShotsCommentRequest extends BaseHttpRequest {
    private static final String URL_FORWARD_SCREEN_SHOTS = "/snap_reviews/:id/refer_to";
    private static final String KEY_ID = ":id";
    private static final String KEY_CONTENT = "content";
    private static final String KEY_PROVIDERS = "providers";
    private static final String KEY_TOKEN = "user_credentials";
    private static final String KEY_KEEP_ORIGIN = "keep_origin";

    public ForwardScreenShotsCommentRequest(String content, String providers,
            long snapId, boolean isSourceShare) {
        GlobalManager globalManager = GlobalManager.getInstance();

        // ":id" holds no regex metacharacters, so replaceAll acts as a literal swap. For example,
        // snapId 42 gives "/snap_reviews/42/refer_to".
        mUrl = URL_FORWARD_SCREEN_SHOTS.replaceAll(KEY_ID, snapId + "");

        mParams.put(KEY_CONTENT, content);
        mParams.put(KEY_PROVIDERS, providers);
        // Appending "" turns a null token into the text "null".
        mParams.put(KEY_TOKEN, globalManager.getUserToken() + "");
        
        if (isSourceShare) {
            mParams.put(KEY_KEEP_ORIGIN, 1 + "");
        }

        mRequestMethod = REQUEST_METHOD_POST;
    }
}
