/*
 * Collects replies from the data array of a JSON response, parsing each element into a new Reply
 * that is appended to the list.
 */
package tv.jaltetor.data.entity.dynamic;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.jaltetor.data.entity.BaseEntity;

/**
 * data entity for Reply list
 * 
 */
public class ReplyList extends BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private static final String JSON_KEY_DATA = "data";

    private List<Reply> mReplyList;

    /**
     * construction
     */
    public ReplyList() {
        mReplyList = new ArrayList<Reply>();
    }

    public List<Reply> getReplyList() {
        return mReplyList;
    }

    public void setReplyList(List<Reply> mReplyList) {
        this.mReplyList = mReplyList;
    }

    @Override
    public void parseJsonString(String jsonString) throws JSONException {
        JSONObject jsonObject = new JSONObject(jsonString);

        // Without data the list is unchanged. Entries are appended, not replaced, so parsing two
        // pages into one ReplyList joins them in order: two elements, then three, give five
        // replies.
        if (!jsonObject.isNull(JSON_KEY_DATA)) {

            JSONArray jsonArrayReplies = jsonObject.getJSONArray(JSON_KEY_DATA);

            for (int i = 0; i < jsonArrayReplies.length(); i++) {
                Reply item = new Reply();
                item.parseJsonString(jsonArrayReplies.getJSONObject(i).toString());
                mReplyList.add(item);
            }
        }
    }

}
