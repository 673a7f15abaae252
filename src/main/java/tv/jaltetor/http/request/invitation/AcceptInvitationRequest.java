/*
 * Builds a GET request accepting one invitation, with its ID in the URL path and the user's token
 * as a parameter.
 */
package tv.jaltetor.http.request.invitation;

import tv.jaltetor.http.request.BaseHttpRequest;
import tv.jaltetor.manager.GlobalManager;

/**
 * 接受邀请的 http request
 * 
 * 
 */
public class AcceptInvitationRequest extends BaseHttpRequest {

    private static final String URL_ACCEPT_INVITATION = "/invitations/:id/accept";

    private static final String KEY_ID = ":id";
    private static final String KEY_TOKEN = "user_credentials";

    /**
     * 该 http request 的构造函数
     * 
     * @param invitationId
     *            对应的 invitation ID，替换 URL 中的 :id 占位符
     */
    public AcceptInvitationRequest(long invitationId) {
        // replaceAll treats ":id" as a regex, which here matches literally, e.g. ID 42 gives
        // "/invitations/42/accept".
        mUrl = URL_ACCEPT_INVITATION.replaceAll(KEY_ID, invitationId + "");

        GlobalManager globalManager = GlobalManager.getInstance();

        // Appending "" turns a null token into the text "null".
        mParams.put(KEY_TOKEN, globalManager.getUserToken() + "");

        mRequestMethod = REQUEST_METHOD_GET;
    }
}
