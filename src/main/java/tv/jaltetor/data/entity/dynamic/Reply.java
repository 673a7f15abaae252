/*
 * Represents one reply with its id, text content, timestamp string and author. parseJsonString
 * copies each present key and passes the user object to the User created in the constructor. Feed
 * and ReplyList both build Replies by passing the text of one JSON element here.
 */
package tv.jaltetor.data.entity.dynamic;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import tv.jaltetor.data.entity.BaseEntity;
import tv.jaltetor.data.entity.user.User;

/**
 * data entity for Reply
 * 
 */
public class Reply extends BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private static final String JSON_KEY_ID = "id";
    private static final String JSON_KEY_CONTENT = "content";
    private static final String JSON_KEY_TIMESTAMP = "timestamp";
    private static final String JSON_KEY_USER = "user";

    private long mId;
    private String mContent;
    private String mTimestamp;
    private User mUser;

    /**
     * construction
     */
    public Reply() {
        // Empty strings and a ready User mean that a reply missing any of these keys still returns
        // non-null values from those getters.
        mContent = "";
        mTimestamp = "";

        mUser = new User();
    }

    public long getId() {
        return mId;
    }

    public void setId(long id) {
        this.mId = id;
    }

    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        this.mContent = content;
    }

    public String getTimestamp() {
        return mTimestamp;
    }

    public void setTimestamp(String timestamp) {
        this.mTimestamp = timestamp;
    }

    public User getUser() {
        return mUser;
    }

    public void setUser(User user) {
        this.mUser = user;
    }

    @Override
    public void parseJsonString(String jsonString) throws JSONException {
        JSONObject jsonObject = new JSONObject(jsonString);

        if (!jsonObject.isNull(JSON_KEY_ID)) {
            mId = jsonObject.getLong(JSON_KEY_ID);
        }

        if (!jsonObject.isNull(JSON_KEY_CONTENT)) {
            mContent = jsonObject.getString(JSON_KEY_CONTENT);
        }

        if (!jsonObject.isNull(JSON_KEY_TIMESTAMP)) {
            mTimestamp = jsonObject.getString(JSON_KEY_TIMESTAMP);
        }

        if (!jsonObject.isNull(JSON_KEY_USER)) {
            JSONObject jsonObjectUser = jsonObject.getJSONObject(JSON_KEY_USER);
            // The nested user is turned back into text because User also parses from a string. The
            // reply's author is filled in place rather than replaced.
            mUser.parseJsonString(jsonObjectUser.toString());
        }
    }

}
