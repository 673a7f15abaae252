/*
 * Shows program reminders, with upcoming programs placed ahead of overdue ones and a section
 * header above one row of each group. setReminderList sorts the list and redraws it. getView
 * decides whether a row carries a header from two adapter flags and a mark stored on each
 * Reminder, so header placement depends on the order rows are drawn and on resetHeaderFlags. In
 * edit mode, set through setEdit, a row click toggles the reminder's check state and tells the
 * OnNotifyCheckChangedListener. Otherwise a click opens the program detail screen.
 */
package tv.jaltetor.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tv.jaltetor.R;
import tv.jaltetor.data.entity.program.Reminder;
import tv.jaltetor.image.ImageManager;
import tv.jaltetor.manager.GlobalManager;
import tv.jaltetor.ui.activity.ProgarmDetailActivity;
import tv.jaltetor.ui.widget.BaseImageView;
import tv.jaltetor.util.TimeHelper;

public class ReminderAdapter extends BaseAdapter {
	private Context mContext;
	private List<Reminder> mReminderList = new ArrayList<Reminder>();
	private LayoutInflater mLayoutInflater;
	private boolean mIsEdit;
	private OnNotifyCheckChangedListener mOnNotifyCheckChangedListener;
	/**
	 * Each flag is set once some row has taken the header for the overdue or upcoming group. While
	 * it is set, only a reminder already marked for that header shows it.
	 */
	private boolean mIsOverDue;
	private boolean mIsNotOverDue;

	public ReminderAdapter(Context context,
			OnNotifyCheckChangedListener onNotifyCheckChangedListener) {
		this.mContext = context;
		this.mLayoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mOnNotifyCheckChangedListener = onNotifyCheckChangedListener;
		
	}

	public void setReminderList(List<Reminder> reminderList) {

		this.mReminderList = sort(reminderList);
		this.notifyDataSetChanged();
		
	}

	/**
	 * Returns the sorted list, whose Reminder objects are the ones row clicks check and uncheck.
	 * getItem returns null, so callers read rows here.
	 */
	public List<Reminder> getReminderList() {
		return mReminderList;
	}

	/**
	 * Does not redraw. Callers need notifyDataSetChanged for the check boxes to appear or hide.
	 */
	public void setEdit(boolean isEdit) {
		this.mIsEdit = isEdit;
	}
	/**
	 * Clears only the adapter's flags. Marks already set on Reminder objects stay, so those rows
	 * still show their headers.
	 */
	public void resetHeaderFlags(){
		mIsOverDue = false;
		mIsNotOverDue = false;
	}
	/**
	 * Upcoming reminders are each inserted at the front and overdue ones are appended. Upcoming
	 * ones therefore end up in reverse input order: [A upcoming, B overdue, C upcoming] becomes
	 * [C, A, B].
	 */
	private List<Reminder> sort(List<Reminder> reminderList) {
		List<Reminder> reminderListSort = new ArrayList<Reminder>();
		
		for (int i = 0,size = reminderList.size();i < size; i++){
			if(TimeHelper.isNotOverdue(reminderList.get(i).getProgram().getShowTime())){
				reminderListSort.add(0, reminderList.get(i));
			}else{
				reminderListSort.add(reminderList.get(i));
			}
		}
		return reminderListSort;
		
	}

	@Override
	public int getCount() {
		return mReminderList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.reminder_item, null);

