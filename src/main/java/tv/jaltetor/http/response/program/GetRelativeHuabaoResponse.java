/*
 * Response holder that creates a RelativeModel, registers it as the base class's mBaseEntity, and
 * keeps the schedule id given to the constructor; getRelativeModel and getScheduleId hand both
 * back.
 */
package tv.jaltetor.http.response.program;

import android.content.Context;

import java.io.Serializable;

import tv.jaltetor.data.entity.program.RelativeModel;
import tv.jaltetor.http.response.BaseHttpResponse;

public class GetRelativeHuabaoResponse extends BaseHttpResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Created in the field initializer, so it exists before the constructor body assigns
     * mBaseEntity.
     */
    private final RelativeModel relative =
            new RelativeModel();

    private final long mScheduleId;

    public GetRelativeHuabaoResponse(Context pContext, long pScheduleId) {
        super(pContext);
        mBaseEntity = relative;
        mScheduleId = pScheduleId;
    }

    public RelativeModel getRelativeModel() {
        return relative;
    }

    public long getScheduleId() {
        return mScheduleId;
    }
}
