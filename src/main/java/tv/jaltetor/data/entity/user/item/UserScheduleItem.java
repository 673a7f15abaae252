/*
 * Plain serializable holder for one followed series as parsed by UserSchedule: its id, latest
 * time, channel and episode names, an image and its feed entries.
 */
package tv.jaltetor.data.entity.user.item;

import java.io.Serializable;
import java.util.List;

/**
 * 追番
 */
public class UserScheduleItem implements Serializable {

    private static final long serialVersionUID = 174078069515806077L;
    private String sid;
    /**
     * UserSchedule reads it from "latest_time" with optLong, so it is 0 when that key is missing.
     */
    private long lasestTime;
    private String channelName;
    private String episodeName;
    private String simg;
    /**
     * Stays null until setFeedItems is called; UserSchedule never calls it for an element that has
     * no "feeds" array.
     */
    private List<UserScheduleFeedItem> feedItems;

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public long getLasestTime() {
        return lasestTime;
    }

    public void setLasestTime(long lasestTime) {
        this.lasestTime = lasestTime;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getEpisodeName() {
        return episodeName;
    }

    public void setEpisodeName(String episodeName) {
        this.episodeName = episodeName;
    }

    public String getSimg() {
        return simg;
    }

    public void setSimg(String simg) {
        this.simg = simg;
    }

    public List<UserScheduleFeedItem> getFeedItems() {
        return feedItems;
    }

    public void setFeedItems(List<UserScheduleFeedItem> feedItems) {
        this.feedItems = feedItems;
    }

}
