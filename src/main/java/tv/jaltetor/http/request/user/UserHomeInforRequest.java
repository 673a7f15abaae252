/*
 * Builds a GET for the home data of the user with the given id, against an explicitly set https
 * host, with the current user's token.
 */
package tv.jaltetor.http.request.user;

import tv.jaltetor.http.request.BaseHttpRequest;
import tv.jaltetor.manager.GlobalManager;

public class UserHomeInforRequest extends BaseHttpRequest {
    private static final String URL_USER_INFO = "/users/home/";
    private static final String KEY_TOKEN = "user_credentials";

    public UserHomeInforRequest(long id) {

        GlobalManager globalManager = GlobalManager.getInstance();
        mHostAddress = "https://www.service.example/api/v2";

        // For example, id 8 yields "/users/home/8".
        mUrl = URL_USER_INFO + id;
        mParams.put(KEY_TOKEN, globalManager.getUserToken());

        mRequestMethod = REQUEST_METHOD_GET;
    }
}
