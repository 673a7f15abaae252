/*
 * Serialisable value object for one scheduled broadcast: id, thumbnail image, title, show and end
 * time strings, the Channel it airs on, an episode id, an int flag and a short time string. It
 * holds data only, and nothing here parses JSON or checks that the times agree. ChatItem and
 * AppointlistItem each keep a reference to one of these.
 */
package tv.jaltetor.data.entity.program.item;

import java.io.Serializable;

import tv.jaltetor.data.entity.program.Channel;

/**
 * 节目情况的实体
 * 
 *
 */
public class ScheduleItem implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private long mId;
	private String mImageThumb;
	private String mTitle; // 节目标题
	private String mShowTime; // 播放时间
	private String mEndTime; // 结束时间
	/**
	 * Holds the Channel object itself, not only an id, and stays null until setChannelItem is
	 * called.
	 */
	private Channel mChannelItem;
	private long mEpisodeId;
	private int mFlag;
	private String mShortTime;
	
	public long getId() {
		return mId;
	}
	public void setId(long id) {
		this.mId = id;
	}
	public String getImageThumb() {
		return mImageThumb;
	}
	public void setImageThumb(String imageThumb) {
		this.mImageThumb = imageThumb;
	}
	public String getTitle() {
		return mTitle;
	}
	public void setTitle(String title) {
		this.mTitle = title;
	}
	public String getShowTime() {
		return mShowTime;
	}
	public void setShowTime(String showTime) {
		this.mShowTime = showTime;
	}
	public String getEndTime() {
		return mEndTime;
	}
	public void setEndTime(String endTime) {
		this.mEndTime = endTime;
	}
	public Channel getChannelItem() {
		return mChannelItem;
	}
	public void setChannelItem(Channel channelItem) {
		this.mChannelItem = channelItem;
	}
	public long getEpisodeId() {
		return mEpisodeId;
	}
	public void setEpisodeId(long episodeId) {
		this.mEpisodeId = episodeId;
	}
	public int getFlag() {
		return mFlag;
	}
	public void setFlag(int flag) {
		this.mFlag = flag;
	}
	public String getShortTime() {
		return mShortTime;
	}
	public void setShortTime(String shortTime) {
		this.mShortTime = shortTime;
	}
	
	
}
