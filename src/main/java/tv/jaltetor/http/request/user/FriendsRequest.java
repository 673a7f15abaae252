/*
 * Builds a GET for the friend list of the user with the given id, authenticated by the current
 * user's token.
 */
package tv.jaltetor.http.request.user;

import tv.jaltetor.http.request.BaseHttpRequest;
import tv.jaltetor.manager.GlobalManager;

public class FriendsRequest extends BaseHttpRequest{
    private static final String URL_FRIENDS = "/users/:id/friends";
    private static final String KEY_ID = ":id";
    private static final String KEY_TOKEN = "user_credentials";

    public FriendsRequest(long userId) {
        GlobalManager globalManager = GlobalManager.getInstance();

        // For example, userId 15 gives "/users/15/friends"; replaceAll acts literally here.
        mUrl = URL_FRIENDS.replaceAll(KEY_ID, userId + "");
        mParams.put(KEY_TOKEN, globalManager.getUserToken());

        mRequestMethod = REQUEST_METHOD_GET;
    }

}
