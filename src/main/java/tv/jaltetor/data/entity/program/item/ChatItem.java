/*
 * Serialisable record of one chat message: its id, the posting User, the type and id of the object
 * it is attached to, a timestamp string, a ScheduleItem and two content strings. It holds data
 * only. The two content fields are stored independently, so setting one never updates the other.
 */
package tv.jaltetor.data.entity.program.item;

import java.io.Serializable;

import tv.jaltetor.data.entity.user.User;

public class ChatItem implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private long mId;
	private User mUser;
	private String mObjectType;
	private long mObjectId;
	/**
	 * Kept as a string, so no time parsing or ordering happens in this class.
	 */
	private String mTimestamp;
	private ScheduleItem mScheduleItem;
	private String mContent;			    //弹幕源内容
	private String mContent105;				//弹幕转换后的内容
	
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
	public ScheduleItem getScheduleItem() {
		return mScheduleItem;
	}
	public void setScheduleItem(ScheduleItem scheduleItem) {
		this.mScheduleItem = scheduleItem;
	}
	
	public String getContent() {
		return mContent;
	}
	public void setContent(String content) {
		this.mContent = content;
	}
	public String getContent105() {
		return mContent105;
	}
	public void setContent105(String content105) {
		this.mContent105 = content105;
	}

}
