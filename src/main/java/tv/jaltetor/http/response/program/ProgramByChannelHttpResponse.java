/*
 * Response holder that creates a ProgramByChannelModel and registers it as the base class's
 * mBaseEntity, so getProgramByChannel returns the very object handed to the base class.
 */
package tv.jaltetor.http.response.program;

import android.content.Context;

import java.io.Serializable;

import tv.jaltetor.data.entity.program.ProgramByChannelModel;
import tv.jaltetor.http.response.BaseHttpResponse;

public class ProgramByChannelHttpResponse extends BaseHttpResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Final, so that link to mBaseEntity can't be broken by reassignment in this class.
     */
    private final ProgramByChannelModel programByChannelModel = new ProgramByChannelModel();

    public ProgramByChannelHttpResponse(Context pContext) {
        super(pContext);
        mBaseEntity = programByChannelModel;
    }

    public ProgramByChannelModel getProgramByChannel() {
        return programByChannelModel;
    }
}
