/*
 * Parses a screenshot listing into a channel string and a list of ScreenShots. After an optional
 * "data" envelope is unwrapped, each element of the "files" array is turned back into text and
 * handed to ScreenShots.parseJsonString. The result is appended to the same list that
 * getScreenShotsList returns directly.
 */
package tv.jaltetor.data.entity.screenshots;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.jaltetor.data.entity.BaseEntity;

public class ScreenShotsList extends BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private static final String JSON_KEY_DATA = "data";
    private static final String JSON_KEY_CHANNEL = "channel";
    private static final String JSON_KEY_FILES = "files";

    private List<ScreenShots> mScreenShotsList = new ArrayList<ScreenShots>();
    private String mChannelPName = "";

    public List<ScreenShots> getScreenShotsList() {
        return mScreenShotsList;
    }

    public String getChannelPName() {
        return mChannelPName;
    }

    @Override
    public void parseJsonString(String jsonString) throws JSONException {
        JSONObject jsonObject = new JSONObject(jsonString);

        // Without a "data" key the top-level object is read as is, so wrapped and bare payloads
        // both parse.
        if (!jsonObject.isNull(JSON_KEY_DATA)) {
            jsonObject = jsonObject.getJSONObject(JSON_KEY_DATA);
        }
        if (!jsonObject.isNull(JSON_KEY_CHANNEL)) {
            mChannelPName = jsonObject.getString(JSON_KEY_CHANNEL);
        }
        if (!jsonObject.isNull(JSON_KEY_FILES)) {
            JSONArray jsonArray = jsonObject.getJSONArray(JSON_KEY_FILES);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject fileJSONObject = jsonArray.getJSONObject(i);
                ScreenShots file = new ScreenShots();
                file.parseJsonString(fileJSONObject.toString());
                // parseJsonString does not clear the list, so parsing twice into one instance
                // appends a second copy of every file.
                mScreenShotsList.add(file);
            }
        }
    }

}
