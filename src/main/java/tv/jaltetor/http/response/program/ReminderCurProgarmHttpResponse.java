/*
 * Response that stores only the program id given at construction; it assigns nothing to
 * mBaseEntity, so it registers no entity of its own.
 */
package tv.jaltetor.http.response.program;

import android.content.Context;

import java.io.Serializable;

import tv.jaltetor.http.response.BaseHttpResponse;

public class ReminderCurProgarmHttpResponse extends BaseHttpResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    private final long mProgramId;

    public ReminderCurProgarmHttpResponse(Context pContext, long pProgramId) {
        super(pContext);

        mProgramId = pProgramId;
    }

    public long getProgramId() {
        return mProgramId;
    }
}
