/*
 * Builds an unauthenticated POST to /provider carrying a provider-issued token, a uid and a
 * provider name, sent to an explicitly set https host. BindWeiboRequest posts the same fields plus
 * the current user's token.
 */
package tv.jaltetor.http.request.user;

import tv.jaltetor.http.request.BaseHttpRequest;

public class WeiboLoginRequest extends BaseHttpRequest {
    private static final String URL_PROVIDER = "/provider";
    private static final String KEY_WEIBO_TOKEN = "token";
    private static final String KEY_UID = "uid";
    private static final String KEY_PROVIDER = "provider";

    public WeiboLoginRequest(String weiboToken, String weiboTokenSecret,
            String uid, String expriedAt, String provider) {

        mHostAddress = "https://www.service.example/api/v2";

        mUrl = URL_PROVIDER;

        mParams.put(KEY_WEIBO_TOKEN, weiboToken);
        mParams.put(KEY_UID, uid);
        mParams.put(KEY_PROVIDER, provider);

        mRequestMethod = REQUEST_METHOD_POST;
    }

}
