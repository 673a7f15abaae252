/*
 * Binds a FeedList as the entity that BaseHttpResponse.parseResponse fills, and keeps a more flag
 * from the constructor that parsing never changes but setMore can overwrite.
 */
package tv.jaltetor.http.response.dynamic;

import android.content.Context;

import java.io.Serializable;

import tv.jaltetor.data.entity.dynamic.FeedList;
import tv.jaltetor.http.response.BaseHttpResponse;

public class FriendDynamicResponse extends BaseHttpResponse implements Serializable {
	private static final long serialVersionUID = 1L;

	private FeedList mFeedList = new FeedList();
	private boolean mMore;

	public FriendDynamicResponse(Context context, boolean more) {
		super(context);
		mMore = more;
		mBaseEntity = mFeedList;
	}

	public FeedList getFeedList() {
		return mFeedList;
	}

	public boolean isMore() {
		return mMore;
	}

	public void setMore(boolean more) {
		mMore = more;
	}
}
