/*
 * Binds a ReplyList as the entity that BaseHttpResponse.parseResponse fills; it has no other
 * state.
 */
package tv.jaltetor.http.response.dynamic;

import android.content.Context;

import java.io.Serializable;

import tv.jaltetor.data.entity.dynamic.ReplyList;
import tv.jaltetor.http.response.BaseHttpResponse;

public class ReplyListResponse extends BaseHttpResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	private ReplyList mReplyList = new ReplyList();

	public ReplyListResponse(Context context) {
		super(context);
		mBaseEntity = mReplyList;
	}

	public ReplyList getReplyList() {
		return mReplyList;
	}

}
