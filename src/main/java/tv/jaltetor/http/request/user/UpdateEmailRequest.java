/*
 * Builds a POST to /setting that changes only the email address, sent with the current user's
 * token.
 */
package tv.jaltetor.http.request.user;

import tv.jaltetor.http.request.BaseHttpRequest;
import tv.jaltetor.manager.GlobalManager;

public class UpdateEmailRequest extends BaseHttpRequest {
    private static final String URL_UPDATE_EMAIL = "/setting";
    private static final String KEY_TOKEN = "user_credentials";
    private static final String KEY_EMAIL = "email";

    public UpdateEmailRequest(String email) {
        GlobalManager globalManager = GlobalManager.getInstance();

        mUrl = URL_UPDATE_EMAIL;

        // The token is stored as returned, without a "" concatenation, so null stays null.
        mParams.put(KEY_TOKEN, globalManager.getUserToken());
        mParams.put(KEY_EMAIL, email);

        mRequestMethod = REQUEST_METHOD_POST;
    }
}
