package tv.jaltetor.data.entity.notification;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import tv.jaltetor.data.entity.BaseEntity;

/**
 * 
 * represents the notification history's data structure.
 * 
 */
public class NotificationHistory extends BaseEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private static final String JSON_KEY_ALERT = "alert";
	private static final String JSON_KEY_DATA = "data";
	private static final String JSON_KEY_T = "t";
	/**
	 * These keys are public because mType holds the matching key itself, so callers can compare
	 * getType() against these constants.
	 */
	public static final String JSON_KEY_BEDIGGED = "k_BeDigged";
	public static final String JSON_KEY_BEREPLIED = "k_BeReplied";
	public static final String JSON_KEY_BEFOLLOWED = "k_BeFollowed";
	public static final String JSON_KEY_BEINVITED = "k_BeInvited";
	public static final String JSON_KEY_SLIDESHOW_NEW = "k_slideshow_new";
	public static final String JSON_KEY_SLIDESHOW_CHANGE = "k_slideshow_change";
	public static final String JSON_KEY_CHAT_INCOMING = "k_chat_incoming";
	public static final String JSON_KEY_SUGG_USER = "k_sugg_user";
	private static final String JSON_KEY_INVITATION_ID = "invitation_id";
	private static final String JSON_KEY_ID = "id";

	/**
	 * When data carries none of the type keys, mType stays null and mId and mInvitationId stay 0.
	 */
	private String mAlert;
	private long mTimestamp;
	private String mType;
	private long mId;
	private long mInvitationId;

	public NotificationHistory() {
	}

	/**
	 * @return the notification's message.
	 */
	public String getAlert() {
		return mAlert;
	}

	public void setAlert(String mAlert) {
		this.mAlert = mAlert;
	}

	/**
	 * @return the notification's timestamp.
	 */
	public long getTimestamp() {
		return mTimestamp;
	}

	public void setTimestamp(long mTimestamp) {
		this.mTimestamp = mTimestamp;
	}

	/**
	 * @return the notification's message type.
	 */
	public String getType() {
		return mType;
	}

	public void setType(String mType) {
		this.mType = mType;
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
	 * @return invitation_id
	 */
	public long getInvitationId() {
		return mInvitationId;
	}

	public void setInvitationId(long mInvitationId) {
		this.mInvitationId = mInvitationId;
	}

	@Override
	public void parseJsonString(String jsonString) throws JSONException {
		JSONObject jsonObject = new JSONObject(jsonString);
		if (!jsonObject.isNull(JSON_KEY_ALERT)) {
			mAlert = jsonObject.getString(JSON_KEY_ALERT);

		}
		if (!jsonObject.isNull(JSON_KEY_DATA)) {
			JSONObject jsonObjectData = jsonObject.getJSONObject(JSON_KEY_DATA);
			if (!jsonObjectData.isNull(JSON_KEY_T)) {
				mTimestamp = jsonObjectData.getLong(JSON_KEY_T);

			}

			// Each type key that is present overwrites the one before it, so the last match in
			// this order wins. k_slideshow_new beats every other key and k_BeReplied loses to all.
			// Example: data holding both k_BeDigged and k_slideshow_new {"id":5} gives type
			// k_slideshow_new and id 5. Reordering these checks changes that precedence.
			JSONObject detail = null;

			if (!jsonObjectData.isNull(JSON_KEY_BEREPLIED)) {
				mType = JSON_KEY_BEREPLIED;
				detail = jsonObjectData.getJSONObject(JSON_KEY_BEREPLIED);
			}

			if (!jsonObjectData.isNull(JSON_KEY_BEDIGGED)) {
				mType = JSON_KEY_BEDIGGED;
				detail = jsonObjectData.getJSONObject(JSON_KEY_BEDIGGED);
			}
			if (!jsonObjectData.isNull(JSON_KEY_BEFOLLOWED)) {
				mType = JSON_KEY_BEFOLLOWED;
				detail = jsonObjectData.getJSONObject(JSON_KEY_BEFOLLOWED);
			}
			if (!jsonObjectData.isNull(JSON_KEY_BEINVITED)) {
				mType = JSON_KEY_BEINVITED;
				detail = jsonObjectData.getJSONObject(JSON_KEY_BEINVITED);
			}
			if (!jsonObjectData.isNull(JSON_KEY_CHAT_INCOMING)) {
				mType = JSON_KEY_CHAT_INCOMING;
				detail = jsonObjectData.getJSONObject(JSON_KEY_CHAT_INCOMING);
			}
			if (!jsonObjectData.isNull(JSON_KEY_SUGG_USER)) {
				mType = JSON_KEY_SUGG_USER;
				detail = jsonObjectData.getJSONObject(JSON_KEY_SUGG_USER);
			}
			if (!jsonObjectData.isNull(JSON_KEY_SLIDESHOW_CHANGE)) {
				mType = JSON_KEY_SLIDESHOW_CHANGE;
				detail = jsonObjectData.getJSONObject(JSON_KEY_SLIDESHOW_CHANGE);
			}
			if (!jsonObjectData.isNull(JSON_KEY_SLIDESHOW_NEW)) {
				mType = JSON_KEY_SLIDESHOW_NEW;
				detail = jsonObjectData.getJSONObject(JSON_KEY_SLIDESHOW_NEW);
			}
			// id and invitation_id are read only from the winning type's object. Ids inside the
			// other type objects are ignored.
			if (null != detail) {
				if (!detail.isNull(JSON_KEY_ID)) {
					mId = detail.getLong(JSON_KEY_ID);
				}
				if (!detail.isNull(JSON_KEY_INVITATION_ID)) {
					mInvitationId = detail.getLong(JSON_KEY_INVITATION_ID);
				}
			}

		}

	}

}
