/*
 * Fills a single comment's id, content, author and timestamp from the object under a response's
 * "data" key. If that key is missing or not an object, all fields keep their current values.
 */
package tv.jaltetor.data.entity.program;

import org.json.JSONException;
import org.json.JSONObject;

import tv.jaltetor.data.entity.BaseEntity;
import tv.jaltetor.data.entity.user.User;

public class CommentModel extends BaseEntity {
	private  static  final  long  serialVersionUID = 1L;
	

	private long mId;
	/**
	 * Content, author and timestamp start as an empty string and an empty User rather than null. A
	 * response without data or without a user therefore still leaves them non-null.
	 */
	private String mContent = "";
	private User mUser = new User();
	private String mTimestamp = "";
	
	public long getId() {
		return mId;
	}
	public void setId(long id) {
		this.mId = id;
	}
	public String getContent() {
		return mContent;
	}
	public void setContent(String mContent) {
		this.mContent = mContent;
	}
	public User getUser() {
		return mUser;
	}
	public void setUser(User mUser) {
		this.mUser = mUser;
	}
	public String getTimestamp() {
		return mTimestamp;
	}
	public void setTimestamp(String timestamp) {
		this.mTimestamp = timestamp;
	}

	@Override
	public void parseJsonString(String jsonString) throws JSONException {
		JSONObject jsonObject = new JSONObject(jsonString);
		JSONObject jsonDataObject = jsonObject.optJSONObject("data");
		if(jsonDataObject != null){
			this.setId(jsonDataObject.optLong("id"));
			this.setContent(jsonDataObject.optString("content"));
			//user
			JSONObject jsonUserObject = jsonDataObject.optJSONObject("user");
			if(jsonUserObject!= null){
				User user = new User();
				user.setId(jsonUserObject.optLong("id"));
				user.setDisplayName(jsonUserObject.optString("name"));
				user.setLogin(jsonUserObject.optString("login"));
				user.setAvatar(jsonUserObject.optString("avatar"));
				// A fresh User replaces the current one only when a user object is present.
				this.setUser(user);
			}
			
			this.setTimestamp(jsonDataObject.optString("timestamp"));
		}
	}
}
