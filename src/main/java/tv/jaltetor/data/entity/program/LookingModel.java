/*
 * Holds one record pairing a user id with a schedule id, plus its created, updated and deleted
 * time strings, filled from the object under a response's "data" key.
 */
package tv.jaltetor.data.entity.program;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import tv.jaltetor.data.entity.BaseEntity;

public class LookingModel extends BaseEntity implements Serializable {
	 
	private static final long serialVersionUID = 1L;
	
	/**
	 * The time strings stay null and the ids stay 0 until a "data" object is parsed.
	 */
	private String mCreatedAt;
	private String mDeletedAt;
	private long mId;
	private long mScheduleId;
	private String mUpdatedAt;
	private long mUserId;
	
	public String getCreatedAt() {
		return mCreatedAt;
	}
	public void setCreatedAt(String createdAt) {
		this.mCreatedAt = createdAt;
	}
	public String getDeletedAt() {
		return mDeletedAt;
	}
	public void setDeletedAt(String deleteAt) {
		this.mDeletedAt = deleteAt;
	}
	public long getId() {
		return mId;
	}
	public void setId(long id) {
		this.mId = id;
	}
	public long getScheduleId() {
		return mScheduleId;
	}
	public void setScheduleId(long scheduleId) {
		this.mScheduleId = scheduleId;
	}
	public String getUpdatedAt() {
		return mUpdatedAt;
	}
	public void setUpdatedAt(String updateAt) {
		this.mUpdatedAt = updateAt;
	}
	public long getUserId() {
		return mUserId;
	}
	public void setUserId(long useId) {
		this.mUserId = useId;
	}
	@Override
	public void parseJsonString(String jsonString) throws JSONException {
		JSONObject jsonDataObject = new JSONObject(jsonString);
		jsonDataObject = jsonDataObject.optJSONObject("data");
		// With "data" present, every field is overwritten. optString turns a missing time into an
		// empty string and optLong turns a missing or non-numeric id into 0. For example,
		// {"data":{"id":3}} gives id 3, schedule and user ids 0, and empty time strings.
		if(jsonDataObject != null){
			this.setCreatedAt(jsonDataObject.optString("created_at"));
			this.setDeletedAt(jsonDataObject.optString("deleted_at"));
			this.setId(jsonDataObject.optLong("id"));
			this.setScheduleId(jsonDataObject.optLong("schedule_id"));
			this.setUpdatedAt(jsonDataObject.optString("updated_at"));
			this.setUserId(jsonDataObject.optLong("user_id"));
		}
		
		
	}
}
