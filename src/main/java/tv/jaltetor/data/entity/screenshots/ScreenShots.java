/*
 * Holds one screenshot record, a name, a numeric timestamp and a large and a small URL, and fills
 * it from JSON text through parseJsonString. The name and "ts" timestamp are read from the top
 * level and both URLs from a nested "urls" object. A key that is absent or JSON null leaves its
 * field as it was, so a fresh instance keeps empty strings and a zero timestamp.
 */
package tv.jaltetor.data.entity.screenshots;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import tv.jaltetor.data.entity.BaseEntity;

public class ScreenShots extends BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private static final String JSON_KEY_NAME = "name";
    private static final String JSON_KEY_TIMESTAMP = "ts";
    private static final String JSON_KEY_URLS = "urls";
    private static final String JSON_KEY_LARGE_URL = "large";
    private static final String JSON_KEY_SMALL_URL = "small";

    private String mName = "";
    private long mTimestamp;
    private String mLargeUrl = "";
    private String mSmallUrl = "";

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public long getTimestamp() {
        return mTimestamp;
    }

    public void setTimestamp(long timestamp) {
        this.mTimestamp = timestamp;
    }

    public String getLargeUrl() {
        return mLargeUrl;
    }

    public void setLargeUrl(String uri) {
        this.mLargeUrl = uri;
    }

    public String getSmallUrl() {
        return mSmallUrl;
    }

    public void setSmallUrl(String uri) {
        this.mSmallUrl = uri;
    }

    @Override
    public void parseJsonString(String jsonString) throws JSONException {
        // Throws JSONException when the text is not a JSON object; nothing is assigned before this
        // parse succeeds.
        JSONObject jsonObject = new JSONObject(jsonString);
        if (!jsonObject.isNull(JSON_KEY_NAME)) {
            mName = jsonObject.getString(JSON_KEY_NAME);
        }
        if (!jsonObject.isNull(JSON_KEY_TIMESTAMP)) {
            mTimestamp = jsonObject.getLong(JSON_KEY_TIMESTAMP);
        }
        if (!jsonObject.isNull(JSON_KEY_URLS)) {
            // If "urls" is present but not an object, getJSONObject throws, after the name and
            // timestamp have already been assigned.
            JSONObject urlJSONObject = jsonObject.getJSONObject(JSON_KEY_URLS);
            if (!urlJSONObject.isNull(JSON_KEY_LARGE_URL)) {
                mLargeUrl = urlJSONObject.getString(JSON_KEY_LARGE_URL);
            }
            if (!urlJSONObject.isNull(JSON_KEY_SMALL_URL)) {
                mSmallUrl = urlJSONObject.getString(JSON_KEY_SMALL_URL);
            }
        }
    }

}
