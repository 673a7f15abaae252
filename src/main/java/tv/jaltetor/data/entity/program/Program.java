/*
 * Holds one program schedule entry: its ids, title, thumbnail and wall image, show, end and short
 * times, episode id, flags, scores, reminder and check-in counts, and its Channel. parseJsonString
 * fills them from JSON. The entry may be wrapped under a non-null "data" key or be the top-level
 * object itself. The nested "channel" object is handed to the held Channel, which parses it the
 * same way.
 */
package tv.jaltetor.data.entity.program;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import tv.jaltetor.data.entity.BaseEntity;

/**
 * 专用于接口返回的program result封装
 * 
 */
public class Program extends BaseEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	private static final String JSON_KEY_DATA = "data";
	private static final String JSON_KEY_ID = "id";
	private static final String JSON_KEY_IMAGE_THUMB = "image_thumb";
	private static final String JSON_KEY_TITLE = "title";
	private static final String JSON_KEY_SHOW_TIME = "show_time";
	private static final String JSON_KEY_END_TIME = "end_time";
	private static final String JSON_KEY_SHORT_TIME = "short_time";
	private static final String JSON_KEY_CHANNEL = "channel";
	private static final String JSON_KEY_EPISODE_ID = "episode_id";
	private static final String JSON_KEY_FLAG = "flag";
	private static final String JSON_KEY_HAS_CHECKIN = "has_checkin";
	private static final String JSON_KEY_HAS_REMINDER = "has_reminder";
	private static final String JSON_KEY_SCORE = "score";
	private static final String JSON_KEY_USER_SCORE = "user_score";
	private static final String JSON_KEY_WALL_IMAGE_URL = "wall_image_url";
	private static final String JSON_KEY_REMINDER_COUNT = "reminder_count";
	private static final String JSON_KEY_CHECKIN_COUNT = "checkin_count";

	private long mId;
	/**
	 * String fields start empty and mChannel starts as an empty Channel, so fields whose keys are
	 * absent stay non-null after parsing.
	 */
	private String mImageThumb = "";
	private String mTitle = "";
	/**
	 * Not read from JSON; only setCheck changes it, and it is false by default.
	 */
	private boolean mCheck;

	private String mShowTime = "";
	private String mEndTime = "";

	private String mShortTime = "";
	/**
	 * Parsing fills this instance in place rather than replacing it, so a reference taken by
	 * getChannel before parsing sees the new values.
	 */
	private Channel mChannel = new Channel();

	private long mEpisodeId;
	private boolean mFlag;
	private boolean mHasReminder;
	private boolean mHasCheckin;
	private double mScore;
	private int mUserScore;
	private String mWallImageUrl = "";
	private long mReminderCount;
	private long mCheckinCount;

	public boolean isCheck() {
		return mCheck;
	}

	public void setCheck(boolean check) {
		mCheck = check;
	}

	public long getId() {
		return mId;
	}

	public void setId(long id) {
		this.mId = id;
	}

	public String getImageThumb() {
		return mImageThumb;
	}

	public void setImageThumb(String imageThumb) {
		this.mImageThumb = imageThumb;
	}

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String title) {
		this.mTitle = title;
	}

	public String getShowTime() {
		return mShowTime;
	}

	public void setShowTime(String showTime) {
		this.mShowTime = showTime;
	}

	public String getEndTime() {
		return mEndTime;
	}

	public void setEndTime(String endTime) {
		this.mEndTime = endTime;
	}

	public String getShortTime() {
		return mShortTime;
	}

	public void setShortTime(String shortTime) {
		this.mShortTime = shortTime;
	}

	public Channel getChannel() {
		return mChannel;
	}

	public void setChannel(Channel channel) {
		this.mChannel = channel;
	}

	public long getEpisodeId() {
		return mEpisodeId;
	}

	public void setEpisodeId(long episodeId) {
		this.mEpisodeId = episodeId;
	}

	public boolean getFlag() {
		return mFlag;
	}

	public void setFlag(boolean flag) {
		this.mFlag = flag;
	}

	public boolean isHasReminder() {
		return mHasReminder;
	}

	public void setHasReminder(boolean hasReminder) {
		this.mHasReminder = hasReminder;
	}

	public boolean isHasCheckin() {
		return mHasCheckin;
	}

	public void setHasCheckin(boolean hasCheckin) {
		this.mHasCheckin = hasCheckin;
	}

	public double getScore() {
		return mScore;
	}

	public void setScore(double score) {
		this.mScore = score;
	}

	public int getUserScore() {
		return mUserScore;
	}

	public void setUserScore(int userScore) {
		this.mUserScore = userScore;
	}

	public String getWallImageUrl() {
		return mWallImageUrl;
	}

	public void setWallImageUrl(String wallImageUrl) {
		this.mWallImageUrl = wallImageUrl;
	}

	public long getReminderCount() {
		return mReminderCount;
	}

	public void setReminderCount(long reminderCount) {
		this.mReminderCount = reminderCount;
	}

	public long getCheckinCount() {
		return mCheckinCount;
	}

	public void setCheckinCount(long checkinCount) {
		this.mCheckinCount = checkinCount;
	}

	@Override
	public void parseJsonString(String jsonString) throws JSONException {
		JSONObject jsonObject = new JSONObject(jsonString);
		// For example, {"data":{"id":5,"title":"News"}} and {"id":5,"title":"News"} both give id 5
		// and title "News"; a "data" key holding JSON null falls back to the top level.
		if (!jsonObject.isNull(JSON_KEY_DATA)) {
			jsonObject = jsonObject.getJSONObject(JSON_KEY_DATA);
		}
		
		// Each assignment runs only when its key is present and non-null, so absent keys keep the
		// previous or default value. A present value of the wrong kind, such as a non-boolean
		// flag, makes the get call throw JSONException and leaves the later fields unread.
		if (!jsonObject.isNull(JSON_KEY_ID)) {
			mId = jsonObject.getLong(JSON_KEY_ID);
		}

		if (!jsonObject.isNull(JSON_KEY_IMAGE_THUMB)) {
			mImageThumb = jsonObject.getString(JSON_KEY_IMAGE_THUMB);
		}

		if (!jsonObject.isNull(JSON_KEY_TITLE)) {
			mTitle = jsonObject.getString(JSON_KEY_TITLE);
		}
		if (!jsonObject.isNull(JSON_KEY_SHOW_TIME)) {
			mShowTime = jsonObject.getString(JSON_KEY_SHOW_TIME);
		}
		if (!jsonObject.isNull(JSON_KEY_END_TIME)) {
			mEndTime = jsonObject.getString(JSON_KEY_END_TIME);
		}
		if (!jsonObject.isNull(JSON_KEY_SHORT_TIME)) {
			mShortTime = jsonObject.getString(JSON_KEY_SHORT_TIME);
		}

		if (!jsonObject.isNull(JSON_KEY_EPISODE_ID)) {
			mEpisodeId = jsonObject.getLong(JSON_KEY_EPISODE_ID);
		}
		if (!jsonObject.isNull(JSON_KEY_FLAG)) {
			// getBoolean also accepts the strings "true" and "false" in any letter case, but not
			// numbers such as 1.
			mFlag = jsonObject.getBoolean(JSON_KEY_FLAG);
		}

		if (!jsonObject.isNull(JSON_KEY_HAS_CHECKIN)) {
			mHasCheckin = jsonObject.getBoolean(JSON_KEY_HAS_CHECKIN);
		}
		if (!jsonObject.isNull(JSON_KEY_HAS_REMINDER)) {
			mHasReminder = jsonObject.getBoolean(JSON_KEY_HAS_REMINDER);
		}
		if (!jsonObject.isNull(JSON_KEY_SCORE)) {
			// score is read as a double and user_score as an int, so a score of 4.5 is kept while
			// a user_score of 4.5 is truncated to 4.
			mScore = jsonObject.getDouble(JSON_KEY_SCORE);
		}
		if (!jsonObject.isNull(JSON_KEY_USER_SCORE)) {
			mUserScore = jsonObject.getInt(JSON_KEY_USER_SCORE);
		}
		if (!jsonObject.isNull(JSON_KEY_WALL_IMAGE_URL)) {
			mWallImageUrl = jsonObject.getString(JSON_KEY_WALL_IMAGE_URL);
		}

		// The channel object is turned back into text and parsed by mChannel, which reads the
		// channel's own fields unless it holds a non-null "data" key.
		if (!jsonObject.isNull(JSON_KEY_CHANNEL)) {
			JSONObject channel = jsonObject.getJSONObject(JSON_KEY_CHANNEL);
			mChannel.parseJsonString(channel.toString());
		}

		// The two counts use optLong inside the null check, so a non-numeric count becomes 0
		// instead of throwing as the other fields would.
		if (!jsonObject.isNull(JSON_KEY_REMINDER_COUNT)) {
			mReminderCount = jsonObject.optLong(JSON_KEY_REMINDER_COUNT);
		}

		if (!jsonObject.isNull(JSON_KEY_CHECKIN_COUNT)) {
			mCheckinCount = jsonObject.optLong(JSON_KEY_CHECKIN_COUNT);
		}
	}

}
