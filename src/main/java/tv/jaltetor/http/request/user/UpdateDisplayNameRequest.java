/*
 * Builds a POST to /setting that changes only the display name, sent under the key name together
 * with the current user's token. Several requests share /setting, and each sends a single field
 * alongside the token.
 */
package tv.jaltetor.http.request.user;

import tv.jaltetor.http.request.BaseHttpRequest;
import tv.jaltetor.manager.GlobalManager;

public class UpdateDisplayNameRequest extends BaseHttpRequest {
    private static final String URL_UPDATE_NAME = "/setting";
    private static final String KEY_TOKEN = "user_credentials";
    private static final String KEY_NAME = "name";

    public UpdateDisplayNameRequest(String name) {
        GlobalManager globalManager = GlobalManager.getInstance();

        mUrl = URL_UPDATE_NAME;

        mParams.put(KEY_TOKEN, globalManager.getUserToken());
        mParams.put(KEY_NAME, name);

        mRequestMethod = REQUEST_METHOD_POST;
    }
}
