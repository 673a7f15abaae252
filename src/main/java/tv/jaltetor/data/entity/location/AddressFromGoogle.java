/*
 * Finds a province and a city in a JSON response holding a results array. It picks the first
 * result whose first type is locality, then scans that result's address components and maps each
 * one by its first type. Both fields are written only after the scan, and only when results is
 * present and not null.
 */
package tv.jaltetor.data.entity.location;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.jaltetor.data.entity.BaseEntity;
import tv.jaltetor.util.StringUtil;

/**
 * 从地址查询结果中解析省份和城市
 */
public class AddressFromGoogle extends BaseEntity
{

    private static final String PROVINCE = "administrative_area_level_1";
    private static final String CITY = "locality";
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
        String city = "";
        String province = "";
        // Blank input skips everything and leaves both fields unchanged.
        boolean notBlank = StringUtil.isNotBlank(jsonString);
        try
        {
            if (notBlank)
            {
                JSONObject json = new JSONObject(jsonString);
                if (!json.isNull("results"))
                {
                    JSONArray list = json.optJSONArray("results");
                    if (list != null)
                    {
                        int len = list.length();

                        for (int i = 0; i < len; i++)
                        {
                            // Each results element must be a JSON object; otherwise the cast
                            // throws ClassCastException, which the catch below does not handle.
                            JSONObject item = (JSONObject) list.get(i);
                            if (!item.isNull("types"))
                            {
                                JSONArray types = item.getJSONArray("types");
                                if (types.length() > 0 && types.get(0).equals(CITY))
                                {
                                    if (!item.isNull("address_components"))
                                    {
                                        JSONArray components = item.getJSONArray("address_components");
                                        int length = components.length();
                                        for (int j = 0; j < length; j++)
                                        {
                                            JSONObject jsonObj = components.getJSONObject(j);
                                            // Only index 0 of a component's types array is
                                            // checked; for types ["locality", "political"] the
                                            // long_name becomes the city. When several components
                                            // match, the last one wins.
                                            if (jsonObj.getJSONArray("types").get(0).equals(CITY))
                                            {
                                                city = jsonObj.getString("long_name");
                                            }
                                            else if (jsonObj.getJSONArray("types").get(0)
                                                            .equals(PROVINCE))
                                            {
                                                province = jsonObj.getString("long_name");
                                            }
                                        }
                                    }
                                    // The loop stops at the first locality result even when it has
                                    // no address components, so later results are never examined.
                                    break;
                                }
                            }
                        }
                    }
                    // This runs whenever results exists, so a response with no locality result
                    // resets both fields to empty strings.
                    this.mProvince = province;
                    this.mCity = city;
                }
            }
        }
        catch (JSONException e)
        {
            // JSONException is caught here, so the declared throws never fires from this method; a
            // failure before the assignments above leaves the old values.
            e.printStackTrace();
        }
    }
}
