/*
 * Extracts the value under the data key of a JSON response as a string.
 */
package tv.jaltetor.data.entity.dynamic;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import tv.jaltetor.data.entity.BaseEntity;

/**
 * response http "data"
 * 
 */
public class HttpData extends BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private static final String JSON_KEY_DATA = "data";

    private String mData;

    /**
     * construction
     */
    public HttpData() {
        mData = "";
    }

    public String getData() {
        return mData;
    }

    public void setData(String data) {
        this.mData = data;
    }

    @Override
    public void parseJsonString(String jsonString) throws JSONException {
        JSONObject jsonObject = new JSONObject(jsonString);

        // When data is absent or JSON null, mData keeps its previous value, which is the empty
        // string on a new object.
        if (!jsonObject.isNull(JSON_KEY_DATA)) {
            mData = jsonObject.getString(JSON_KEY_DATA);
        }
    }

}
