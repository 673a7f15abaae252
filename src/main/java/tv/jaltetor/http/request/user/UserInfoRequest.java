/*
 * Builds a GET for the user with the given id, sent with the current user's token. The id is
 * appended to "/users/", so id 8 gives "/users/8".
 */
package tv.jaltetor.http.request.user;

import tv.jaltetor.http.request.BaseHttpRequest;
import tv.jaltetor.manager.GlobalManager;

public class UserInfoRequest extends BaseHttpRequest {
    private static final String URL_USER_INFO = "/users/";
    private static final String KEY_TOKEN = "user_credentials";

    public UserInfoRequest(long id) {

        GlobalManager globalManager = GlobalManager.getInstance();

        mUrl = URL_USER_INFO + id;
        mParams.put(KEY_TOKEN, globalManager.getUserToken());

        mRequestMethod = REQUEST_METHOD_GET;
    }

}
