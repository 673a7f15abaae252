/*
 * Builds a POST that activates an account by sending the login name and the activation code under
 * nested user[...] parameter names. No user token is attached to this request.
 */
package tv.jaltetor.http.request.user;

import tv.jaltetor.http.request.BaseHttpRequest;

public class AccountActivateRequest  extends BaseHttpRequest {
    private static final String URL_ACCOUNT_ACTIVATE = "/users/activate";
    private static final String KEY_USERNAME = "user[login]";
    private static final String KEY_ACTIVE_CODE = "user[active_code]";

    public AccountActivateRequest(String username, String active) {

        mUrl = URL_ACCOUNT_ACTIVATE;

        mParams.put(KEY_USERNAME, username);
        mParams.put(KEY_ACTIVE_CODE, active);

        mRequestMethod = REQUEST_METHOD_POST;
    }
}
