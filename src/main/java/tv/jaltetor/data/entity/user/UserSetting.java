/*
 * Reads a user's settings from a JSON response, but only from inside its "data" object: the name,
 * the "introduce" text kept as the signature, the push-notification flag kept as text, and the
 * reminder timer as an int. Without a non-null "data" the call changes nothing.
 */
package tv.jaltetor.data.entity.user;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import tv.jaltetor.data.entity.BaseEntity;

/**
 * 
 * @category 用户设置
 */
public class UserSetting extends BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    private static final String JSON_KEY_DATA = "data";
    private static final String JSON_KEY_NAME = "name";
    private static final String JSON_KEY_INTRODUCE = "introduce";
    private static final String JSON_KEY_NOTIFY = "is_allow_push_notify";
    private static final String JSON_KEY_REMINDER = "reminder_timer";

    private String mName = "";
    private String mSignature = "";
    private String mAllowPushNotify = "";
    /**
     * Stays 0 until a "reminder_timer" value is parsed or set.
     */
    private int mReminderTime;

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public String getSignature() {
        return mSignature;
    }

    public void setSignature(String signature) {
        this.mSignature = signature;
    }

    public String getAllowPushNotify() {
        return mAllowPushNotify;
    }

    public void setAllowPushNotify(String allowPushNotify) {
        this.mAllowPushNotify = allowPushNotify;
    }

    public int getReminderTime() {
        return mReminderTime;
    }

    public void setReminderTime(int mReminderTime) {
        this.mReminderTime = mReminderTime;
    }

    @Override
    public void parseJsonString(String jsonString) throws JSONException {
        JSONObject jsObject = new JSONObject(jsonString);
        if (!jsObject.isNull(JSON_KEY_DATA)) {
            // Throws JSONException when "data" is not an object.
            jsObject = jsObject.getJSONObject(JSON_KEY_DATA);
            if (!jsObject.isNull(JSON_KEY_NAME)) {
                mName = jsObject.getString(JSON_KEY_NAME);
            }
            if (!jsObject.isNull(JSON_KEY_INTRODUCE)) {
                mSignature = jsObject.getString(JSON_KEY_INTRODUCE);
            }
            if (!jsObject.isNull(JSON_KEY_NOTIFY)) {
                mAllowPushNotify = jsObject.getString(JSON_KEY_NOTIFY);
            }
            if (!jsObject.isNull(JSON_KEY_REMINDER)) {
                // Unlike an opt read, getInt throws JSONException for a value that is not numeric,
                // and by then the name, signature and flag have already been stored.
                mReminderTime = jsObject.getInt(JSON_KEY_REMINDER);
            }
        }
    }
}
