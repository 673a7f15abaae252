/*
 * Builds a list of Channel objects from the array under a response's "data" key, handing each
 * element to Channel.parseJsonString; parsing again appends to the same list.
 */
package tv.jaltetor.data.entity.program;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.jaltetor.data.entity.BaseEntity;

public class ChannelList extends BaseEntity implements Serializable {
	
	private static final long serialVersionUID = 1L;

	private static final String JSON_KEY_DATA = "data";
	
	private List<Channel> mChannelList = new ArrayList<Channel>();

	public List<Channel> getChannelList() {
		return mChannelList;
	}

	@Override
	public void parseJsonString(String jsonString) throws JSONException {
		JSONObject jsonObject = new JSONObject(jsonString);
		if (!jsonObject.isNull(JSON_KEY_DATA)) {
			JSONArray jsonArray = jsonObject.getJSONArray(JSON_KEY_DATA);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject channelJSONObject = jsonArray.getJSONObject(i);
				Channel channel = new Channel();
				// The element is turned back into text because the parsing method takes a string.
				// Channel then reads the element's own fields unless the element holds its own
				// non-null "data" key.
				channel.parseJsonString(channelJSONObject.toString());
				mChannelList.add(channel);
			}
		}
	}

}