			viewHolder.tvReminderPrompt = (TextView) convertView
					.findViewById(R.id.tv_reminder_prompt);
			viewHolder.ivCheck = (ImageView) convertView
					.findViewById(R.id.iv_check);
			viewHolder.bivImage = (BaseImageView) convertView
					.findViewById(R.id.biv_image);
			viewHolder.tvProgramName = (TextView) convertView
					.findViewById(R.id.tv_program_name);
			viewHolder.tvChannelName = (TextView) convertView
					.findViewById(R.id.tv_channel_name);
			viewHolder.tvTime = (TextView) convertView
					.findViewById(R.id.tv_time);
			viewHolder.llRemindItem = (LinearLayout) convertView
					.findViewById(R.id.ll_remind_item);
			convertView.setTag(viewHolder);
		}
		viewHolder = (ViewHolder) convertView.getTag();
		ImageManager imageManager = GlobalManager.getImageManager();
		 final Reminder reminder = mReminderList.get(position);
		// The first row of a group drawn while its flag is clear claims the header and marks its
		// Reminder. Scrolling back to that row shows the header again, while the group's other
		// rows hide it.
		if (TimeHelper.isNotOverdue(reminder.getProgram().getShowTime())) {
			if(!mIsNotOverDue || reminder.isNotOverDue()){
				mIsNotOverDue = true;
				reminder.setNotOverDue(true);
				viewHolder.tvReminderPrompt.setVisibility(View.VISIBLE);
				viewHolder.tvReminderPrompt
				.setText(R.string.reminder_list);
			}else{
				viewHolder.tvReminderPrompt.setVisibility(View.GONE);
			}
		} else {
			if(!mIsOverDue || reminder.isOverDue()){
				mIsOverDue = true;
				reminder.setOverDue(true);
				viewHolder.tvReminderPrompt.setVisibility(View.VISIBLE);
				viewHolder.tvReminderPrompt
				.setText(R.string.overdue_list);
			}else{
				viewHolder.tvReminderPrompt.setVisibility(View.GONE);
			}
		}

		if (mIsEdit) {
			viewHolder.ivCheck.setVisibility(View.VISIBLE);
			if (reminder.isCheck()) {
				viewHolder.ivCheck
						.setBackgroundResource(R.drawable.big_checkbox);
			} else {
				viewHolder.ivCheck
						.setBackgroundResource(R.drawable.big_checkbox_empty);
			}
		} else {
			viewHolder.ivCheck.setVisibility(View.GONE);
		}
		// Clears the recycled row's previous image before requesting this reminder's thumbnail.
		viewHolder.bivImage.setImageBitmapNormal(null);
		imageManager.requestBitmapInfo(reminder.getProgram().getImageThumb(), ImageManager.TYPE_NORMAL, true, viewHolder.bivImage, false);
		viewHolder.tvProgramName.setText(reminder.getProgram().getTitle());
		viewHolder.tvChannelName.setText(reminder.getProgram().getChannel()
				.getName());
		viewHolder.tvTime.setText(TimeHelper.programTime(reminder.getProgram()
				.getShowTime(), reminder.getProgram().getEndTime()));
		viewHolder.llRemindItem.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// In edit mode the check image is updated in place on the clicked row, without
				// redrawing the list. This relies on iv_check lying inside ll_remind_item. The
				// listener is then told so it can react to the new selection.
				if (mIsEdit) {
					reminder.setCheck(!reminder.isCheck());
					View view = v.findViewById(R.id.iv_check);
					if (reminder.isCheck()) {
						view.setBackgroundResource(R.drawable.big_checkbox);
					} else {
						view.setBackgroundResource(R.drawable.big_checkbox_empty);
					}
					if (mOnNotifyCheckChangedListener != null) {
						mOnNotifyCheckChangedListener.notifyCheckChanged();
					}
				} else {
					Intent intent= new Intent(mContext,
							ProgarmDetailActivity.class);
					intent.putExtra(ProgarmDetailActivity.PARAM_SCHEDULE_ID, reminder
							.getProgram().getId());
					mContext.startActivity(intent);
				}
			}
		});
		return convertView;
	}

	private static class ViewHolder {
		private TextView tvReminderPrompt, tvProgramName, tvChannelName, tvTime;
		private BaseImageView bivImage;
		private ImageView ivCheck;
		private LinearLayout llRemindItem;
	}

	public interface OnNotifyCheckChangedListener {
		void notifyCheckChanged();
	}
}
