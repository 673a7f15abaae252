/*
 * Builds a POST request that follows several users at once, joining their IDs into one
 * comma-separated parameter and adding the current user's token.
 */
package tv.jaltetor.http.request.friend;

import java.util.List;

import tv.jaltetor.http.request.BaseHttpRequest;
import tv.jaltetor.manager.GlobalManager;

/**
 * 添加多个关注 or 关注 接口
 */
public class MultiFollowRequest extends BaseHttpRequest {

    private static final String URL_MULTI_FOLLOW = "/friends/m_follow";
    private static final String KEY_FRIEND_IDS = "friend_ids"; // 逗号分隔的 friend id
    private static final String KEY_TOKEN = "user_credentials"; // 字符 用户的token

    public MultiFollowRequest(List<String> followIds) {

        GlobalManager globalManager = GlobalManager.getInstance();

        mHostAddress = "https://api.video.example/api/v2";
        mUrl = URL_MULTI_FOLLOW;

        // Joins the IDs with a comma before every item except the first, e.g. ["3", "7", "9"]
        // gives "3,7,9"; an empty list leaves an empty string.
        String followIdsStr = "";
        for(int i = 0; i < followIds.size(); i++) {
            if(i > 0){
                followIdsStr += ",";
            }
            followIdsStr += followIds.get(i);
        }

        mParams.put(KEY_FRIEND_IDS, followIdsStr);
        mParams.put(KEY_TOKEN, globalManager.getUserToken());
        mRequestMethod = REQUEST_METHOD_POST;
    }
}
