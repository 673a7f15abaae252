package tv.jaltetor.data.entity.notification;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import tv.jaltetor.data.entity.BaseEntity;
import tv.jaltetor.data.entity.user.User;

/**
 * 
 * represents the notification's data structure.
 * 
 */
public class Notification extends BaseEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private static final String JSON_KEY_ID = "id";
	private static final String JSON_KEY_TARGET_ID = "target_id";
	private static final String JSON_KEY_ACTIVATED = "activated";
	private static final String JSON_KEY_TIMESTAMP = "timestamp";
	private static final String JSON_KEY_TARGET_TYPE = "target_type";
	private static final String JSON_KEY_TARGET_FEED_ID = "target_feed_id";
	private static final String JSON_KEY_FROM_USER = "from_user";
	private static final String JSON_KEY_TITLE = "title";

	private long mId;
	private long mTargetId;
	private boolean mActivated;
	/**
	 * These defaults stay when the JSON lacks a key or holds null for it. The string getters
	 * therefore return non-null values unless a setter stored null.
	 */
	private String mTimestamp = "0";
	private String mTargetType = "";
	private long mTargetFeedId;
	/**
	 * Created here because parseJsonString fills this instance in place. from_user is merged into
	 * the same User object rather than replacing it.
	 */
	private User mUser = new User();
	private String mTitle = "";

	public Notification() {
	}

	/**
	 * @return id
	 */
	public long getId() {
		return mId;
	}

	public void setId(long mId) {
		this.mId = mId;
	}

	/**
	 * @return target id
	 */
	public long getTargetId() {
		return mTargetId;
	}

	public void setTargetId(long mTargetId) {
		this.mTargetId = mTargetId;
	}

	/**
	 * @return activated
	 */
	public boolean isActivated() {
		return mActivated;
	}

	public void setActivated(boolean mActivated) {
		this.mActivated = mActivated;
	}

	/**
	 * @return timestamp
	 */
	public String getTimestamp() {
		return mTimestamp;
	}

	public void setTimestamp(String mTimestamp) {
		this.mTimestamp = mTimestamp;
	}

	/**
	 * @return target type
	 */
	public String getTargetType() {
		return mTargetType;
	}

	public void setTargetType(String mTargetType) {
		this.mTargetType = mTargetType;
	}

	/**
	 * @return target feed id
	 */
	public long getTargetFeedId() {
		return mTargetFeedId;
	}

	public void setTargetFeedId(long mTargetFeedId) {
		this.mTargetFeedId = mTargetFeedId;
	}

	/**
	 * @return user
	 */
	public User getUser() {
		return mUser;
	}

	public void setUser(User mUser) {
		this.mUser = mUser;
	}

	/**
	 * @return notification title
	 */
	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String mTitle) {
		this.mTitle = mTitle;
	}

	@Override
	public void parseJsonString(String jsonString) throws JSONException {
		JSONObject jsonObject = new JSONObject(jsonString);
		if (!jsonObject.isNull(JSON_KEY_ID)) {
			mId = jsonObject.getLong(JSON_KEY_ID);
		}
		if (!jsonObject.isNull(JSON_KEY_TARGET_ID)) {
			mTargetId = jsonObject.getLong(JSON_KEY_TARGET_ID);
		}

		if (!jsonObject.isNull(JSON_KEY_ACTIVATED)) {
			mActivated = jsonObject.getBoolean(JSON_KEY_ACTIVATED);
		}

		if (!jsonObject.isNull(JSON_KEY_TIMESTAMP)) {
			mTimestamp = jsonObject.getString(JSON_KEY_TIMESTAMP);

		}

		if (!jsonObject.isNull(JSON_KEY_TARGET_TYPE)) {
			mTargetType = jsonObject.getString(JSON_KEY_TARGET_TYPE);

		}

		if (!jsonObject.isNull(JSON_KEY_TARGET_FEED_ID)) {
			mTargetFeedId = jsonObject.getLong(JSON_KEY_TARGET_FEED_ID);
		}

		// The nested object goes back to a string because User.parseJsonString takes a JSON
		// string.
		if (!jsonObject.isNull(JSON_KEY_FROM_USER)) {
			JSONObject jsonObjectUser = jsonObject
					.getJSONObject(JSON_KEY_FROM_USER);
			mUser.parseJsonString(jsonObjectUser.toString());
		}

		if (!jsonObject.isNull(JSON_KEY_TITLE)) {
			mTitle = jsonObject.getString(JSON_KEY_TITLE);
		}
	}

}
