/*
 * Turns a JSON reply into a list of city maps. parseJsonString appends one map per element of the
 * "data" array, and getCities returns that same live list, not a copy.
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
 * One map per city: "id" (String) and "name" (String).
 */
public class Cities extends BaseEntity
{
    private static final long serialVersionUID = 1L;

    private List<Map<String, Object>> mCities = new ArrayList<Map<String, Object>>();

    public List<Map<String, Object>> getCities()
    {
        return mCities;
    }

    @Override
    public void parseJsonString(String jsonString) throws JSONException
    {
        JSONObject json = new JSONObject(jsonString);
        // When "data" is missing or is not an array, the list stays as it was and no error is
        // raised. Text that is not valid JSON throws from the constructor.
        JSONArray data = json.optJSONArray("data");
        if (data != null)
        {
            for (int i = 0; i < data.length(); i++)
            {
                JSONObject item = data.getJSONObject(i);
                HashMap<String, Object> city = new HashMap<String, Object>();
                // getString throws JSONException when an element lacks "id" or "name". Maps added
                // before that element stay in the list.
                city.put("id", item.getString("id"));
                city.put("name", item.getString("name"));
                // Entries are appended, so parsing a second reply into the same object adds to the
                // earlier cities rather than replacing them.
                mCities.add(city);
            }
        }
    }
}
