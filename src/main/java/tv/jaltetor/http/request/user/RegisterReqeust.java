/*
 * Builds a POST that registers a new account from a login name and a password; no user token is
 * attached.
 */
package tv.jaltetor.http.request.user;

import tv.jaltetor.http.request.BaseHttpRequest;

public class RegisterReqeust extends BaseHttpRequest {
    private static final String URL_REGISTER = "/users/register";
    private static final String KEY_USERNAME = "user[login]";
    private static final String KEY_PASSWORD = "user[password]";
    private static final String KEY_PASSWORD_AGAIN = "user[password_confirmation]";

    public RegisterReqeust(String username, String password) {

        mUrl = URL_REGISTER;

        mParams.put(KEY_USERNAME, username);
        mParams.put(KEY_PASSWORD, password);
        // The confirmation field is filled from the same password, so the two values sent are
        // always equal.
        mParams.put(KEY_PASSWORD_AGAIN, password);

        mRequestMethod = REQUEST_METHOD_POST;
    }
}
