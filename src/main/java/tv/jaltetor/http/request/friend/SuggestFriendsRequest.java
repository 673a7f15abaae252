/*
 * Builds a GET request for suggested friends, carrying only the current user's token.
 */
package tv.jaltetor.http.request.friend;

import tv.jaltetor.http.request.BaseHttpRequest;
import tv.jaltetor.manager.GlobalManager;

/**
 * 获取推荐好友列表
 * 
 */
public class SuggestFriendsRequest extends BaseHttpRequest {

    private static final String URL_SUGGEST_FRIENDS = "/users/suggest_friends";
    private static final String KEY_TOKEN = "user_credentials"; // 字符 用户的token

    public SuggestFriendsRequest(){
        GlobalManager globalManager = GlobalManager.getInstance();

        // Unlike the follow requests, no host is set, so the request goes to whatever host address
        // the base class holds.
        mUrl = URL_SUGGEST_FRIENDS;
        mParams.put(KEY_TOKEN, globalManager.getUserToken());
        mRequestMethod = REQUEST_METHOD_GET;
    }
}
