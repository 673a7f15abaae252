/*
 * Builds a GET to /setting that fetches the current user's settings using only their token.
 */
package tv.jaltetor.http.request.user;

import android.content.Context;

import tv.jaltetor.http.request.BaseHttpRequest;
import tv.jaltetor.manager.GlobalManager;

public class UserSettingRequest extends BaseHttpRequest {
    private static final String URL_SETTING = "/setting";
    private static final String KEY_TOKEN = "user_credentials";
    
    public UserSettingRequest(Context context) {
        GlobalManager globalManager = GlobalManager.getInstance();
        String token = globalManager.getUserToken();
        
        mUrl = URL_SETTING;
        // Concatenation turns a null token into the text "null" rather than leaving a null entry.
        mParams.put(KEY_TOKEN, token + "");
        mRequestMethod = REQUEST_METHOD_GET;
    }
}
