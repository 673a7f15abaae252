package tv.jaltetor.data.entity.notification;

import java.io.Serializable;

/**
 * 
 * Used to represent new notification info.
 * 
 */
public class NotificationNewInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Unlike the other notification classes, this one does not extend BaseEntity and parses no
	 * JSON. Every value comes from the constructor or the setters.
	 */
	private int mFansCount;
	private int mFeedCount;
	private boolean mInvitation;
	private boolean mSuggUser;
	private boolean mSlideShow;
	private int mNotifyCount;

	/**
	 * The argument order differs from the field order: notifyCount comes third, and the booleans
	 * are invitation, slideShow, suggUser. Parameters of the same type still compile when swapped,
	 * so keep callers in this order.
	 */
	public NotificationNewInfo(int fansCount, int feedCount, int notifyCount,
			boolean invitation, boolean slideShow, boolean suggUser) {
		mFansCount = fansCount;
		mFeedCount = feedCount;
		mNotifyCount = notifyCount;
		mInvitation = invitation;
		mSlideShow = slideShow;
		mSuggUser = suggUser;
	}

	/**
	 * @return new fans count
	 */
	public int getFansCount() {
		return mFansCount;
	}

	public void setFansCount(int mFansCount) {
		this.mFansCount = mFansCount;
	}

	/**
	 * @return feeds new count
	 */
	public int getFeedCount() {
		return mFeedCount;
	}

	public void setFeedCount(int mFeedCount) {
		this.mFeedCount = mFeedCount;
	}

	/**
	 * @return new notification count
	 */
	public int getNotifyCount() {
		return mNotifyCount;
	}

	public void setNotifyCount(int mNotifyCount) {
		this.mNotifyCount = mNotifyCount;
	}

	/**
	 * @return new invitation
	 */
	public boolean isInvitation() {
		return mInvitation;
	}

	public void setInvitation(boolean mInvitation) {
		this.mInvitation = mInvitation;
	}

	/**
	 * @return new slideshow
	 */
	public boolean isSlideShow() {
		return mSlideShow;
	}

	public void setSlideShow(boolean mSlideShow) {
		this.mSlideShow = mSlideShow;
	}

	/**
	 * @return new sugg_user
	 */
	public boolean isSuggUser() {
		return mSuggUser;
	}

	public void setSuggUser(boolean mSuggUser) {
		this.mSuggUser = mSuggUser;
	}

}
