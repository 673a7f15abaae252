/*
 * Builds a POST to /setting/password that changes the password, sending the old password, the new
 * password and the current user's token.
 */
package tv.jaltetor.http.request.user;

import tv.jaltetor.http.request.BaseHttpRequest;
import tv.jaltetor.manager.GlobalManager;

public class UpdatePasswordRequest extends BaseHttpRequest {
    private static final String URL_UPDATE_PASSWORD = "/setting/password";
    private static final String KEY_TOKEN = "user_credentials";
    private static final String KEY_OLD_PASSWORD = "oldpassword";
    private static final String KEY_NEW_PASSWORD = "newpassword";
    private static final String KEY_COMFIRM_PASSWORD = "confirmpassword";

    public UpdatePasswordRequest(String oldPassword, String newPassword) {
        GlobalManager globalManager = GlobalManager.getInstance();

        mUrl = URL_UPDATE_PASSWORD;

        mParams.put(KEY_TOKEN, globalManager.getUserToken());
        mParams.put(KEY_OLD_PASSWORD, oldPassword);
        mParams.put(KEY_NEW_PASSWORD, newPassword);
        // The confirmation is filled from newPassword, so the two fields sent are always
        // identical. A mismatch between two typed entries cannot show up in these fields.
        mParams.put(KEY_COMFIRM_PASSWORD, newPassword);

        mRequestMethod = REQUEST_METHOD_POST;
    }

}
