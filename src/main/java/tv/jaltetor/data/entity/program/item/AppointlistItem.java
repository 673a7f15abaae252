/*
 * Serialisable pair of an appointment id and the ScheduleItem it refers to; the schedule stays
 * null until setScheduleItem is called.
 */
package tv.jaltetor.data.entity.program.item;

import java.io.Serializable;

public class AppointlistItem implements Serializable {
	
	private static final long serialVersionUID = -7779006080458999255L;
	
	private long mId;
	private ScheduleItem mScheduleItem;
	
	public long getId() {
		return mId;
	}
	public void setId(long id) {
		this.mId = id;
	}
	public ScheduleItem getScheduleItem() {
		return mScheduleItem;
	}
	public void setScheduleItem(ScheduleItem scheduleItem) {
		this.mScheduleItem = scheduleItem;
	}

}
