/*
 * Builds a GET request for the current user's default invitation friends, putting the signed-in
 * account's ID into the path.
 */
package tv.jaltetor.http.request.invitation;

import tv.jaltetor.http.request.BaseHttpRequest;
import tv.jaltetor.manager.GlobalManager;

/**
 * 查询默认邀请的好友
 * 
 */
public class InvitationFriendsRequest extends BaseHttpRequest {
    private static final String URL_INVITATION_FRIENDS = "/users/:friend_id/default_invitation";

    private static final String KEY_FRIEND_ID = ":friend_id";
    private static final String KEY_TOKEN = "user_credentials";

    public InvitationFriendsRequest() {
        GlobalManager globalManager = GlobalManager.getInstance();
        // getAccount() must return an account here, or this throws NullPointerException; e.g.
        // account ID 7 gives "/users/7/default_invitation".
        mUrl = URL_INVITATION_FRIENDS.replaceAll(KEY_FRIEND_ID, globalManager.getAccount().getId() + "");

        mParams.put(KEY_TOKEN, globalManager.getUserToken() + "");
        mRequestMethod = REQUEST_METHOD_GET;
    }
}
