/*
 * Binds a FeedList as the entity that BaseHttpResponse.parseResponse fills, and returns the user
 * id and more flag passed to the constructor unchanged; parsing never touches them.
 */
package tv.jaltetor.http.response.dynamic;

import android.content.Context;

import java.io.Serializable;

import tv.jaltetor.data.entity.dynamic.FeedList;
import tv.jaltetor.http.response.BaseHttpResponse;

public class PublishFeedResponse extends BaseHttpResponse implements Serializable {
	private static final long serialVersionUID = 1L;

	private FeedList mFeedList = new FeedList();
	private boolean mMore;
	private long mUserId;

	public PublishFeedResponse(Context context, long userId, boolean more) {
		super(context);
		mUserId = userId;
		mMore = more;
		mBaseEntity = mFeedList;
	}

	public FeedList getFeedList() {
		return mFeedList;
	}

	public long getUserId() {
		return mUserId;
	}

	public boolean isMore() {
		return mMore;
	}
}
