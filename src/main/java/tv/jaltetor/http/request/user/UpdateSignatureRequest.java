/*
 * Builds a POST to /setting that replaces the user's signature text. The value is sent under the
 * key introduce, not signature, together with the current user's token, and is put in as given.
 */
package tv.jaltetor.http.request.user;

import tv.jaltetor.http.request.BaseHttpRequest;
import tv.jaltetor.manager.GlobalManager;

public class UpdateSignatureRequest extends BaseHttpRequest {
    private static final String URL_UPDATE_SIGNATURE = "/setting";
    private static final String KEY_TOKEN = "user_credentials";
    private static final String KEY_SIGNATURE = "introduce";

    public UpdateSignatureRequest(String signature) {
        GlobalManager globalManager = GlobalManager.getInstance();

        mUrl = URL_UPDATE_SIGNATURE;

        mParams.put(KEY_TOKEN, globalManager.getUserToken());
        mParams.put(KEY_SIGNATURE, signature);

        mRequestMethod = REQUEST_METHOD_POST;
    }
}
