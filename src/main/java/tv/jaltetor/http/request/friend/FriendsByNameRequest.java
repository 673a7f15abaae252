/*
 * Builds a GET user search by name, with the URL-encoded text and the current user's token.
 */
package tv.jaltetor.http.request.friend;

import java.net.URLEncoder;

import tv.jaltetor.http.request.BaseHttpRequest;
import tv.jaltetor.manager.GlobalManager;

/**
 * 根据用户姓名,搜索用户列表
 * 
 */
public class FriendsByNameRequest extends BaseHttpRequest {

    private static final String URL_FRIENDS_BY_NAME = "/users/search";
    private static final String KEY_Q = "q"; // 用户的名称
    private static final String KEY_TOKEN = "user_credentials"; // 字符 用户的token

    public FriendsByNameRequest(String content) {
        GlobalManager globalManager = GlobalManager.getInstance();

        // No host is set here, so the host address the base class holds is used.
        mUrl = URL_FRIENDS_BY_NAME;
        // The one-argument encode uses the platform default charset; a null content throws
        // NullPointerException.
        String encodedName = URLEncoder.encode(content);
        mParams.put(KEY_Q, encodedName);
        mParams.put(KEY_TOKEN, globalManager.getUserToken());
        mRequestMethod = REQUEST_METHOD_GET;
    }

}
