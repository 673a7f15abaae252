/*
 * Holds the quote_meta data of a SnapReview feed entry: schedule id and subtitle, snap time,
 * content, snap URL and a reference count. Feed creates one in its constructor and calls
 * parseJsonString on the quote_meta text only when objectType is SnapReview; otherwise it keeps
 * its defaults.
 */
package tv.jaltetor.data.entity.dynamic;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import tv.jaltetor.data.entity.BaseEntity;

/**
 * data of SnapReview
 * 
 */
public class ScreenShotsFeed extends BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    private static final String JSON_KEY_SCHDULE_ID = "schedule_id";
    private static final String JSON_KEY_SNAP_TIME = "snap_time";
    private static final String JSON_KEY_CONTENT = "content";
    private static final String JSON_KEY_SNAP_URL = "snap_url";
    /**
     * Feed also reads refered_count from the same quote_meta into its mNumReference, so for a
     * SnapReview both objects hold the same count.
     */
    private static final String JSON_KEY_REFERED_COUNT = "refered_count";
    private static final String JSON_KEY_SCHEDULE_SUBTITLE = "schedule_subtitle";

    private long mScheduleId;
    private String mSnapTime;
    private String mContent;
    private String mSnapUrl;
    private int mReferedCount;
    private String mScheduleSubtitle;

    /**
     * construction
     */
    public ScreenShotsFeed() {
        // String fields start empty, so an unparsed or partly parsed object returns non-null text.
        // mScheduleId and mReferedCount default to 0.
        mSnapTime = "";
        mContent = "";
        mSnapUrl = "";

        mScheduleSubtitle = "";
    }

    public long getScheduleId() {
        return mScheduleId;
    }

    public void setScheduleId(long schduleId) {
        this.mScheduleId = schduleId;
    }

    public String getSnapTime() {
        return mSnapTime;
    }

    public void setSnapTime(String snapTime) {
        this.mSnapTime = snapTime;
    }

    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        this.mContent = content;
    }

    public String getSnapUrl() {
        return mSnapUrl;
    }

    public void setSnapUrl(String snapUrl) {
        this.mSnapUrl = snapUrl;
    }

    public int getReferedCount() {
        return mReferedCount;
    }

    public void setReferedCount(int referedCount) {
        this.mReferedCount = referedCount;
    }

    public String getScheduleSubtitle() {
        return mScheduleSubtitle;
    }

    public void setScheduleSubtitle(String scheduleSubtitle) {
        this.mScheduleSubtitle = scheduleSubtitle;
    }

    @Override
    public void parseJsonString(String jsonString) throws JSONException {
        // Each key overwrites its field only when present and not JSON null. schedule_id and
        // refered_count go through getLong and getInt, which throw JSONException for values that
        // cannot be read as numbers.
        JSONObject jsonObject = new JSONObject(jsonString);
        if (!jsonObject.isNull(JSON_KEY_SCHDULE_ID)) {
            mScheduleId = jsonObject.getLong(JSON_KEY_SCHDULE_ID);
        }
        if (!jsonObject.isNull(JSON_KEY_SCHEDULE_SUBTITLE)) {
            mScheduleSubtitle = jsonObject.getString(JSON_KEY_SCHEDULE_SUBTITLE);
        }
        if (!jsonObject.isNull(JSON_KEY_SNAP_TIME)) {
            mSnapTime = jsonObject.getString(JSON_KEY_SNAP_TIME);
        }
        if (!jsonObject.isNull(JSON_KEY_CONTENT)) {
            mContent = jsonObject.getString(JSON_KEY_CONTENT);
        }
        if (!jsonObject.isNull(JSON_KEY_SNAP_URL)) {
            mSnapUrl = jsonObject.getString(JSON_KEY_SNAP_URL);
        }
        if (!jsonObject.isNull(JSON_KEY_REFERED_COUNT)) {
            mReferedCount = jsonObject.getInt(JSON_KEY_REFERED_COUNT);
        }
    }

}
