/*
 * Builds a GET to /auth/token that sends only the stored user token, against an explicitly set
 * https host.
 */
package tv.jaltetor.http.request.user;

import tv.jaltetor.http.request.BaseHttpRequest;
import tv.jaltetor.manager.GlobalManager;

public class LoginByTokenRequest extends BaseHttpRequest {
    private static final String URL_LOGIN_BY_TOKEN = "/auth/token";
    private static final String KEY_TOKEN = "user_credentials";

    public LoginByTokenRequest() {
        GlobalManager globalManager = GlobalManager.getInstance();
        // The host is fixed for this request rather than left to the base class; several other
        // requests set the same value.
        mHostAddress = "https://www.service.example/api/v2";

        mUrl = URL_LOGIN_BY_TOKEN;

        mParams.put(KEY_TOKEN, globalManager.getUserToken());

        mRequestMethod = REQUEST_METHOD_GET;
    }
}
