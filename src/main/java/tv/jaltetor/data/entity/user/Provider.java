/*
 * Holds one linked third-party account: a numeric id, a provider name, six permission flags and an
 * expiry flag, all filled from JSON by parseJsonString. User builds its provider list from these
 * objects and matches them by provider name, using the two name constants here for its lookups.
 * Parsing accepts either a flat object or one whose fields sit inside a nested "provider" object.
 * Fields whose keys are absent or null keep their earlier values, which start as false, zero and
 * an empty string.
 */
package tv.jaltetor.data.entity.user;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import tv.jaltetor.data.entity.BaseEntity;

public class Provider extends BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private static final String JSON_KEY_ID = "id";
    private static final String JSON_KEY_PROVIDER = "provider";

    private static final String JSON_KEY_ALLOW_CHECKIN = "allow_checkin";
    private static final String JSON_KEY_ALLOW_STAR = "allow_star";
    private static final String JSON_KEY_ALLOW_POINT_REPLY = "allow_point_reply";
    private static final String JSON_KEY_ALLOW_REMINDER = "allow_reminder";
    private static final String JSON_KEY_ALLOW_SNAP = "allow_snap";
    private static final String JSON_KEY_ALLOW_DIG = "allow_dig";
    private static final String JSON_KEY_IS_EXPIRED = "is_expired";

    /**
     * Compared with getProvider() by User.getSinaProvider and User.getTencentProvider.
     */
    public static final String SINA_PROVIDER_NAME = "tsina";
    public static final String TENCENT_PROVIDER_NAME = "qq";

    private long mId;
    /**
     * Starts as an empty string so the equals calls in User's provider lookups have a non-null
     * receiver unless setProvider(null) is called.
     */
    private String mProvider = "";

    private boolean mAllowCheckin;
    private boolean mAllowStar;
    private boolean mAllowPointReply;
    private boolean mAllowReminder;
    private boolean mAllowSnap;
    private boolean mAllowDig;
    private boolean mIsExpired;

    public long getId() {
        return mId;
    }

    public void setId(long id) {
        this.mId = id;
    }

    public String getProvider() {
        return mProvider;
    }

    public void setProvider(String provider) {
        this.mProvider = provider;
    }

    public boolean isAllowCheckin() {
        return mAllowCheckin;
    }

    public void setAllowCheckin(boolean isAllowCheckin) {
        this.mAllowCheckin = isAllowCheckin;
    }

    public boolean isAllowStar() {
        return mAllowStar;
    }

    public void setAllowStar(boolean isAllowStar) {
        this.mAllowStar = isAllowStar;
    }

    public boolean isAllowPointReply() {
        return mAllowPointReply;
    }

    public void setAllowPointReply(boolean isAllowPointReply) {
        this.mAllowPointReply = isAllowPointReply;
    }

    public boolean isAllowReminder() {
        return mAllowReminder;
    }

    public void setAllowReminder(boolean isAllowReminder) {
        this.mAllowReminder = isAllowReminder;
    }

    public boolean isAllowSnap() {
        return mAllowSnap;
    }

    public void setAllowSnap(boolean isAllowSnap) {
        this.mAllowSnap = isAllowSnap;
    }

    public boolean isAllowDig() {
        return mAllowDig;
    }

    public void setAllowDig(boolean isAllowDig) {
        this.mAllowDig = isAllowDig;
    }

    public boolean isExpired() {
        return mIsExpired;
    }

    public void setIsExpired(boolean isExpired) {
        this.mIsExpired = isExpired;
    }

    @Override
    public void parseJsonString(String jsonString) throws JSONException {
        JSONObject jsonObject = new JSONObject(jsonString);
        // A top-level "id" marks the flat shape. Otherwise a "provider" value is taken as a nested
        // object and jsonObject is rebound to it, so every later key, "provider" included, is read
        // from inside it: {"provider":{"id":7,"provider":"qq","allow_star":true}} yields id 7,
        // name "qq" and allowStar true.
        if (!jsonObject.isNull(JSON_KEY_ID)) {
            mId = jsonObject.getLong(JSON_KEY_ID);
        } else if (!jsonObject.isNull(JSON_KEY_PROVIDER)) {
            // Throws JSONException when there is no top-level "id" and "provider" is a plain
            // string, since getJSONObject needs an object here.
            jsonObject = jsonObject.getJSONObject(JSON_KEY_PROVIDER);
            if (!jsonObject.isNull(JSON_KEY_ID)) {
                mId = jsonObject.getLong(JSON_KEY_ID);
            }
        }
        // In the flat shape this is the top-level name string; in the nested shape it is the inner
        // object's "provider" key.
        if (!jsonObject.isNull(JSON_KEY_PROVIDER)) {
            mProvider = jsonObject.getString(JSON_KEY_PROVIDER);
        }
        if (!jsonObject.isNull(JSON_KEY_ALLOW_CHECKIN)) {
            mAllowCheckin = jsonObject.getBoolean(JSON_KEY_ALLOW_CHECKIN);
        }
        if (!jsonObject.isNull(JSON_KEY_ALLOW_STAR)) {
            mAllowStar = jsonObject.getBoolean(JSON_KEY_ALLOW_STAR);
        }
        if (!jsonObject.isNull(JSON_KEY_ALLOW_POINT_REPLY)) {
            mAllowPointReply = jsonObject.getBoolean(JSON_KEY_ALLOW_POINT_REPLY);
        }
        if (!jsonObject.isNull(JSON_KEY_ALLOW_REMINDER)) {
            mAllowReminder = jsonObject.getBoolean(JSON_KEY_ALLOW_REMINDER);
        }
        if (!jsonObject.isNull(JSON_KEY_ALLOW_SNAP)) {
            mAllowSnap = jsonObject.getBoolean(JSON_KEY_ALLOW_SNAP);
        }
        if (!jsonObject.isNull(JSON_KEY_ALLOW_DIG)) {
            mAllowDig = jsonObject.getBoolean(JSON_KEY_ALLOW_DIG);
        }
        if (!jsonObject.isNull(JSON_KEY_IS_EXPIRED)) {
            mIsExpired = jsonObject.getBoolean(JSON_KEY_IS_EXPIRED);
        }
    }

}
