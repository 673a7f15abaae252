/*
 * Builds a GET request for the invitation list, sending only the current user's token.
 */
package tv.jaltetor.http.request.invitation;

import tv.jaltetor.http.request.BaseHttpRequest;
import tv.jaltetor.manager.GlobalManager;

/**
 * 获取邀请列表
 * 
 */
public class InvitationsRequest extends BaseHttpRequest {

    private static final String URL_INVITATIONS = "/jaltetor";

    private static final String KEY_TOKEN = "user_credentials";

    /**
     * 邀请列表 http request Constructor
     */
    public InvitationsRequest() {
        mUrl = URL_INVITATIONS;

        GlobalManager globalManager = GlobalManager.getInstance();
        // Appending "" makes a null token the literal text "null" rather than a null parameter
        // value.
        mParams.put(KEY_TOKEN, globalManager.getUserToken() + "");

        mRequestMethod = REQUEST_METHOD_GET;
    }

}
