/*
 * Serialisable value object for an advertisement: id, image URL, related schedule id, an outbound
 * link, a slide-show value and a name.
 */
package tv.jaltetor.data.entity.program.item;

import java.io.Serializable;

/**
 * 广告实体
 */
public class AdsItem implements Serializable {

	private static final long serialVersionUID = -6636736145624729999L;
	
	private long mId;
	private String mImageUrl;
	private long mScheduleId;
	
	// 外链地址
	private String mUrl = "";
	/**
	 * This field and mName start as 0 and an empty string, as mUrl does, so a fresh instance
	 * returns no null from getUrl or getName; getImageUrl returns null until its setter runs.
	 */
	private long mSlideShow = 0;
	private String mName = "";
	
	public long getId() {
		return mId;
	}
	public void setId(long id) {
		this.mId = id;
	}
	public String getImageUrl() {
		return mImageUrl;
	}
	public void setImageUrl(String imageUrl) {
		this.mImageUrl = imageUrl;
	}
	public long getScheduleId() {
		return mScheduleId;
	}
	public void setScheduleId(long scheduleId) {
		this.mScheduleId = scheduleId;
	}
	public String getUrl() {
		return mUrl;
	}
	public void setUrl(String url) {
		this.mUrl = url;
	}
	public long getSlideShow() {
		return mSlideShow;
	}
	public void setSlideShow(long slideShow) {
		this.mSlideShow = slideShow;
	}
	public String getName() {
		return mName;
	}
	public void setName(String name) {
		this.mName = name;
	}
	
}
