/*
 * Sets no mBaseEntity, so parseResponse fills only the base error id, message and count. The feed
 * id and the two digg flags passed to the constructor come back unchanged through the getters.
 */
package tv.jaltetor.http.response.dynamic;

import android.content.Context;

import java.io.Serializable;

import tv.jaltetor.http.response.BaseHttpResponse;

public class DiggResponse extends BaseHttpResponse implements Serializable {
	private static final long serialVersionUID = 1L;

	private long mFeedId;
	private boolean mDetailDigg;
	private boolean mDynamicDigg;

	public DiggResponse(Context context, boolean detailDigg, long feedId, boolean dynamicDigg) {
		super(context);
		mFeedId = feedId;
		mDetailDigg = detailDigg;
		mDynamicDigg = dynamicDigg;
	}

	public boolean isDetailDigg() {
		return mDetailDigg;
	}

	public long getFeedId() {
		return mFeedId;
	}

	public boolean isDynamicDigg() {
		return mDynamicDigg;
	}

}
