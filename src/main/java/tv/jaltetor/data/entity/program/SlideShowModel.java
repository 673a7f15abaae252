/*
 * Serialisable holder for a slide-show position: a frame id, the schedule's name and id, a current
 * index and a current time string. It does no parsing of its own and, unlike the other models
 * here, does not extend BaseEntity.
 */
package tv.jaltetor.data.entity.program;

import java.io.Serializable;

public class SlideShowModel implements Serializable {

	private static final long serialVersionUID = 1L;
	
	
	private long mFrameId;
	private String mScheduleName;
	private long mScheduleId;
	/**
	 * Starts at 0 on a new instance; setCurIndex stores any int without a range check.
	 */
	private int mCurIndex;
	private String mCurTime;
	
	
	public long getFrameId() {
		return mFrameId;
	}
	public void setFrameId(long frameId) {
		this.mFrameId = frameId;
	}
	public String getScheduleName() {
		return mScheduleName;
	}
	public void setScheduleName(String scheduleName) {
		this.mScheduleName = scheduleName;
	}
	public long getScheduleId() {
		return mScheduleId;
	}
	public void setScheduleId(long scheduleId) {
		this.mScheduleId = scheduleId;
	}
	public int getCurIndex() {
		return mCurIndex;
	}
	public void setCurIndex(int mCurIndex) {
		this.mCurIndex = mCurIndex;
	}
	public String getCurTime() {
		return mCurTime;
	}
	public void setCurTime(String curTime) {
		this.mCurTime = curTime;
	}
	

	
}
