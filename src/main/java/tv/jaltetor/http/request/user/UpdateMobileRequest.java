/*
 * Builds a POST to /setting that changes only the mobile number, sent with the current user's
 * token. The number string is put into mParams as given, with no format check or normalising.
 */
package tv.jaltetor.http.request.user;

import tv.jaltetor.http.request.BaseHttpRequest;
import tv.jaltetor.manager.GlobalManager;

public class UpdateMobileRequest extends BaseHttpRequest {
    private static final String URL_UPDATE_MOBILE = "/setting";
    private static final String KEY_TOKEN = "user_credentials";
    private static final String KEY_MOBILE = "mobile";

    public UpdateMobileRequest(String mobile) {
        GlobalManager globalManager = GlobalManager.getInstance();

        mUrl = URL_UPDATE_MOBILE;

        mParams.put(KEY_TOKEN, globalManager.getUserToken());
        mParams.put(KEY_MOBILE, mobile);

        mRequestMethod = REQUEST_METHOD_POST;
    }
}
