package tv.jaltetor.data.entity.dynamic;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.jaltetor.data.entity.BaseEntity;

/**
 * list of Classify
 * 
 */
public class ClassifyList extends BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    private static final String JSON_KEY_DATA = "data";

    private List<Classify> mClassifyList;

    /**
     * construction
     */
    public ClassifyList() {
        // Never null after construction. setClassifyList stores the given list itself, and later
        // parses append into that same list.
        mClassifyList = new ArrayList<Classify>();
    }

    public List<Classify> getClassifyList() {
        return mClassifyList;
    }

    public void setClassifyList(List<Classify> classifyList) {
        this.mClassifyList = classifyList;
    }

    /**
     * get Classify by id
     * 
     * @param id
     *            id of Classify
     * @return Classify object
     */
    public Classify getClassifyById(long id) {

        // Linear scan. With duplicate ids the first match in list order wins, and null is returned
        // when nothing matches.
        for (int i = 0; i < mClassifyList.size(); i++) {
            if (mClassifyList.get(i).getId() == id) {
                return mClassifyList.get(i);
            }
        }

        return null;
    }

    /**
     * whether id belong to follow type You should make sure the first
     * Classify is follow type
     * 
     * @param id
     *            id of Classify
     */
    public boolean isFollowId(long id) {

        // IMPLEMENT make sure the first classify is follow classify
        return mClassifyList.get(0).getId() == id;
    }

    /**
     * get follow Classify id
     * 
     * @return follow Classify id
     */
    public long getFollowId() {

        // IMPLEMENT make sure the first classify is follow classify
        return mClassifyList.get(0).getId();
    }

    /**
     * whether id belong to normal type You should make sure the second Classify
     * is normal type
     * 
     * @param id
     *            id of Classify
     */
    public boolean isNormalId(long id) {

        // IMPLEMENT make sure the second classify is normal classify
        return mClassifyList.get(1).getId() == id;
    }

    /**
     * get normal Classify id
     * 
     * @return normal Classify id
     */
    public long getNormalId() {

        // IMPLEMENT make sure the second classify is normal classify
        return mClassifyList.get(1).getId();
    }

    /**
     * Appends to the existing list instead of replacing it, so parsing twice into one object
     * repeats every entry. A missing or null data key leaves the list unchanged.
     */
    @Override
    public void parseJsonString(String jsonString) throws JSONException {
        JSONObject jsonObject = new JSONObject(jsonString);

        if (!jsonObject.isNull(JSON_KEY_DATA)) {
            JSONArray jsonArray = jsonObject.getJSONArray(JSON_KEY_DATA);
            for (int i = 0; i < jsonArray.length(); i++) {

                Classify classify = new Classify();
                // Each element is turned back into text and parsed again by Classify. A non-object
                // element throws JSONException after the earlier entries were already added.
                classify.parseJsonString(jsonArray.getJSONObject(i).toString());

                mClassifyList.add(classify);
            }
        }
    }

}
