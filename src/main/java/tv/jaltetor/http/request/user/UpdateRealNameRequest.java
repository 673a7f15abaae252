/*
 * Builds a POST to /setting that changes only the personal name. It shares the constant name
 * URL_UPDATE_NAME with the display-name request but sends the key personal_name instead of name,
 * with the current user's token.
 */
package tv.jaltetor.http.request.user;

import tv.jaltetor.http.request.BaseHttpRequest;
import tv.jaltetor.manager.GlobalManager;

public class UpdateRealNameRequest extends BaseHttpRequest {
    private static final String URL_UPDATE_NAME = "/setting";
    private static final String KEY_TOKEN = "user_credentials";
    private static final String KEY_NAME = "personal_name";

    public UpdateRealNameRequest(String name) {
        GlobalManager globalManager = GlobalManager.getInstance();

        mUrl = URL_UPDATE_NAME;

        mParams.put(KEY_TOKEN, globalManager.getUserToken());
        mParams.put(KEY_NAME, name);

        mRequestMethod = REQUEST_METHOD_POST;
    }
}
