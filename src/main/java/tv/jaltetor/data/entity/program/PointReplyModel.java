/*
 * Keeps the top-level "data" value of a response as a string; optString yields an empty string
 * when the key is missing, and the text form of a number or object otherwise.
 */
package tv.jaltetor.data.entity.program;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import tv.jaltetor.data.entity.BaseEntity;

public class PointReplyModel extends BaseEntity implements Serializable{
   
	private static final long serialVersionUID = 1L;
	private String mData ;
	
 
	public String getData() {
		return mData;
	}

	public void setData(String data) {
		this.mData = data;
	}
 

	@Override
	public void parseJsonString(String jsonString) throws JSONException {
		  JSONObject jsonDataObject = new JSONObject(jsonString);
		  this.setData(jsonDataObject.optString("data"));
	}

}
