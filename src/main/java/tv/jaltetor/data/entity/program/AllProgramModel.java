/*
 * Splits a program listing into two lists, read from the "now" and "will" arrays under the
 * response's "data" object. Each array element is expected to wrap a "schedule" object whose
 * fields fill a ProgramItem, while the channel id comes from the element itself. Parsing appends
 * to both lists, so a second call on the same instance adds the entries again.
 */
package tv.jaltetor.data.entity.program;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.jaltetor.data.entity.BaseEntity;
import tv.jaltetor.data.entity.program.item.ProgramItem;

/** 播出现场和即将播出
 */
public class AllProgramModel extends BaseEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<ProgramItem> mNowList = new ArrayList<ProgramItem>();    //播出现场
	private List<ProgramItem> mWillList = new ArrayList<ProgramItem>();    //即将播出

	public List<ProgramItem> getNowList() {
		return mNowList;
	}

	public void setNowList(List<ProgramItem> mNowList) {
		this.mNowList = mNowList;
	}

	public List<ProgramItem> getWillList() {
		return mWillList;
	}

	public void setWillList(List<ProgramItem> mWillList) {
		this.mWillList = mWillList;
	}

	@Override
	public String toString() {
		return "AllProgramModel [nowList=" + mNowList + ", willList=" + mWillList + "]";
	}

	@Override
	public void parseJsonString(String jsonString) throws JSONException {
		JSONObject jsonDataObject = new JSONObject(jsonString);
		JSONObject jsonData = jsonDataObject.optJSONObject("data");
		if (jsonData != null) {
			// When "data" is present it must contain a "now" array: getJSONArray throws a
			// JSONException otherwise, and "will" is then not read.
			JSONArray jsonNowArray = jsonData.getJSONArray("now");
			if (jsonNowArray != null) {
				for (int i = 0; i < jsonNowArray.length(); i++) {
					JSONObject jsonItemObject = jsonNowArray.optJSONObject(i);
					JSONObject jsonSchedule = jsonItemObject.optJSONObject("schedule");
					if (jsonSchedule != null) {
						ProgramItem programItem = new ProgramItem();
						programItem.setId(jsonSchedule.optLong("id"));
						programItem.setTitle(jsonSchedule.optString("title"));
						programItem.setProgramType(jsonSchedule.optString("program_type"));
						programItem.setShowTime(jsonSchedule.optString("show_time"));
						programItem.setEndTime(jsonSchedule.optString("end_time"));
						programItem.setChannelId(jsonItemObject.optLong("channel_id"));
						mNowList.add(programItem);
					} else {
						ProgramItem programItem = new ProgramItem();
						mNowList.add(programItem);
					}

				}
			}
		}

		// Without a "data" object, both lists stay as they were.
		JSONArray jsonWillArray = jsonData != null ? jsonData.optJSONArray("will") : null;
		if (jsonWillArray != null) {
			for (int i = 0; i < jsonWillArray.length(); i++) {
				JSONObject jsonItemObject = jsonWillArray.getJSONObject(i);
				JSONObject jsonSchedule = jsonItemObject.optJSONObject("schedule");
				if (jsonSchedule != null) {
					ProgramItem programItem = new ProgramItem();
					programItem.setId(jsonSchedule.optLong("id"));
					programItem.setTitle(jsonSchedule.optString("title"));
					programItem.setProgramType(jsonSchedule.optString("program_type"));
					programItem.setShowTime(jsonSchedule.optString("show_time"));
					programItem.setEndTime(jsonSchedule.optString("end_time"));
					programItem.setChannelId(jsonItemObject.optLong("channel_id"));
					mWillList.add(programItem);
				} else {
					ProgramItem programItem = new ProgramItem();
					mWillList.add(programItem);
				}

			}
		}

	}
}
