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
 * represents the notification list's data structure.
 * 
 */
public class NotificationList extends BaseEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private static final String JSON_KEY_DATA = "data";

	/**
	 * Each parse appends here and never clears the list. getNotificationList returns this same
	 * list.
	 */
	private List<Notification> mNotificationList = new ArrayList<Notification>();

	public NotificationList() {
	}

	/**
	 * @return notification list data
	 */
	public List<Notification> getNotificationList() {
		return mNotificationList;
	}

	@Override
	public void parseJsonString(String jsonString) throws JSONException {
		JSONObject jsonObject = new JSONObject(jsonString);

		if (!jsonObject.isNull(JSON_KEY_DATA)) {

			JSONArray jsonArrayNotification = jsonObject
					.getJSONArray(JSON_KEY_DATA);
			// Each element is re-serialized and parsed by Notification. A JSONException stops the
			// loop with the earlier entries already added.
			for (int i = 0; i < jsonArrayNotification.length(); i++) {
				JSONObject jsonObjectNotification = jsonArrayNotification
						.getJSONObject(i);
				Notification notification = new Notification();
				notification.parseJsonString(jsonObjectNotification.toString());

				mNotificationList.add(notification);
			}
		}
	}

}
