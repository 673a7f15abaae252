/*
 * Response holder pairing a RateModel, set as the base class's mBaseEntity, with the program id
 * passed at construction; both are read back through getters.
 */
package tv.jaltetor.http.response.program;

import android.content.Context;

import java.io.Serializable;

import tv.jaltetor.data.entity.program.RateModel;
import tv.jaltetor.http.response.BaseHttpResponse;

public class RateHttpResponse extends BaseHttpResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    private final RateModel rateModel = new RateModel();

    /**
     * Final with no setter, so the id can't drift from the constructor argument.
     */
    private final long mProgramId;

    public RateHttpResponse(Context pContext, long pProgramId) {
        super(pContext);
        mBaseEntity = rateModel;
        mProgramId = pProgramId;
    }

    public RateModel getRateModel() {
        return rateModel;
    }

    public long getProgramId() {
        return mProgramId;
    }
}
