/*
 * Collects RelativeModelItem entries from the "data" array of a JSON response, copying the
 * schedule id, episode name, show time and image URL from each element.
 */
package tv.jaltetor.data.entity.program;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.jaltetor.data.entity.BaseEntity;
import tv.jaltetor.data.entity.program.item.RelativeModelItem;

/**
 * 
 * 相似节目的实体
 *
 */
public class RelativeModel extends BaseEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Final and created in the constructor, so callers always get the same list instance and each
	 * parse appends to it.
	 */
	private final List<RelativeModelItem> mRelatives;

	public RelativeModel() {
		super();
		mRelatives = new ArrayList<RelativeModelItem>();
	}
	
	public List<RelativeModelItem> getRelatives(){
		return mRelatives;
	}

	@Override
	public void parseJsonString(String jsonString) throws JSONException {
		JSONObject json = new JSONObject(jsonString);
		// optJSONArray returns null when "data" is absent or not an array, which leaves the list
		// unchanged instead of throwing.
		JSONArray josnArray = json.optJSONArray("data");
		if(null != josnArray){
			JSONObject temp;
			for(int i = 0 ; i <josnArray.length();i++){
				temp = josnArray.optJSONObject(i);
				RelativeModelItem item = new RelativeModelItem();
				item.setId(temp.optLong("schedule_id", 0));
				item.setName(temp.optString("episode_name"));
				item.setTime(temp.optString("show_time"));
				item.setImgUrl(temp.optString("image_url"));
				mRelatives.add(item);
			}
		}
		
		 
	}

}
