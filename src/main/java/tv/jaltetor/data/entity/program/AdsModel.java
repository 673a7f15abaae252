/*
 * Turns a JSON response whose "data" key holds an array into a list of AdsItem objects, one per
 * element, appended to the list that getAdsItems returns; parsing twice on one instance appends
 * the items again.
 */
package tv.jaltetor.data.entity.program;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.jaltetor.data.entity.BaseEntity;
import tv.jaltetor.data.entity.program.item.AdsItem;

public class AdsModel extends BaseEntity implements Serializable {
	private static final long serialVersionUID = 7394955599052025806L;
	private static final String JSON_KEY_DATA = "data";
	private List<AdsItem> mAdsItems = new ArrayList<AdsItem>();

	public List<AdsItem> getAdsItems() {
		return mAdsItems;
	}

	public void setAdsItems(List<AdsItem> adsItems) {
		this.mAdsItems = adsItems;
	}

	@Override
	public void parseJsonString(String jsonString) throws JSONException {
		JSONObject jsonObject = new JSONObject(jsonString);
		if (!jsonObject.isNull(JSON_KEY_DATA)) {
			JSONArray jsonArray = jsonObject.optJSONArray(JSON_KEY_DATA);
			for (int i = 0; i < jsonArray.length(); i++) {
				AdsItem adsItem = new AdsItem();
				JSONObject jsonItemObject = jsonArray.optJSONObject(i);
				adsItem.setId(jsonItemObject.optLong("id"));
				adsItem.setImageUrl(jsonItemObject.optString("image_url"));

				JSONObject jsonActionObject = jsonItemObject
						.optJSONObject("action_info");
				// Only the first key present in the order schedule_id, url, slide_show is copied.
				// An action carrying both schedule_id and url yields just the schedule id, and the
				// item name is read only in the slide-show case.
				if (jsonActionObject != null) {
					if (jsonActionObject.has("schedule_id")) {
						adsItem.setScheduleId(jsonActionObject
								.optLong("schedule_id"));
					} else if (jsonActionObject.has("url")) {
						adsItem.setUrl(jsonActionObject.optString("url"));
					} else if (jsonActionObject.has("slide_show")) {
						adsItem.setSlideShow(jsonActionObject.optLong(
								"slide_show", 0));
						adsItem.setName(jsonItemObject.optString("name"));
					}

				}
				// An element without action_info is still added, carrying only its id and image
				// URL.
				mAdsItems.add(adsItem);
			}
		}
	}
}
