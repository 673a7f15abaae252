/*
 * Binds a FeedList as the entity that BaseHttpResponse.parseResponse fills. The more flag and the
 * classify id come from the constructor, where the id arrives as the third argument, and parsing
 * never changes them, though both have setters.
 */
package tv.jaltetor.http.response.dynamic;

import android.content.Context;

import java.io.Serializable;

import tv.jaltetor.data.entity.dynamic.FeedList;
import tv.jaltetor.http.response.BaseHttpResponse;

public class NormalDynamicResponse extends BaseHttpResponse implements Serializable {
	private static final long serialVersionUID = 1L;

	private FeedList mFeedList = new FeedList();
	private boolean mMore;
	private long mClassifyId;

	public NormalDynamicResponse(Context context, boolean more, long id) {
		super(context);
		mMore = more;
		mBaseEntity = mFeedList;
		mClassifyId = id;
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

	public long getClassifyId() {
		return mClassifyId;
	}

	public void setClassifyId(long classifyId) {
		this.mClassifyId = classifyId;
	}

}
