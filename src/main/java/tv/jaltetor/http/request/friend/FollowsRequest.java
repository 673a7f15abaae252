/*
 * Builds a GET request for the list of users that one user follows, passing that user's ID and the
 * current user's token.
 */
package tv.jaltetor.http.request.friend;

import tv.jaltetor.http.request.BaseHttpRequest;
import tv.jaltetor.manager.GlobalManager;

/**
 * 获取关注列表 接口
 */
public class FollowsRequest extends BaseHttpRequest {

    private static final String URL_FOLLOWS = "/friends/follows";
    private static final String KEY_FRIEND_ID = "friend_id"; // 字符 friend id
    private static final String KEY_TOKEN = "user_credentials"; // 字符 用户的token

    public FollowsRequest(long friendId) {

        GlobalManager globalManager = GlobalManager.getInstance();

        mHostAddress = "https://api.video.example/api/v2";
        // Differs from the fans request only in this path; both send friend_id and
        // user_credentials by GET.
        mUrl = URL_FOLLOWS;
        mParams.put(KEY_FRIEND_ID, friendId + "");
        mParams.put(KEY_TOKEN, globalManager.getUserToken());
        mRequestMethod = REQUEST_METHOD_GET;
    }
}
