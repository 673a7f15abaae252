/*
 * Response holder that installs a fresh LookingModel as mBaseEntity and stores the program id
 * passed by the caller, returning each through its getter.
 */
package tv.jaltetor.http.response.program;

import android.content.Context;

import java.io.Serializable;

import tv.jaltetor.data.entity.program.LookingModel;
import tv.jaltetor.http.response.BaseHttpResponse;

public class LookingHttpResponse extends BaseHttpResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    private final LookingModel lookingModel = new LookingModel();

    /**
     * Final, so the id matches the constructor argument for the object's lifetime.
     */
    private final long mProgramId;

    public LookingHttpResponse(Context pContext, long pProgramId) {
        super(pContext);
        mBaseEntity = lookingModel;
        mProgramId = pProgramId;
    }

    public LookingModel getLookingModel() {
        return lookingModel;
    }

    public long getProgramId() {
        return mProgramId;
    }
}
