/*
 * Parses the province reply the same way the city list is parsed, with one extra key per map. Each
 * element of "data" becomes a map that is appended to the list getProvinces returns directly.
 */
package tv.jaltetor.data.entity.location;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.jaltetor.data.entity.BaseEntity;

/**
 * One map per province: "id" (String), "name" (String) and "directly" (Boolean, chosen without a
 * city).
 */
public class Provinces extends BaseEntity
{
    private static final long serialVersionUID = 1L;

    private List<Map<String, Object>> mProvinces = new ArrayList<Map<String, Object>>();

    public List<Map<String, Object>> getProvinces()
    {
        return mProvinces;
    }

    @Override
    public void parseJsonString(String jsonString) throws JSONException
    {
        JSONObject json = new JSONObject(jsonString);
        // When "data" is absent or is not an array, nothing is parsed and no exception is thrown.
        JSONArray data = json.optJSONArray("data");
        if (data != null)
        {
            for (int i = 0; i < data.length(); i++)
            {
                JSONObject item = data.getJSONObject(i);
                HashMap<String, Object> province = new HashMap<String, Object>();
                province.put("id", item.getString("id"));
                province.put("name", item.getString("name"));
                // optBoolean yields false when "directly" is absent or cannot be read as a
                // boolean. In contrast, a missing "id" or "name" makes getString throw.
                province.put("directly", item.optBoolean("directly"));
                mProvinces.add(province);
            }
        }
    }
}
