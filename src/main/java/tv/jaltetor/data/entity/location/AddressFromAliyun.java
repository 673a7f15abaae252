/*
 * Extracts a province and a city from the comma-separated dist string of a JSON object.
 */
package tv.jaltetor.data.entity.location;

import org.json.JSONException;
import org.json.JSONObject;

import tv.jaltetor.data.entity.BaseEntity;

public class AddressFromAliyun extends BaseEntity
{
    private static final long serialVersionUID = 1L;
    private String mProvince = "";
    private String mCity = "";

    public String getProvince()
    {
        return mProvince;
    }

    public void setProvince(String mProvince)
    {
        this.mProvince = mProvince;
    }

    public String getCity()
    {
        return mCity;
    }

    public void setCity(String mCity)
    {
        this.mCity = mCity;
    }

    @Override
    public void parseJsonString(String jsonString) throws JSONException
    {
        JSONObject jsonObject = new JSONObject(jsonString);
        // optString returns an empty string when dist is absent, which skips parsing and leaves
        // both fields unchanged.
        String address = jsonObject.optString("dist");
        if (!address.equals(""))
        {
            String[] addr = address.split(",");
            // At least three parts are needed; for dist "x,p,c" the split gives province "p" and
            // city "c", while element 0 is ignored.
            if (addr.length > 2)
            {
                mProvince = addr[1];
                mCity = addr[2];
            }
        }
    }

}
