/*
 * Parses a program's timeline from a JSON object: name, show time, end time, a subscription flag
 * and a list of PointItem markers from the "points" array. Scalar fields come from optional
 * getters, so a missing key gives an empty string or false rather than an error. Each point copies
 * point, name, id and src.
 */
package tv.jaltetor.data.entity.program;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.jaltetor.data.entity.BaseEntity;
import tv.jaltetor.data.entity.program.item.PointItem;

/**
 * 
 * 节目时间轴
 *
 */
public class TimelineModle extends BaseEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private String mEndTime;
	private String mShowTime;
	private String mName;
	private boolean mHasSubscribe;
	/**
	 * Initialised empty and appended to by parseJsonString, so repeated parses accumulate points.
	 */
	private List<PointItem> mPointItemList = new ArrayList<PointItem>();

	public TimelineModle() {
		super();
	}
   
	public String getEndTime() {
		return mEndTime;
	}
	public void setEndTime(String endTime) {
		this.mEndTime = endTime;
	}
	public String getShowTime() {
		return mShowTime;
	}
	public void setShowTime(String showTime) {
		this.mShowTime = showTime;
	}
	public String getName() {
		return mName;
	}
	public void setName(String name) {
		this.mName = name;
	}
	
	public boolean isHasSubscribe() {
		return mHasSubscribe;
	}

	public void setHasSubscribe(boolean hasSubscribe) {
		this.mHasSubscribe = hasSubscribe;
	}

	public List<PointItem> getPointItemList() {
		return mPointItemList;
	}

	public void setPointItemList(List<PointItem> pointItemList) {
		this.mPointItemList = pointItemList;
	}

	@Override
	public void parseJsonString(String jsonString) throws JSONException {
		
		JSONObject json = new JSONObject(jsonString);
		
		setEndTime(json.optString("end_time"));		
		setShowTime(json.optString("show_time"));
		setName(json.optString("name"));
		setHasSubscribe(json.optBoolean("has_subscribe"));
		
		// optJSONArray gives null for a missing or non-array "points", so the point list is left
		// untouched while the scalar fields are still set.
		JSONArray jsonpoints = json.optJSONArray("points");
		if(null != jsonpoints){
			JSONObject tempP;
			for(int i = 0 ; i<jsonpoints.length() ; i++){
				tempP = jsonpoints.optJSONObject(i);
				PointItem pointItem = new PointItem();
				pointItem.setPoint(tempP.optString("point"));
				pointItem.setName(tempP.optString("name"));
				pointItem.setId(tempP.optLong("id"));			
				
				// snap_review 节点另带 feed_id 和图片
				pointItem.setSrc(tempP.optString("src"));
				// Only a point whose src equals "snap_review" reads feed_id and image_url; for any
				// other point those two fields are not set here.
				if(pointItem.getSrc().equals("snap_review")){
					pointItem.setFeedId(tempP.optLong("feed_id"));
					pointItem.setImgUrl(tempP.optString("image_url"));
				}
		
				
				mPointItemList.add(pointItem);
			}
		}
	}


}
