/*
 * Reads one page of chat records. Each element of the "data" array becomes a ChatItem with its id,
 * author User, object type and id, timestamp and content fields. The boolean "more" under
 * "page_info" is kept in mPageInforMore. Items are appended to the held list, so a later page
 * parsed into the same instance extends it.
 */
package tv.jaltetor.data.entity.program;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.jaltetor.data.entity.BaseEntity;
import tv.jaltetor.data.entity.program.item.ChatItem;
import tv.jaltetor.data.entity.program.item.ScheduleItem;
import tv.jaltetor.data.entity.user.User;

public class ChatRecordModel  extends BaseEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	
	private List<ChatItem> mChatItemList = new ArrayList<ChatItem>();
	/**
	 * False until a page_info object is parsed; optBoolean also yields false when "more" is
	 * missing or not convertible to a boolean.
	 */
	private boolean mPageInforMore;
	

	public List<ChatItem> getChatItemList() {
		return mChatItemList;
	}

	public void setChatItemList(List<ChatItem> chatItemList) {
		this.mChatItemList = chatItemList;
	}
	

	public boolean isPageInfoMore() {
		return mPageInforMore;
	}

	public void setPageInfoMore(boolean pageInfoMore) {
		this.mPageInforMore = pageInfoMore;
	}

	@Override
	public void parseJsonString(String jsonString) throws JSONException {
		JSONObject jsonObject = new JSONObject(jsonString);
 
		JSONArray jsonArray = jsonObject.optJSONArray("data");
		if(jsonArray != null){
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonItemObject = jsonArray.optJSONObject(i);
				ChatItem chatItem = new ChatItem();
				chatItem.setId(jsonItemObject.optLong("id"));
				
				// Each element must carry "user", "schedule" and a "channel" inside the schedule
				// as JSON objects. Otherwise optJSONObject returns null and the following field
				// reads throw NullPointerException, which stops the parse midway and keeps the
				// items added so far.
				JSONObject jsonUserObject = jsonItemObject.optJSONObject("user");
				User user = new User();
				user.setId(jsonUserObject.optLong("id"));
				user.setDisplayName(jsonUserObject.optString("name"));
				user.setLogin(jsonUserObject.optString("login"));
				user.setAvatar(jsonUserObject.optString("avatar"));
				chatItem.setUser(user);
				
				chatItem.setObjectType(jsonItemObject.optString("objectType"));
				chatItem.setObjectId(jsonItemObject.optLong("objectId"));
				chatItem.setTimestamp(jsonItemObject.optString("timestamp"));
				
				//schedule
				JSONObject jsonScheduleObject = jsonItemObject.optJSONObject("schedule");
				ScheduleItem scheduleItem = new ScheduleItem();
				scheduleItem.setId(jsonScheduleObject.optLong("id"));
				scheduleItem.setImageThumb(jsonScheduleObject.optString("image_thumb"));
				scheduleItem.setTitle(jsonScheduleObject.optString("title"));
				scheduleItem.setShowTime(jsonScheduleObject.optString("show_time"));
				scheduleItem.setEndTime(jsonScheduleObject.optString("end_time"));
				scheduleItem.setShortTime(jsonScheduleObject.optString("short_time"));
				scheduleItem.setEpisodeId(jsonScheduleObject.optLong("episode_id"));
				scheduleItem.setFlag(jsonScheduleObject.optInt("flag"));
				
				//channel
				Channel channelItem = new Channel();
				JSONObject jsonChannel = jsonScheduleObject.optJSONObject("channel");
				channelItem.setId(jsonChannel.optLong("id"));
				channelItem.setName(jsonChannel.optString("name"));
				channelItem.setPName(jsonChannel.optString("p_name"));
				channelItem.setImage(jsonChannel.optString("image"));
				scheduleItem.setChannelItem(channelItem);
				
				// content and content_105 are stored as separate strings; optString gives an empty
				// string where either key is absent.
				chatItem.setContent(jsonItemObject.optString("content"));
				chatItem.setContent105(jsonItemObject.optString("content_105"));
				
				mChatItemList.add(chatItem);
			}
		}
		// page_info is read after the items, even when "data" is missing or not an array, in which
		// case the list stays unchanged.
		JSONObject jsonPageInfoObject = jsonObject.optJSONObject("page_info");
		if(jsonPageInfoObject != null){
			setPageInfoMore(jsonPageInfoObject.optBoolean("more"));
		}
		
	}
	
	
}
