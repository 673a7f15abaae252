/*
 * Holds one summary entry of a user's activity read from a JSON object: an image, text, a duration
 * turned into display text, a channel and a count. Each field starts as "" or 0 and is overwritten
 * only when its key is present and not null.
 */
package tv.jaltetor.data.entity.user;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import tv.jaltetor.data.entity.BaseEntity;

public class UserInforFeed extends BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private static final String JSON_KEY_IMG = "img";
    private static final String JSON_KEY_TEXT = "text";
    private static final String JSON_KEY_TS = "ts";
    private static final String JSON_KEY_CHANNEL = "channel";
    private static final String JSON_KEY_COUNT = "count";

    private String mImage = "";
    private String mText = "";
    /**
     * Holds the "ts" seconds already formatted by parseJsonString, not the raw number.
     */
    private String mLength = "";
    private String mChannel = "";
    private int mCount = 0;

    public String getImage() {
        return mImage;
    }

    public void setImage(String image) {
        this.mImage = image;
    }

    public String getText() {
        return mText;
    }

    public void setText(String text) {
        this.mText = text;
    }

    public String getLength() {
        return mLength;
    }

    public void setLength(String length) {
        this.mLength = length;
    }

    public String getChannel() {
        return mChannel;
    }

    public void setChannel(String channel) {
        this.mChannel = channel;
    }

    public int getCount() {
        return mCount;
    }

    public void setCount(int mCount) {
        this.mCount = mCount;
    }

    @Override
    public void parseJsonString(String jsonString) throws JSONException {
        JSONObject jsObject = new JSONObject(jsonString);
        if (!jsObject.isNull(JSON_KEY_IMG)) {
            mImage = jsObject.getString(JSON_KEY_IMG);
        }
        if (!jsObject.isNull(JSON_KEY_TEXT)) {
            mText = jsObject.getString(JSON_KEY_TEXT);
        }
        if (!jsObject.isNull(JSON_KEY_TS)) {
            // Seconds formatted as minutes'seconds"
            long length = jsObject.getLong(JSON_KEY_TS);
            mLength = String.valueOf(length / 60) + "'"
                    + String.valueOf(length % 60) + "\"";

        }
        if (!jsObject.isNull(JSON_KEY_CHANNEL)) {
            mChannel = jsObject.getString(JSON_KEY_CHANNEL);
        }
        if (!jsObject.isNull(JSON_KEY_COUNT)) {
            // optInt yields 0 when the value is not numeric, replacing any earlier count.
            mCount = jsObject.optInt(JSON_KEY_COUNT);
        }
    }

}
