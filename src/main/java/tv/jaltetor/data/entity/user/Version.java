/*
 * Reads the server's version reply, taking the "major" and "minor" strings from under "data". Both
 * start as "" and are overwritten only when "data" is a JSON object, so a reply without it leaves
 * both getters returning "".
 */
package tv.jaltetor.data.entity.user;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import tv.jaltetor.data.entity.BaseEntity;

public class Version extends BaseEntity implements Serializable
{
    private static final long serialVersionUID = 1L;

    private static final String JSON_KEY_DATA = "data";
    private static final String JSON_KEY_MAJOR = "major";
    private static final String JSON_KEY_MINOR = "minor";

    private String mMajor = "";
    private String mMinor = "";

    public String getMajor()
    {
        return mMajor;
    }

    public String getMinor()
    {
        return mMinor;
    }

    @Override
    public void parseJsonString(String jsonString) throws JSONException
    {
        JSONObject jsonObject = new JSONObject(jsonString);
        JSONObject data = jsonObject.optJSONObject(JSON_KEY_DATA);
        if (data != null)
        {
            // optString gives "" for a missing key, so a reply that carries only one of the two
            // keys sets the other to "".
            mMajor = data.optString(JSON_KEY_MAJOR);
            mMinor = data.optString(JSON_KEY_MINOR);
        }
    }
}
