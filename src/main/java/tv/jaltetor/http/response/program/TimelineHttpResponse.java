/*
 * Response holder that installs a TimelineModle as mBaseEntity and keeps the schedule id given by
 * the caller, exposing both through getTimelineModle and getScheduleId.
 */
package tv.jaltetor.http.response.program;

import android.content.Context;

import java.io.Serializable;

import tv.jaltetor.data.entity.program.TimelineModle;
import tv.jaltetor.http.response.BaseHttpResponse;

public class TimelineHttpResponse extends BaseHttpResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    private final TimelineModle timelineModle = new TimelineModle();

    /**
     * Final and set only in the constructor, so it always matches the id the object was built
     * with.
     */
    private final long mScheduleId;

    public TimelineHttpResponse(Context pContext, long pScheduleId) {
        super(pContext);
        mBaseEntity = timelineModle;
        mScheduleId = pScheduleId;
    }

    public TimelineModle getTimelineModle() {
        return timelineModle;
    }

    public long getScheduleId() {
        return mScheduleId;
    }
}
