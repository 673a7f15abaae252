/*
 * Holds one classify item's id, name and picture string plus a local selection flag, and fills the
 * first three from one JSON object through parseJsonString. ClassifyList builds one Classify for
 * each element of its data array by passing that element's text here.
 */
package tv.jaltetor.data.entity.dynamic;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import tv.jaltetor.data.entity.BaseEntity;

/**
 * Classify with id, name and picture
 * 
 */
public class Classify extends BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    private static final String JSON_KEY_NAME = "name";
    private static final String JSON_KEY_ID = "id";
    private static final String JSON_KEY_PIC = "pic";

    private String mName;
    private long mId;
    private String mPic;
    /**
     * Not read from JSON: it changes only through setSelected, so a newly parsed item is
     * unselected.
     */
    private boolean mSelected;

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public long getId() {
        return mId;
    }

    public void setId(long id) {
        this.mId = id;
    }

    public String getPic() {
        return mPic;
    }

    public void setPic(String pic) {
        this.mPic = pic;
    }

    public boolean isSelected() {
        return mSelected;
    }

    public void setSelected(boolean mSelected) {
        this.mSelected = mSelected;
    }

    @Override
    public void parseJsonString(String jsonString) throws JSONException {
        // Each key is copied only when present and not JSON null, so on a new object an absent id
        // leaves mId at 0 and an absent name or pic leaves that field null.
        JSONObject jsonObject = new JSONObject(jsonString);

        if (!jsonObject.isNull(JSON_KEY_ID)) {
            mId = jsonObject.getLong(JSON_KEY_ID);
        }

        if (!jsonObject.isNull(JSON_KEY_NAME)) {
            mName = jsonObject.getString(JSON_KEY_NAME);
        }

        if (!jsonObject.isNull(JSON_KEY_PIC)) {
            mPic = jsonObject.getString(JSON_KEY_PIC);
        }
    }
}
