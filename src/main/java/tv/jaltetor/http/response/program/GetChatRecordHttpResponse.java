/*
 * Response holder that sets a new ChatRecordModel as mBaseEntity and remembers the schedule id
 * supplied by the caller, so the model and the id it was built with travel together in one object.
 */
package tv.jaltetor.http.response.program;

import android.content.Context;

import java.io.Serializable;

import tv.jaltetor.data.entity.program.ChatRecordModel;
import tv.jaltetor.http.response.BaseHttpResponse;

public class GetChatRecordHttpResponse extends BaseHttpResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    private final ChatRecordModel chatRecordModel = new ChatRecordModel();

    /**
     * Final with no setter, so it is fixed at construction.
     */
    private final long mScheduleId;

    public GetChatRecordHttpResponse(Context pContext, long pScheduleId) {
        super(pContext);
        mBaseEntity = chatRecordModel;
        mScheduleId = pScheduleId;
    }

    public ChatRecordModel getChatRecordModel() {
        return chatRecordModel;
    }

    public long getScheduleId() {
        return mScheduleId;
    }
}
