/*
 * Response holder pairing a CommentModel, installed as the base class's mBaseEntity, with an int
 * mark id chosen by the caller; getCommentModel and getMarkId return them unchanged.
 */
package tv.jaltetor.http.response.program;

import android.content.Context;

import java.io.Serializable;

import tv.jaltetor.data.entity.program.CommentModel;
import tv.jaltetor.http.response.BaseHttpResponse;

public class CommentHttpResponse extends BaseHttpResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    private final CommentModel mCommentModel = new CommentModel();

    /**
     * The -1 initializer is always replaced by the constructor argument, so a caller only sees -1
     * by passing it.
     */
    private int mMarkId = -1;

    public CommentHttpResponse(Context pContext, int pMarkId) {
        super(pContext);
        mBaseEntity = mCommentModel;
        mMarkId = pMarkId;
    }

    public int getMarkId() {
        return mMarkId;
    }

    public CommentModel getCommentModel() {
        return mCommentModel;
    }
}
