/*
 * Builds a POST request that makes the current user follow one other user, sending the target's ID
 * and the current user's token.
 */
package tv.jaltetor.http.request.friend;

import tv.jaltetor.http.request.BaseHttpRequest;
import tv.jaltetor.manager.GlobalManager;

/**
 * 加关注 or 关注 接口
 */
public class FollowRequest extends BaseHttpRequest {

    private static final String URL_FOLLOW = "/friends/follow";
    private static final String KEY_FRIEND_ID = "friend_id"; // 字符 friend id
    private static final String KEY_TOKEN = "user_credentials"; // 字符 用户的token

    public FollowRequest(long friendId) {

        GlobalManager globalManager = GlobalManager.getInstance();

        mHostAddress = "https://api.video.example/api/v2";
        // Parameters and method match the unfollow request; only this path differs.
        mUrl = URL_FOLLOW;
        mParams.put(KEY_FRIEND_ID, friendId + "");
        mParams.put(KEY_TOKEN, globalManager.getUserToken());
        mRequestMethod = REQUEST_METHOD_POST;
    }
}
