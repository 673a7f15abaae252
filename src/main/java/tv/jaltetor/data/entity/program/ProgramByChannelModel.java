/*
 * Turns a JSON response whose "data" key holds an array of schedule objects into ProgramItem
 * values, one per element, in array order. Each element's id, title, program type, show time and
 * end time are read with optional getters, so a missing field becomes 0 or an empty string. A
 * missing or non-array "data" makes getJSONArray throw JSONException.
 */
package tv.jaltetor.data.entity.program;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.jaltetor.data.entity.BaseEntity;
import tv.jaltetor.data.entity.program.item.ProgramItem;

public class ProgramByChannelModel extends BaseEntity {
	
	private static final long serialVersionUID = 1L;
	
	private List<ProgramItem> mProgramItemList = new ArrayList<ProgramItem>();

	public List<ProgramItem> getProgramList() {
		return mProgramItemList;
	}

	public void setProgramList(List<ProgramItem> programList) {
		this.mProgramItemList = programList;
	}
	
	@Override
	public void parseJsonString(String jsonString) throws JSONException {
		
		JSONObject jsonObjectResponse =  new JSONObject(jsonString);
		JSONArray jsonArrayData = jsonObjectResponse.getJSONArray("data");
		if(jsonArrayData != null){
			for(int i = 0; i < jsonArrayData.length(); i++){
				JSONObject jsonScheduleItem = jsonArrayData.getJSONObject(i);				
				ProgramItem programItem = new ProgramItem();
				programItem.setId(jsonScheduleItem.optLong("id"));
				programItem.setTitle(jsonScheduleItem.optString("title"));
				programItem.setProgramType(jsonScheduleItem.optString("program_type"));
				programItem.setShowTime(jsonScheduleItem.optString("show_time"));
				programItem.setEndTime(jsonScheduleItem.optString("end_time"));

				// Items are appended to the list already held, so a second parse keeps the items
				// of both responses.
				mProgramItemList.add(programItem);
			}
			
			setProgramList(mProgramItemList);		
		}		
	}
	
}
