/*
 * Response holder that creates a PointReplyModel and assigns it to the base class's mBaseEntity;
 * getPointReplyModel returns that same object, not a copy.
 */
package tv.jaltetor.http.response.program;

import android.content.Context;

import java.io.Serializable;

import tv.jaltetor.data.entity.program.PointReplyModel;
import tv.jaltetor.http.response.BaseHttpResponse;

public class PointReplyHttpResponse extends BaseHttpResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    private final PointReplyModel pointReplyModel = new PointReplyModel();

    public PointReplyHttpResponse(Context pContext) {
        super(pContext);
        // Runs after super, when the field initializer has already built the model.
        mBaseEntity = pointReplyModel;
    }

    public PointReplyModel getPointReplyModel() {
        return pointReplyModel;
    }
}
