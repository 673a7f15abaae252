/*
 * Reads a province id and a city id from the data object of a JSON response string.
 */
package tv.jaltetor.data.entity.location;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import tv.jaltetor.data.entity.BaseEntity;
import tv.jaltetor.util.StringUtil;

public class CityId extends BaseEntity
{
    private static final long serialVersionUID = 1L;
    private String mProvinceId = "";
    private String mCityId = "";

    public String getProvinceId()
    {
        return mProvinceId;
    }

    public void setProvinceId(String provinceId)
    {
        mProvinceId = provinceId;
    }

    public String getCityId()
    {
        return mCityId;
    }

    public void setCityId(String id)
    {
        mCityId = id;
    }

    @Override
    public void parseJsonString(String jsonString) throws JSONException
    {
        // Blank input is ignored and leaves both ids as they were.
        if (StringUtil.isNotBlank(jsonString))
        {
            try
            {
                JSONObject json = new JSONObject(jsonString);
                JSONObject data = json.optJSONObject("data");
                if (data != null)
                {
                    // optString yields an empty string for a missing key, so a data object without
                    // one of these keys clears that id.
                    this.mProvinceId = data.optString("location_province_id");
                    this.mCityId = data.optString("id");
                }
            }
            catch (JSONException e)
            {
                Log.e("GetCitiesHttpResponse", "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
            }
        }

    }

}
