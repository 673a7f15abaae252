/*
 * Binds a single Feed as the entity that BaseHttpResponse.parseResponse fills from the reply, and
 * carries four constructor flags (notification, video, detail, dynamic) that parsing never
 * changes.
 */
package tv.jaltetor.http.response.dynamic;

import android.content.Context;

import java.io.Serializable;

import tv.jaltetor.data.entity.dynamic.Feed;
import tv.jaltetor.http.response.BaseHttpResponse;

public class FeedResponse extends BaseHttpResponse implements Serializable {
	private static final long serialVersionUID = 1L;

	private Feed mFeed = new Feed();
	private boolean mLoadForNotification;
	private boolean mVideo;
	private boolean mDetail;
	private boolean mDynamic;

	public FeedResponse(Context context, boolean loadForNotification, boolean video, boolean detail, boolean dynamic) {
		super(context);
		mLoadForNotification = loadForNotification;
		mVideo = video;
		// Must follow super(), since the base parser reads mBaseEntity and field initializers run
		// only after the base constructor returns.
		mBaseEntity = mFeed;
		mDetail = detail;
		mDynamic = dynamic;
	}

	public Feed getFeed() {
		return mFeed;
	}

	public boolean isLoadForNotification() {
		return mLoadForNotification;
	}

	public boolean isVideo() {
		return mVideo;
	}

	public boolean isDetail() {
		return mDetail;
	}

	public boolean isDynamic() {
		return mDynamic;
	}
}
