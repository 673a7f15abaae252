/*
 * Models one activity feed entry parsed from JSON. parseJsonString first unwraps an optional data
 * object, then copies scalar fields, builds the Reply and digg User lists, and fills the embedded
 * User and Program through their own parsers. The quote_meta object then supplies the reference
 * count and the video fields. objectType, read earlier in the same call, decides whether
 * quote_meta is also parsed into a new nested Feed, the SlidShowFeed or the ScreenShotsFeed.
 * FeedList creates one Feed for each element of its data array.
 */
package tv.jaltetor.data.entity.dynamic;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.jaltetor.data.entity.BaseEntity;
import tv.jaltetor.data.entity.program.Program;
import tv.jaltetor.data.entity.user.User;

/**
 * data entity for Feed
 * 
 */
public class Feed extends BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Values that objectType is compared against. Only Digg, PointReply and SnapReview change how
     * this class parses; the other constants are not referenced here.
     */
    public static final String FEED_TYPE_VOTE_SUBJECT = "VoteSubject";
    public static final String FEED_TYPE_SNAP_REVIEW = "SnapReview";
    public static final String FEED_TYPE_STAR = "Star";
    public static final String FEED_TYPE_DIGG = "Digg";
    public static final String FEED_TYPE_POINT_REPLY = "PointReply";
    public static final String FEED_TYPE_CHECK_IN = "Checkin";
    public static final String FEED_TYPE_REMINDER = "Reminder";
    public static final String FEED_TYPE_FRIEND_SHIP = "FriendShip";

    private static final String JSON_KEY_DATA = "data";

    private static final String JSON_KEY_ID = "id";
    private static final String JSON_KEY_USER = "user";
    private static final String JSON_KEY_OBJECT_TYPE = "objectType";
    private static final String JSON_KEY_OBJECT_ID = "objectId";
    private static final String JSON_KEY_TIMESTAMP = "timestamp";
    private static final String JSON_KEY_REPLIES = "replies";
    private static final String JSON_KEY_NUM_REPLIES = "numReplies";
    private static final String JSON_KEY_NUM_DIGGS = "numDiggs";
    private static final String JSON_KEY_DIGGED = "digged";
    private static final String JSON_KEY_CONTENT = "content";
    private static final String JSON_KEY_DIGG_USERS = "diggUsers";
    private static final String JSON_KEY_SCHEDULE = "schedule";

    /**
     * These keys are looked up inside the quote_meta object, not at the top level of the feed
     * JSON.
     */
    private static final String JSON_KEY_QUOTE_META = "quote_meta";
    private static final String JSON_KEY_REFERED_COUNT = "refered_count";
    private static final String JSON_KEY_HAS_VIDEO = "has_video";

    /**
     * Read from quote_meta under the key video into mVideoUrl.
     */
    private static final String JSON_KEY_VIDEO_URL = "video";

    private long mId;
    private User mUser;
    private String mObjectType;
    private long mObjectId;
    private String mTimestamp;
    private List<Reply> mReplyList;
    private int mNumReplies;
    private int mNumDiggs;
    private boolean mDigged;
    private String mContent;
    private List<User> mDiggUserList;
    private Program mProgram;

    /**
     * At most one of these is filled per parse, chosen by objectType. mDiggFeed stays null unless
     * the type is Digg, while the other two are created in the constructor and left empty when
     * unused.
     */
    private Feed mDiggFeed;
    private SlidShowFeed mSlidShowFeed;
    private ScreenShotsFeed mScreenShotsFeed;

    /**
     * mNumReference and mHasVideo come from quote_meta. mHide is never set by parsing and changes
     * only through setHide.
     */
    private int mNumReference;
    private boolean mHide;
    private boolean mHasVideo;
    private String mVideoUrl;

    /**
     * construction
     */
    public Feed() {
        // Strings start empty and nested objects are created up front, so parsing can fill them in
        // place through their own parseJsonString. mDiggFeed is the only reference field left
        // null.
        mUser = new User();
        mObjectType = "";

        mTimestamp = "";

        mContent = "";

        mReplyList = new ArrayList<Reply>();
        mDiggUserList = new ArrayList<User>();

        mProgram = new Program();

        mSlidShowFeed = new SlidShowFeed();
        mScreenShotsFeed = new ScreenShotsFeed();

        mVideoUrl = "";
    }

    public long getId() {
        return mId;
    }

    public void setId(long id) {
        this.mId = id;
    }

    public User getUser() {
        return mUser;
    }

    public void setUser(User user) {
        this.mUser = user;
    }

    public String getObjectType() {
        return mObjectType;
    }

    public void setObjectType(String objectType) {
        this.mObjectType = objectType;
    }

    public long getObjectId() {
        return mObjectId;
    }

    public void setObjectId(long objectId) {
        this.mObjectId = objectId;
    }

    public String getTimestamp() {
        return mTimestamp;
    }

    public void setTimestamp(String timestamp) {
        this.mTimestamp = timestamp;
    }

    public List<Reply> getReplyList() {
        return mReplyList;
    }

    public void setReplyList(List<Reply> replyList) {
        this.mReplyList = replyList;
    }

    public int getNumReplies() {
        return mNumReplies;
    }

    public void setNumReplies(int numReplies) {
        this.mNumReplies = numReplies;
    }

    public int getNumDiggs() {
        return mNumDiggs;
    }

    public void setNumDiggs(int numDiggs) {
        this.mNumDiggs = numDiggs;
    }

    public boolean isDigged() {
        return mDigged;
    }

    public void setDigged(boolean digged) {
        this.mDigged = digged;
    }

    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        this.mContent = content;
    }

    public List<User> getDiggUserList() {
        return mDiggUserList;
    }

    public void setDiggUserList(List<User> diggUserList) {
        this.mDiggUserList = diggUserList;
    }

    public Program getProgram() {
        return mProgram;
    }

    public void setProgram(Program program) {
        this.mProgram = program;
    }

    public Feed getDiggFeed() {
        return mDiggFeed;
    }

    public void setDiggFeed(Feed diggFeed) {
        this.mDiggFeed = diggFeed;
    }

    public SlidShowFeed getSlidShowFeed() {
        return mSlidShowFeed;
    }

    public void setSlidShowFeed(SlidShowFeed slidShowFeed) {
        this.mSlidShowFeed = slidShowFeed;
    }

    public ScreenShotsFeed getScreenShotsFeed() {
        return mScreenShotsFeed;
    }

    public void setScreenShotsFeed(ScreenShotsFeed screenShotsFeed) {
        this.mScreenShotsFeed = screenShotsFeed;
    }

    public int getNumReference() {
        return mNumReference;
    }

    public void setNumReference(int numReference) {
        this.mNumReference = numReference;
    }

    public boolean isHide() {
        return mHide;
    }

    public void setHide(boolean hide) {
        this.mHide = hide;
    }

    public boolean isHasVideo() {
        return mHasVideo;
    }

    public void setHasVideo(boolean hasVideo) {
        this.mHasVideo = hasVideo;
    }

    public String getVideoUrl() {
        return mVideoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.mVideoUrl = videoUrl;
    }

    @Override
    public void parseJsonString(String jsonString) throws JSONException {
        JSONObject jsonObject = new JSONObject(jsonString);

        // Accepts either a wrapped or a bare feed object: when data is present and not null, the
        // rest of the parse reads from that inner object. So {"data":{"id":5}} and {"id":5} both
        // give mId 5. A data value that is not an object makes getJSONObject throw JSONException.
        if (!jsonObject.isNull(JSON_KEY_DATA)) {
            jsonObject = jsonObject.getJSONObject(JSON_KEY_DATA);
        }

        if (!jsonObject.isNull(JSON_KEY_ID)) {
            mId = jsonObject.getLong(JSON_KEY_ID);
        }

        if (!jsonObject.isNull(JSON_KEY_USER)) {
            // The user object is turned back into text and parsed into the User made by the
            // constructor, because each entity's parser takes a string.
            JSONObject jsonObjectUser = jsonObject.getJSONObject(JSON_KEY_USER);

            mUser.parseJsonString(jsonObjectUser.toString());
        }

        // Must be read before quote_meta below, because the type checks there compare against this
        // value. If objectType is absent it stays the empty string, and no nested entity is
        // parsed.
        if (!jsonObject.isNull(JSON_KEY_OBJECT_TYPE)) {
            mObjectType = jsonObject.getString(JSON_KEY_OBJECT_TYPE);
        }

        if (!jsonObject.isNull(JSON_KEY_OBJECT_ID)) {
            mObjectId = jsonObject.getLong(JSON_KEY_OBJECT_ID);
        }

        if (!jsonObject.isNull(JSON_KEY_TIMESTAMP)) {
            mTimestamp = jsonObject.getString(JSON_KEY_TIMESTAMP);
        }

        if (!jsonObject.isNull(JSON_KEY_REPLIES)) {
            // Parsed replies are appended to the existing list, which is never cleared here, so
            // parsing twice into the same Feed repeats its replies. numReplies is read separately
            // and is not checked against this list's size.
            JSONArray jsonArrayReplies = jsonObject.getJSONArray(JSON_KEY_REPLIES);

            for (int i = 0; i < jsonArrayReplies.length(); i++) {

                JSONObject jsonObjectReply = jsonArrayReplies.getJSONObject(i);

                Reply reply = new Reply();
                reply.parseJsonString(jsonObjectReply.toString());

                mReplyList.add(reply);
            }
        }

        if (!jsonObject.isNull(JSON_KEY_NUM_REPLIES)) {
            mNumReplies = jsonObject.getInt(JSON_KEY_NUM_REPLIES);
        }

        if (!jsonObject.isNull(JSON_KEY_NUM_DIGGS)) {
            mNumDiggs = jsonObject.getInt(JSON_KEY_NUM_DIGGS);
        }

        if (!jsonObject.isNull(JSON_KEY_DIGGED)) {
            mDigged = jsonObject.getBoolean(JSON_KEY_DIGGED);
        }

        if (!jsonObject.isNull(JSON_KEY_CONTENT)) {
            mContent = jsonObject.getString(JSON_KEY_CONTENT);
        }

        if (!jsonObject.isNull(JSON_KEY_DIGG_USERS)) {
            // Like replies, digg users are appended as one new User per array element.
            JSONArray jsonArrayUsers = jsonObject.getJSONArray(JSON_KEY_DIGG_USERS);

            for (int i = 0; i < jsonArrayUsers.length(); i++) {

                JSONObject jsonObjectUser = jsonArrayUsers.getJSONObject(i);

                User user = new User();
                user.parseJsonString(jsonObjectUser.toString());

                mDiggUserList.add(user);
            }
        }

        if (!jsonObject.isNull(JSON_KEY_SCHEDULE)) {
            // The schedule object is parsed into the embedded Program in place, so getProgram
            // returns that schedule's data.
            JSONObject jsonObjectProgram = jsonObject.getJSONObject(JSON_KEY_SCHEDULE);

            mProgram.parseJsonString(jsonObjectProgram.toString());
        }

        // An absent or null quote_meta skips everything inside, including the nested entity.
        // mNumReference then stays 0, mHasVideo false and mVideoUrl empty.
        if (!jsonObject.isNull(JSON_KEY_QUOTE_META)) {
            JSONObject jsonObjectMeta = jsonObject.getJSONObject(JSON_KEY_QUOTE_META);

            if (!jsonObjectMeta.isNull(JSON_KEY_REFERED_COUNT)) {
                mNumReference = jsonObjectMeta.getInt(JSON_KEY_REFERED_COUNT);
            }

            if (!jsonObjectMeta.isNull(JSON_KEY_HAS_VIDEO)) {
                mHasVideo = jsonObjectMeta.getBoolean(JSON_KEY_HAS_VIDEO);
            }

            if (!jsonObjectMeta.isNull(JSON_KEY_VIDEO_URL)) {
                mVideoUrl = jsonObjectMeta.getString(JSON_KEY_VIDEO_URL);
            }

            // The nested Feed runs this same method on the whole quote_meta text, so quote_meta
            // may carry its own id, user, objectType and even its own quote_meta. For example,
            // objectType Digg with quote_meta {"id":3} gives a mDiggFeed whose id is 3. A new Feed
            // is created each time, unlike the two reused objects below.
            if (mObjectType.equals(Feed.FEED_TYPE_DIGG)) {

                mDiggFeed = new Feed();
                mDiggFeed.parseJsonString(jsonObjectMeta.toString());

            }

            // The type strings differ, so at most one of the three nested parsers runs for a given
            // objectType.
            if (mObjectType.equals(Feed.FEED_TYPE_POINT_REPLY)) {
                mSlidShowFeed.parseJsonString(jsonObjectMeta.toString());
            }

            if (mObjectType.equals(Feed.FEED_TYPE_SNAP_REVIEW)) {
                mScreenShotsFeed.parseJsonString(jsonObjectMeta.toString());
            }
        }

    }

}
