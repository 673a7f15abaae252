/*
 * Turns a response whose "data" array lists followed series into UserScheduleItem objects, each
 * with its own list of UserScheduleFeedItem entries taken from the element's "feeds" array. Every
 * field is read with an opt call, so a missing key becomes "" for strings and 0 for numbers
 * instead of throwing.
 */
package tv.jaltetor.data.entity.user;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.jaltetor.data.entity.BaseEntity;
import tv.jaltetor.data.entity.user.item.UserScheduleFeedItem;
import tv.jaltetor.data.entity.user.item.UserScheduleItem;

public class UserSchedule extends BaseEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Parsing appends to whatever list this field holds, including one passed to
     * setUserScheduleItems; it is never cleared, so a second parse duplicates entries.
     */
    private List<UserScheduleItem> mUserScheduleItems = new ArrayList<UserScheduleItem>();

    public List<UserScheduleItem> getUserScheduleItems() {
        return mUserScheduleItems;
    }

    public void setUserScheduleItems(List<UserScheduleItem> userScheduleItems) {
        this.mUserScheduleItems = userScheduleItems;
    }

    @Override
    public void parseJsonString(String jsonString) throws JSONException {
        JSONObject jsobj = new JSONObject(jsonString);
        // A missing or non-array "data" leaves the list unchanged; only text that is not a JSON
        // object throws.
        JSONArray jsarr = jsobj.optJSONArray("data");
        if (jsarr != null) {
            for (int i = 0; i < jsarr.length(); i++) {
                JSONObject tmp = jsarr.optJSONObject(i);

                UserScheduleItem userScheduleItem = new UserScheduleItem();
                userScheduleItem.setSid(tmp.optString("sid"));
                userScheduleItem.setLasestTime(tmp.optLong("latest_time"));
                userScheduleItem.setEpisodeName(tmp.optString("episode_name"));
                userScheduleItem.setChannelName(tmp.optString("channel_name"));
                userScheduleItem.setSimg(tmp.optString("simg"));
                // Without a "feeds" array the item's feed list stays null, not empty, so readers
                // of getFeedItems must handle null.
                JSONArray jsarrfeed = tmp.optJSONArray("feeds");
                if (jsarrfeed != null) {
                    List<UserScheduleFeedItem> feedItems = new ArrayList<UserScheduleFeedItem>();
                    for (int j = 0; j < jsarrfeed.length(); j++) {
                        JSONObject feed = jsarrfeed.optJSONObject(j);
                        UserScheduleFeedItem feedItem = new UserScheduleFeedItem();
                        feedItem.setType(feed.optString("type"));
                        feedItem.setUid(feed.optLong("uid"));
                        feedItem.setFid(feed.optLong("fid"));
                        feedItem.setTs(feed.optLong("ts"));
                        feedItem.setContent(feed.optString("content"));
                        feedItem.setRender(feed.optString("render"));
                        // The item's sid is read as a string, but the feed's sid is read as a
                        // long; a non-numeric value becomes 0.
                        feedItem.setSid(feed.optLong("sid"));
                        feedItem.setsRender(feed.optString("s_render"));
                        feedItem.setsRender105(feed.optString("s_render_105"));
                        feedItems.add(feedItem);
                    }
                    userScheduleItem.setFeedItems(feedItems);
                }
                mUserScheduleItems.add(userScheduleItem);
            }
        }
    }
}
