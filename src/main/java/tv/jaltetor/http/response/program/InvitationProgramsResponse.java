/*
 * Response holder whose entity is a ProgramList created with the object and assigned to
 * mBaseEntity; getProgramList returns that same list instance.
 */
package tv.jaltetor.http.response.program;

import android.content.Context;

import java.io.Serializable;

import tv.jaltetor.data.entity.program.ProgramList;
import tv.jaltetor.http.response.BaseHttpResponse;

public class InvitationProgramsResponse extends BaseHttpResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Set only once, here, so the getter and mBaseEntity refer to one list.
     */
    private ProgramList mProgramlist = new ProgramList();

    public InvitationProgramsResponse(Context pContext) {
        super(pContext);
        mBaseEntity = mProgramlist;
    }

    public ProgramList getProgramList() {
        return mProgramlist;
    }
}
