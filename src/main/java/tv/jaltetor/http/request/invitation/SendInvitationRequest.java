/*
 * Builds a POST request that invites several friends to one program. The friend list is first
 * turned into a JSON object text by getInvitationString, then sent with the user's token and the
 * program ID, which goes out under the schedule_id key.
 */
package tv.jaltetor.http.request.invitation;

import java.util.List;

import org.json.JSONException;
import org.json.JSONStringer;

import tv.jaltetor.data.entity.user.Friend;
import tv.jaltetor.http.request.BaseHttpRequest;
import tv.jaltetor.manager.GlobalManager;

/**
 * 主动发送邀请请求的 http request
 * 
 * 
 */
public class SendInvitationRequest extends BaseHttpRequest {

    private static final String URL_SEND_INVITATION = "/invitations/send";

    private static final String KEY_TOKEN = "user_credentials";

    private static final String KEY_INVITATIONS = "invitations";

    private static final String KEY_SCHEDULE_ID = "schedule_id";

    /**
     * 主动发送邀请请求的 http request Constructor
     * 
     * @param programId 关联的节目ID
     * @param friendsList 需要邀请的好友列表
     */
    public SendInvitationRequest(long programId, List<Friend> friendsList) {
        mUrl = URL_SEND_INVITATION;

        GlobalManager globalManager = GlobalManager.getInstance();

        String invitations = getInvitationString(friendsList);
        mParams.put(KEY_TOKEN, globalManager.getUserToken() + "");
        mParams.put(KEY_INVITATIONS, invitations);
        mParams.put(KEY_SCHEDULE_ID, programId + "");
        mRequestMethod = REQUEST_METHOD_POST;
    }

    /**
     * 通过List<Friend> 获取邀请字符串
     * 
     * @param invitationFriends 
     *            需要邀请的好友列表
     * 
     * @return 返回JSON 字符串, 以好友的 login 为 key, 显示名为 value
     */
    private String getInvitationString(List<Friend> invitationFriends) {
        // Writes one object with a key per friend, login to display name, e.g. logins u1, u2 with
        // names N1, N2 give {"u1":"N1","u2":"N2"}; an empty list gives {}.
        JSONStringer jsonStr = new JSONStringer();

        try {
            jsonStr.object();
            for (int i = 0; i < invitationFriends.size(); i++) {
                Friend invitationFriend = invitationFriends.get(i);
                jsonStr.key(invitationFriend.getLogin());
                jsonStr.value(invitationFriend.getDisplayName());
            }
            jsonStr.endObject();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonStr.toString();
    }
}
