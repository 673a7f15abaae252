/*
 * Serialisable value object for one program slot: id, title, program type, show time, end time and
 * a channel id. ProgramByChannelModel fills every field except the channel id, which stays 0 until
 * setChannelId is called.
 */
package tv.jaltetor.data.entity.program.item;

import java.io.Serializable;

/**
 * 节目的实体
 * 
 *
 */
public class ProgramItem implements Serializable {

	private static final long serialVersionUID = 5577063494766584867L;
	
	private long mId;
	private String mTitle; // 节目标题
	private String mProgramType;
	private String mShowTime; // 播放时间
	private String mEndTime; // 结束时间
	private long mChannelId;
	
	public long getId() {
		return mId;
	}
	public void setId(long id) {
		this.mId = id;
	}
	public String getTitle() {
		return mTitle;
	}
	public void setTitle(String title) {
		this.mTitle = title;
	}
	public String getProgramType() {
		return mProgramType;
	}
	public void setProgramType(String programType) {
		this.mProgramType = programType;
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
	public long getChannelId() {
		return mChannelId;
	}
	public void setChannelId(long channelId) {
		this.mChannelId = channelId;
	}
	
	/**
	 * The text leaves out the channel id, so two items that differ only in channel print the same.
	 */
	@Override
	public String toString() {		
		return "ProgramItem [endTime=" + mEndTime + ", id=" + mId + ", programType=" + mProgramType + ", showTime="
				+ mShowTime + ", title=" + mTitle + "]";
	}
	
	
}
