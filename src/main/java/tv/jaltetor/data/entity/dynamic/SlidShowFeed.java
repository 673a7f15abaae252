/*
 * Holds the quote_meta data of a PointReply feed entry: a schedule point id, an image URL, an
 * image size string, text and a schedule subtitle. Feed fills its own instance through
 * parseJsonString only when objectType is PointReply. Each key is copied only when present and not
 * JSON null.
 */
package tv.jaltetor.data.entity.dynamic;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import tv.jaltetor.data.entity.BaseEntity;

/**
 * data of PointReply
 * 
 */
public class SlidShowFeed extends BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    private static final String JSON_KEY_SCHEDULE_POINT_ID = "schedule_point_id";
    private static final String JSON_KEY_IMAGE_URL = "image_url";
    private static final String JSON_KEY_IMAGE_SIZE = "image_size";
    private static final String JSON_KEY_TEXT = "text";
    private static final String JSON_KEY_SCHEDULE_SUBTITLE = "schedule_subtitle";

    private long mSchedulePointId;
    private String mImageUrl;
    private String mImageSize;
    private String mText;
    private String mScheduleSubtitle;

    /**
     * construction
     */
    public SlidShowFeed() {
        // mScheduleSubtitle is not set here, so unlike the other strings it stays null until a
        // schedule_subtitle value is parsed or set.
        mImageUrl = "";
        mImageSize = "";
        mText = "";
    }

    public long getSchedulePointId() {
        return mSchedulePointId;
    }

    public void setSchedulePointId(long schedulePointId) {
        this.mSchedulePointId = schedulePointId;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.mImageUrl = imageUrl;
    }

    public String getImageSize() {
        return mImageSize;
    }

    public void setImageSize(String imageSize) {
        this.mImageSize = imageSize;
    }

    public String getText() {
        return mText;
    }

    public void setText(String text) {
        this.mText = text;
    }

    public String getScheduleSubtitle() {
        return mScheduleSubtitle;
    }

    public void setScheduleSubtitle(String scheduleSubtitle) {
        this.mScheduleSubtitle = scheduleSubtitle;
    }

    @Override
    public void parseJsonString(String jsonString) throws JSONException {
        // The input must be the text of one JSON object, as Feed passes quote_meta.toString().
        // Text that is not an object makes the JSONObject constructor throw JSONException.
        JSONObject jsonObject = new JSONObject(jsonString);

        if (!jsonObject.isNull(JSON_KEY_SCHEDULE_POINT_ID)) {
            mSchedulePointId = jsonObject.getLong(JSON_KEY_SCHEDULE_POINT_ID);
        }

        if (!jsonObject.isNull(JSON_KEY_IMAGE_URL)) {
            mImageUrl = jsonObject.getString(JSON_KEY_IMAGE_URL);
        }

        // image_size is kept as the raw string, not split into numbers.
        if (!jsonObject.isNull(JSON_KEY_IMAGE_SIZE)) {
            mImageSize = jsonObject.getString(JSON_KEY_IMAGE_SIZE);
        }

        if (!jsonObject.isNull(JSON_KEY_TEXT)) {
            mText = jsonObject.getString(JSON_KEY_TEXT);
        }

        if (!jsonObject.isNull(JSON_KEY_SCHEDULE_SUBTITLE)) {
            mScheduleSubtitle = jsonObject.getString(JSON_KEY_SCHEDULE_SUBTITLE);
        }
    }

}
