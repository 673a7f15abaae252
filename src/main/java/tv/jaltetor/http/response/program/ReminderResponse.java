/*
 * Response holder that sets a ReminderList as mBaseEntity and carries a caller-supplied boolean
 * flag, readable through isService and changeable through setService after construction.
 */
package tv.jaltetor.http.response.program;

import android.content.Context;

import java.io.Serializable;

import tv.jaltetor.data.entity.program.ReminderList;
import tv.jaltetor.http.response.BaseHttpResponse;

public class ReminderResponse extends BaseHttpResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    private ReminderList mReminderList = new ReminderList();

    /**
     * Set by the constructor and mutable afterwards; changing it leaves the ReminderList
     * untouched.
     */
    private boolean mService;

    public ReminderResponse(Context pContext, boolean pService) {
        super(pContext);
        mService = pService;
        mBaseEntity = mReminderList;
    }

    public boolean isService() {
        return mService;
    }

    /**
     * The parameter shadows the field, so the this qualifier is what makes the assignment reach
     * the field.
     */
    public void setService(boolean mService) {
        this.mService = mService;
    }

    public ReminderList getReminderList() {
        return mReminderList;
    }
}
