/*
 * Builds a POST to /provider carrying the provider name, the provider-issued token and uid, and
 * the current user's token. WeiboLoginRequest posts to the same path with the same fields, minus
 * this user token.
 */
package tv.jaltetor.http.request.user;

import tv.jaltetor.http.request.BaseHttpRequest;
import tv.jaltetor.manager.GlobalManager;

public class BindWeiboRequest extends BaseHttpRequest {
    private static final String URL_PROVIDER = "/provider";
    private static final String KEY_WEIBO_TOKEN = "token";
    private static final String KEY_UID = "uid";
    private static final String KEY_TOKEN = "user_credentials";
    private static final String KEY_PROVIDER = "provider";

    public BindWeiboRequest(String weiboToken, String weiboTokenSecret,
            String uid, String expriedAt, String provider) {

        GlobalManager globalManager = GlobalManager.getInstance();

        mUrl = URL_PROVIDER;

        // The token is stored as returned, without the "" concatenation some other requests use,
        // so a null token stays null in mParams.
        mParams.put(KEY_TOKEN, globalManager.getUserToken());
        mParams.put(KEY_WEIBO_TOKEN, weiboToken);
        mParams.put(KEY_UID, uid);
        mParams.put(KEY_PROVIDER, provider);

        mRequestMethod = REQUEST_METHOD_POST;
    }

}
