/*
 * Serializable holder for one timeline point, with plain setters and getters and no checks.
 */
package tv.jaltetor.data.entity.program.item;

import java.io.Serializable;

/**
 * A point on a programme's timeline.
 */
public class PointItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String mPoint; // 时间点
	private String mName;
	private long mId;
	/**
	 * mSrc starts as "" rather than null, so getSrc returns "" until setSrc is called. The other
	 * reference fields start as null.
	 */
	private String mSrc = "";
	private long mFeedId;
	private String mImgUrl;

	public String getPoint() {
		return mPoint;
	}
	public void setPoint(String point) {
		mPoint = point;
	}
	public void setName(String name) {
		mName = name;
	}
	public long getId() {
		return mId;
	}
	public void setId(long id) {
		mId = id;
	}
	public String getSrc() {
		return mSrc;
	}
	public void setSrc(String src) {
		mSrc = src;
	}
	public long getFeedId() {
		return mFeedId;
	}
	public void setFeedId(long feedId) {
		mFeedId = feedId;
	}
	public void setImgUrl(String imgUrl) {
		mImgUrl = imgUrl;
	}
}
