/*
 * Builds a GET request for the list of talent users, sending only the current user's token to the
 * fixed API host.
 */
package tv.jaltetor.http.request.friend;

import tv.jaltetor.http.request.BaseHttpRequest;
import tv.jaltetor.manager.GlobalManager;

/**
 * 获取达人用户列表
 * 
 */
public class TalentsRequest extends BaseHttpRequest {

    private static final String URL_TALENTS = "/users/talents";
    private static final String KEY_TOKEN = "user_credentials"; // 字符 用户的token

    public TalentsRequest(){
        GlobalManager globalManager = GlobalManager.getInstance();

        mHostAddress = "https://api.video.example/api/v2";
        mUrl = URL_TALENTS;
        // The token is the only parameter; no user or paging value is sent.
        mParams.put(KEY_TOKEN, globalManager.getUserToken());
        mRequestMethod = REQUEST_METHOD_GET;
    }
}
