package tv.jaltetor.data.entity.notification;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.jaltetor.data.entity.BaseEntity;

/**
 * 
 * represents the notification list's and notification info's data structure.
 * 
 */
public class NotificationHistoryList extends BaseEntity implements
		Serializable {

	private static final long serialVersionUID = 1L;

	private static final String JSON_KEY_DATA = "data";
	private static final String JSON_KEY_INFO = "info";
	private static final String JSON_KEY_NOTIFY_FANS_INC = "notify_fans_inc";
	private static final String JSON_KEY_NOTIFY_MAIN_INC = "notify_main_inc";
	private static final String JSON_KEY_FEEDS_NEW = "feeds_new";

	/**
	 * Parsing appends to this list and never clears it, so parsing twice into one instance
	 * duplicates entries. The getter hands out this same live list.
	 */
	private List<NotificationHistory> mNotificationList = new ArrayList<NotificationHistory>();
	private int mFansInc;
	private int mNotificationInc;
	private int mFeedsNew;

	public NotificationHistoryList() {
	}

	/**
	 * @return fans_inc
	 */
	public int getFansInc() {
		return mFansInc;
	}

	/**
	 * @return notification_inc
	 */
	public int getNotificationInc() {
		return mNotificationInc;
	}

	/**
	 * @return feeds_new
	 */
	public int getFeedsNew() {
		return mFeedsNew;
	}

	/**
	 * @return notification history list's data
	 */
	public List<NotificationHistory> getNotificationList() {
		return mNotificationList;
	}

	@Override
	public void parseJsonString(String jsonString) throws JSONException {
		JSONObject jsonObject = new JSONObject(jsonString);

		if (!jsonObject.isNull(JSON_KEY_DATA)) {
			JSONArray jsonArrayHis = jsonObject.getJSONArray(JSON_KEY_DATA);

			// A bad element throws out of the loop and keeps the entries added before it.
			for (int i = 0; i < jsonArrayHis.length(); i++) {
				JSONObject jsonObjectHis = jsonArrayHis.getJSONObject(i);
				NotificationHistory his = new NotificationHistory();
				his.parseJsonString(jsonObjectHis.toString());

				mNotificationList.add(his);
			}
		}

		if (!jsonObject.isNull(JSON_KEY_INFO)) {
			JSONObject jsonObjectInfo = jsonObject.getJSONObject(JSON_KEY_INFO);
			if (!jsonObjectInfo.isNull(JSON_KEY_NOTIFY_FANS_INC)) {
				mFansInc = jsonObjectInfo.getInt(JSON_KEY_NOTIFY_FANS_INC);
			}
			// notify_main_inc is the value getNotificationInc returns.
			if (!jsonObjectInfo.isNull(JSON_KEY_NOTIFY_MAIN_INC)) {
				mNotificationInc = jsonObjectInfo
						.getInt(JSON_KEY_NOTIFY_MAIN_INC);
			}
			if (!jsonObjectInfo.isNull(JSON_KEY_FEEDS_NEW)) {
				mFeedsNew = jsonObjectInfo.getInt(JSON_KEY_FEEDS_NEW);
			}
		}

	}

}
