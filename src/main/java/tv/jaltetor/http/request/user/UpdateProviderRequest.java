/*
 * Builds a PUT to /provider that saves the allow switches of one provider, read from the given
 * Provider. It sends the provider's id and four allow flags, plus the current user's token.
 */
package tv.jaltetor.http.request.user;

import tv.jaltetor.data.entity.user.Provider;
import tv.jaltetor.http.request.BaseHttpRequest;
import tv.jaltetor.manager.GlobalManager;

public class UpdateProviderRequest extends BaseHttpRequest {
    private static final String URL_PROVIDER = "/provider";
    private static final String KEY_TOKEN = "user_credentials";
    private static final String KEY_ID = "id";
    private static final String KEY_CHECKIN = "allow_checkin";
    private static final String KEY_STAR = "allow_star";
    private static final String KEY_REMINDER = "allow_reminder";
    private static final String KEY_REPLY = "allow_point_reply";

    public UpdateProviderRequest(Provider provider) {
        GlobalManager globalManager = GlobalManager.getInstance();

        mUrl = URL_PROVIDER;

        mParams.put(KEY_TOKEN, globalManager.getUserToken());
        // provider must be non-null, since each getter is called on it directly.
        mParams.put(KEY_ID, provider.getId() + "");
        // Booleans become "true" or "false" through string concatenation; for example,
        // isAllowStar() returning true sends allow_star=true.
        mParams.put(KEY_CHECKIN, provider.isAllowCheckin() + "");
        mParams.put(KEY_STAR, provider.isAllowStar() + "");
        mParams.put(KEY_REMINDER, provider.isAllowReminder() + "");
        mParams.put(KEY_REPLY, provider.isAllowPointReply() + "");

        mRequestMethod = REQUEST_METHOD_PUT;
    }
}
