/*
 * Response holder for forwarding a screenshot comment: the constructor creates an HttpData entity,
 * installs it as the base class's mBaseEntity, and stores the feed id so callers can read both
 * back after the request.
 */
package tv.jaltetor.http.response.screenshots;

import android.content.Context;

import java.io.Serializable;

import tv.jaltetor.data.entity.dynamic.HttpData;
import tv.jaltetor.http.response.BaseHttpResponse;

public class ForwardScreenShotsCommentResponse extends BaseHttpResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Same reference as super.mBaseEntity, so anything written through either one is visible
	 * through getHttpData.
	 */
	private HttpData mHttpData;

	private long mFeedId;

	public ForwardScreenShotsCommentResponse(Context context, long feedId) {
		super(context);
		this.mHttpData = new HttpData();
		super.mBaseEntity = this.mHttpData;
		this.mFeedId = feedId;
	}

	public long getFeedId() {
		return this.mFeedId;
	}

	public void setFeedId(long feedId) {
		this.mFeedId = feedId;
	}

	public HttpData getHttpData() {
		return this.mHttpData;
	}

}
