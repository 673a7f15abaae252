/*
 * Response holder that creates an AllProgramModel up front and registers it as the base class's
 * mBaseEntity; getAllProgram returns that same object rather than a copy.
 */
package tv.jaltetor.http.response.program;

import android.content.Context;

import java.io.Serializable;

import tv.jaltetor.data.entity.program.AllProgramModel;
import tv.jaltetor.http.response.BaseHttpResponse;

public class AllProgramHttpResponse extends BaseHttpResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    private final AllProgramModel allProgramModel = new AllProgramModel();

    public AllProgramHttpResponse(Context pContext) {
        super(pContext);
        // allProgramModel is already built here, because field initializers run after super
        // returns.
        mBaseEntity = allProgramModel;
    }

    public AllProgramModel getAllProgram() {
        return allProgramModel;
    }
}
