/*
 * Builds a POST to /setting that changes only the gender, sent with the current user's token.
 */
package tv.jaltetor.http.request.user;

import tv.jaltetor.http.request.BaseHttpRequest;
import tv.jaltetor.manager.GlobalManager;

public class UpdateGenderRequest extends BaseHttpRequest{
    private static final String URL_UPDATE_GENDER = "/setting";
    private static final String KEY_TOKEN = "user_credentials";
    private static final String KEY_GENDER = "gender";

    public UpdateGenderRequest(int gender) {
        GlobalManager globalManager = GlobalManager.getInstance();

        mUrl = URL_UPDATE_GENDER;

        mParams.put(KEY_TOKEN, globalManager.getUserToken());
        // The int goes as decimal text, so 1 becomes "1"; no range check is made here, and any int
        // is passed through.
        mParams.put(KEY_GENDER, gender + "");

        mRequestMethod = REQUEST_METHOD_POST;
    }
}
