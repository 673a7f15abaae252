/*
 * Parses a user profile response into one object: the root is unwrapped from an optional "data"
 * object, then the user and the latest post, digg and schedule entries go to their own parsers,
 * and the fan and follow image URLs are copied into lists. Keys that are absent or JSON null leave
 * the matching field at its default. The nested objects and lists are filled in place and never
 * replaced, so references obtained earlier see the parsed values.
 */
package tv.jaltetor.data.entity.user;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.jaltetor.data.entity.BaseEntity;

/**
 * 
 * @category 用户个人信息
 */
public class UserInfor extends BaseEntity implements Serializable {

    /**
     * The user, feed and image list fields are final and are created with the object, so their
     * getters never return null; parsing fills them in place.
     */
    private static final long serialVersionUID = 1L;
    private static final String JSON_KEY_USER = "user";
    private static final String JSON_KEY_POSTS = "posts";
    private static final String JSON_KEY_DIGGS = "diggs";
    private static final String JSON_KEY_SCHEDULES = "schedules";
    private static final String JSON_KEY_DATA = "data";
    private static final String JSON_KEY_FANS = "fans";
    private static final String JSON_KEY_FOLLOWS = "follows";
    private static final String JSON_KEY_IMGS = "imgs";
    private static final String JSON_KEY_RELATION = "relation";

    /**
     * Filled from the "user" value, which is read with getString and passed as text to
     * User.parseJsonString.
     */
    private final User mUser = new User();
    private final UserInforFeed mLastPost = new UserInforFeed();
    private final UserInforFeed mLastDig = new UserInforFeed();
    private final UserInforFeed mLastSchedule = new UserInforFeed();
    /**
     * Appended to and never cleared, so parsing the same object twice repeats every URL; the same
     * holds for mFollowImgs.
     */
    private final List<String> mFansImgs = new ArrayList<String>();
    private final List<String> mFollowImgs = new ArrayList<String>();

    /**
     * Stays Friend.RELATION_NONE unless the payload carries a non-null "relation".
     */
    private int mRelation = Friend.RELATION_NONE;

    /**
     * Returns this instance's own object, as do the other getters here, so changes made through
     * them alter this UserInfor.
     */
    public User getUser() {
        return mUser;
    }

    public UserInforFeed getLastPost() {
        return mLastPost;
    }

    public UserInforFeed getLastDig() {
        return mLastDig;
    }

    public UserInforFeed getLastSchedule() {
        return mLastSchedule;
    }

    public List<String> getFansImgs() {
        return mFansImgs;
    }

    public List<String> getFollowImgs() {
        return mFollowImgs;
    }

    public int getRelation() {
        return mRelation;
    }

    public void setRelation(int mRelation) {
        this.mRelation = mRelation;
    }

    @Override
    public void parseJsonString(String jsonString) throws JSONException {
        // Throws JSONException when the text is not a JSON object, before any field has changed.
        JSONObject jsObject = new JSONObject(jsonString);
        // The payload may be wrapped in a "data" object or given directly
        if (!jsObject.isNull(JSON_KEY_DATA)) {
            // getJSONObject throws when "data" is present but is a string, number or array.
            jsObject = jsObject.getJSONObject(JSON_KEY_DATA);
        }
        if (!jsObject.isNull(JSON_KEY_USER)) {
            String userjsString = jsObject.getString(JSON_KEY_USER);
            mUser.parseJsonString(userjsString);
        }
        if (!jsObject.isNull(JSON_KEY_POSTS)) {
            mLastPost.parseJsonString(jsObject.getString(JSON_KEY_POSTS));
        }
        if (!jsObject.isNull(JSON_KEY_DIGGS)) {
            mLastDig.parseJsonString(jsObject.getString(JSON_KEY_DIGGS));
        }
        if (!jsObject.isNull(JSON_KEY_SCHEDULES)) {
            mLastSchedule.parseJsonString(jsObject.getString(JSON_KEY_SCHEDULES));
        }
        if (!jsObject.isNull(JSON_KEY_FANS)) {
            // A non-null "fans" that is not an object throws JSONException here, after the user
            // and feed fields above are already filled.
            JSONObject fans = jsObject.getJSONObject(JSON_KEY_FANS);
            if (!fans.isNull(JSON_KEY_IMGS)) {
                JSONArray imgfans = fans.getJSONArray(JSON_KEY_IMGS);
                for (int i = 0, length = imgfans.length(); i < length; i++) {
                    // Elements are added in array order, e.g. {"fans":{"imgs":["a.jpg","b.jpg"]}}
                    // adds a.jpg, then b.jpg.
                    mFansImgs.add(imgfans.getString(i));
                }
            }
        }
        if (!jsObject.isNull(JSON_KEY_FOLLOWS)) {
            JSONObject follows = jsObject.getJSONObject(JSON_KEY_FOLLOWS);
            if (!follows.isNull(JSON_KEY_IMGS)) {
                JSONArray imgfollows = follows.getJSONArray(JSON_KEY_IMGS);
                for (int i = 0, length = imgfollows.length(); i < length; i++) {
                    mFollowImgs.add(imgfollows.getString(i));
                }
            }
        }
        if (!jsObject.isNull(JSON_KEY_RELATION)) {
            // optInt gives 0 when the value cannot be read as an int, which overwrites the default
            // Friend.RELATION_NONE.
            mRelation = jsObject.optInt(JSON_KEY_RELATION);
        }
    }
}
