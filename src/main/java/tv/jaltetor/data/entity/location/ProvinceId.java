/*
 * Reads the directly flag and an id from the data object of a JSON response, only when the
 * response's status field is 0.
 */
package tv.jaltetor.data.entity.location;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import tv.jaltetor.data.entity.BaseEntity;
import tv.jaltetor.util.StringUtil;

public class ProvinceId extends BaseEntity
{

    private static final long serialVersionUID = 1L;
    private boolean mIsDirect = false;
    private String mId = "";

    public boolean isDirect()
    {
        return mIsDirect;
    }

    public void setIsDirect(boolean mIsDirect)
    {
        this.mIsDirect = mIsDirect;
    }

    public String getId()
    {
        return mId;
    }

    public void setId(String mId)
    {
        this.mId = mId;
    }

    @Override
    public void parseJsonString(String jsonString) throws JSONException
    {
        if (StringUtil.isNotBlank(jsonString))
        {
            try
            {
                JSONObject json = new JSONObject(jsonString);
                if (!json.isNull("status"))
                {
                    int status = json.getInt("status");
                    // Any other status, or a missing or null status, leaves both fields unchanged.
                    if (status == 0)
                    {
                        // getJSONObject throws JSONException when data is absent or not an object;
                        // the catch below logs it and nothing is changed.
                        JSONObject data = json.getJSONObject("data");
                        if (data != null)
                        {
                            // optBoolean gives false for a missing key and optString gives an
                            // empty string, so partial data still overwrites both fields.
                            this.mIsDirect = data.optBoolean("directly");
                            this.mId = data.optString("id");
                        }
                    }

                }
            }
            catch (JSONException e)
            {
                Log.e("GetCitiesHttpResponse", "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
            }
        }
    }

}
