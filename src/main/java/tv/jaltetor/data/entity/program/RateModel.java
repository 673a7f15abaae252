/*
 * Reads two scores, an average and the user's own, from the "data" object of a JSON response and
 * keeps both as strings.
 */
package tv.jaltetor.data.entity.program;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import tv.jaltetor.data.entity.BaseEntity;

/**
 * 评分实体类
 *
 */
public class RateModel extends BaseEntity implements Serializable{
	private static final long serialVersionUID = 1L;
	private String mScoreAvg;
	private String mScoreUser;

	public RateModel() {
		super();
	}
	
	public String getScoreAvg() {
		return mScoreAvg;
	}
	public void setScoreAvg(String score) {
		this.mScoreAvg = score;
	}
	public String getScoreUser() {
		return mScoreUser;
	}
	public void setScoreUser(String scoreUser) {
		this.mScoreUser = scoreUser;
	}
	@Override
	public void parseJsonString(String jsonString) throws JSONException {
		JSONObject json = new JSONObject(jsonString);
		if(null != json){
			// optJSONObject yields null when "data" is missing or not an object; both scores then
			// keep their earlier values, which are null on a fresh instance.
			json =	json.optJSONObject("data");
			if(null != json){
				setScoreAvg(json.optString("average_score"));
				setScoreUser(json.optString("user_score"));
			}
		}
	}
}
