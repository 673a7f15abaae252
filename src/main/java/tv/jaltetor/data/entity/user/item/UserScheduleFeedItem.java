/*
 * Serializable bean for one feed entry. It has nine fields, each with a plain getter and setter
 * and no checks, so the longs start at 0 and the strings at null until they are set.
 */
package tv.jaltetor.data.entity.user.item;

import java.io.Serializable;

/**
 * A feed the user posted on one of the programmes of the schedule.
 */
public class UserScheduleFeedItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String mType;
	private long mUid;
	private long mFid;
	private long mTs;
	private String mContent;
	private String mRender;
	private long mSid;
	private String mSRender;
	private String mSRender105;

	public String getType() {
		return mType;
	}
	public void setType(String type) {
		mType = type;
	}
	public long getUid() {
		return mUid;
	}
	public void setUid(long uid) {
		mUid = uid;
	}
	public long getFid() {
		return mFid;
	}
	public void setFid(long fid) {
		mFid = fid;
	}
	public long getTs() {
		return mTs;
	}
	public void setTs(long ts) {
		mTs = ts;
	}
	public String getContent() {
		return mContent;
	}
	public void setContent(String content) {
		mContent = content;
	}
	public String getRender() {
		return mRender;
	}
	public void setRender(String render) {
		mRender = render;
	}
	public long getSid() {
		return mSid;
	}
	public void setSid(long sid) {
		mSid = sid;
	}
	/**
	 * The accessors for mSRender and mSRender105 are getsRender/setsRender and
	 * getsRender105/setsRender105. Any caller or property-name mapping has to use those exact
	 * names.
	 */
	public String getsRender() {
		return mSRender;
	}
	public void setsRender(String sRender) {
		mSRender = sRender;
	}
	public String getsRender105() {
		return mSRender105;
	}
	public void setsRender105(String sRender105) {
		mSRender105 = sRender105;
	}
}
