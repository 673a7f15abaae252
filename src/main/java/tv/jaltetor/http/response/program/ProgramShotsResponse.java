/*
 * Response holder that installs a new Program as mBaseEntity and returns it from getProgram;
 * unlike ProgarmDetailHttpResponse, it carries no id.
 */
package tv.jaltetor.http.response.program;

import android.content.Context;

import java.io.Serializable;

import tv.jaltetor.data.entity.program.Program;
import tv.jaltetor.http.response.BaseHttpResponse;

public class ProgramShotsResponse extends BaseHttpResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Only assigned here, so getProgram keeps returning the instance first given to mBaseEntity.
     */
    private Program mProgram = new Program();

    public ProgramShotsResponse(Context pContext) {
        super(pContext);
        mBaseEntity = mProgram;
    }

    public Program getProgram() {
        return mProgram;
    }
}
