/*
 * Parses a page of feed entries. Each element of the data array is turned back into text and
 * parsed into a new Feed appended to the list. page_info then supplies the more flag and the
 * loadmore_id value. Both steps are optional, and entries accumulate across repeated parses
 * because the list is never cleared here.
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
 * data entity for Feed list
 * 
 */
public class FeedList extends BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private static final String JSON_KEY_DATA = "data";
    private static final String JSON_KEY_PAGE_INFO = "page_info";
    private static final String JSON_KEY_MORE = "more";
    private static final String JSON_KEY_MORE_ID = "loadmore_id";

    private List<Feed> mFeedList;

    /**
     * Both stay false and 0 unless page_info carries them. For
     * {"page_info":{"more":true,"loadmore_id":42}} they become true and 42.
     */
    private boolean mMore;
    private int mMoreId;

    /**
     * construction
     */
    public FeedList() {
        mFeedList = new ArrayList<Feed>();
    }

    public List<Feed> getFeedList() {
        return mFeedList;
    }

    public void setFeedList(List<Feed> mFeedList) {
        this.mFeedList = mFeedList;
    }

    public boolean isMore() {
        return mMore;
    }

    public void setMore(boolean mMore) {
        this.mMore = mMore;
    }

    public int getMoreId() {
        return mMoreId;
    }

    public void setMoreId(int mMoreId) {
        this.mMoreId = mMoreId;
    }

    @Override
    public void parseJsonString(String jsonString) throws JSONException {

        JSONObject jsonObject = new JSONObject(jsonString);
        if (!jsonObject.isNull(JSON_KEY_DATA)) {
            JSONArray jsonArray = jsonObject.getJSONArray(JSON_KEY_DATA);
            // Each element must be a JSON object; otherwise getJSONObject throws, and the entries
            // parsed so far remain in the list.
            for (int i = 0; i < jsonArray.length(); i++) {
                Feed item = new Feed();
                item.parseJsonString(jsonArray.getJSONObject(i).toString());
                mFeedList.add(item);
            }
        }

        if (!jsonObject.isNull(JSON_KEY_PAGE_INFO)) {

            JSONObject jsonObjectPageInfo = jsonObject.getJSONObject(JSON_KEY_PAGE_INFO);

            if (!jsonObjectPageInfo.isNull(JSON_KEY_MORE)) {
                mMore = jsonObjectPageInfo.getBoolean(JSON_KEY_MORE);
            }

            if (!jsonObjectPageInfo.isNull(JSON_KEY_MORE_ID)) {
                mMoreId = jsonObjectPageInfo.getInt(JSON_KEY_MORE_ID);
            }
        }
    }

}
