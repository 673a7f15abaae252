/*
 * Builds timeline rows from UserScheduleItem entries. getView reuses one ViewHolder per row view
 * and moves a single content block (thumbnail, channel, title, time, comments) into the left or
 * right column by row parity. Month labels come from comparing each item's month with the previous
 * item's, so the order of the list decides where they appear. Thumbnails load through the shared
 * image manager.
 */
package tv.jaltetor.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import tv.jaltetor.R;
import tv.jaltetor.data.entity.user.item.UserScheduleFeedItem;
import tv.jaltetor.data.entity.user.item.UserScheduleItem;
import tv.jaltetor.image.ImageManager;
import tv.jaltetor.manager.GlobalManager;
import tv.jaltetor.ui.widget.BaseImageView;
import tv.jaltetor.util.TimeHelper;

/**
 * 追番时间轴: one row per watched programme, alternately left and right of the time line, with
 * the month shown where it changes and the user's comments on the programme below it.
 */
public class ScheduleAdapter extends BaseAdapter {
	private LayoutInflater mLayoutInflater;
	private List<UserScheduleItem> mItems = new ArrayList<UserScheduleItem>();
	/**
	 * Months are compared as "yyyy-MM" strings, so the same month in two different years counts as
	 * a change.
	 */
	private final SimpleDateFormat mMonthFormat = new SimpleDateFormat("yyyy-MM");

	private static class ViewHolder {
		private LinearLayout layoutLeft, layoutRight, llStatus;
		private TextView tvMonthLeft, tvMonthRight, tvChannel, tvTitle, tvTime;
		private BaseImageView bivThumb;
		private View content;
	}

	public ScheduleAdapter(Context context) {
		mLayoutInflater = LayoutInflater.from(context);
	}

	/**
	 * Keeps the given list itself, so pages the caller appends to it show after the next call.
	 */
	public void setItems(List<UserScheduleItem> items) {
		mItems = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are simply the positions.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.schedule_item, null);
			holder = new ViewHolder();
			holder.layoutLeft = (LinearLayout) convertView.findViewById(R.id.layout_schedule_left);
			holder.layoutRight = (LinearLayout) convertView.findViewById(R.id.layout_schedule_right);
			holder.tvMonthLeft = (TextView) convertView.findViewById(R.id.personal_month_left);
			holder.tvMonthRight = (TextView) convertView.findViewById(R.id.personal_month_right);
			// The block is inflated against layoutLeft for its layout params but not attached,
			// because each getView call picks its column.
			holder.content = mLayoutInflater.inflate(R.layout.schedule_content, holder.layoutLeft, false);
			holder.bivThumb = (BaseImageView) holder.content.findViewById(R.id.personal_thumb);
			holder.tvChannel = (TextView) holder.content.findViewById(R.id.personal_channel_title);
			holder.tvTitle = (TextView) holder.content.findViewById(R.id.personal_schedule_title);
			holder.tvTime = (TextView) holder.content.findViewById(R.id.personal_time);
			holder.llStatus = (LinearLayout) holder.content.findViewById(R.id.personal_status);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		UserScheduleItem item = mItems.get(position);

		// Even rows sit left of the line, odd rows right; the month goes on the other side.
		boolean left = position % 2 == 0;
		// A view that already has a parent cannot be added again, so the block is first detached
		// from whichever column held it when this row view was last used.
		if (holder.content.getParent() != null) {
			((ViewGroup) holder.content.getParent()).removeView(holder.content);
		}
		(left ? holder.layoutLeft : holder.layoutRight).addView(holder.content);
		// The time is read as seconds and multiplied by 1000 into milliseconds for Date.
		String month = mMonthFormat.format(new Date(item.getLasestTime() * 1000));
		// Only the first row or a change of month shows the label. For example, items in 2015-03,
		// 2015-03 and 2015-02 show labels on rows 0 and 2, while row 1 keeps an invisible one.
		boolean newMonth = position == 0 || !month.equals(mMonthFormat.format(
				new Date(mItems.get(position - 1).getLasestTime() * 1000)));
		TextView tvMonth = left ? holder.tvMonthRight : holder.tvMonthLeft;
		tvMonth.setText(month);
		// INVISIBLE keeps the label's space so the rows line up, and the label on the content's
		// side is set to GONE.
		tvMonth.setVisibility(newMonth ? View.VISIBLE : View.INVISIBLE);
		(left ? holder.tvMonthLeft : holder.tvMonthRight).setVisibility(View.GONE);

		holder.tvTitle.setText(item.getEpisodeName());
		holder.tvChannel.setText(item.getChannelName());
		holder.tvTime.setText(TimeHelper.personalTime(item.getLasestTime()));
		// Clearing first keeps a reused row from showing the previous item's thumbnail while the
		// new one loads.
		holder.bivThumb.setImageBitmapNormal(null);
		ImageManager imageManager = GlobalManager.getImageManager();
		imageManager.requestBitmapInfo(item.getSimg(), ImageManager.TYPE_NORMAL, true,
				holder.bivThumb, false);

		// A recycled row still holds its old comment views, so they are removed before the current
		// ones are added. A null feed list leaves the row with no comments.
		holder.llStatus.removeAllViews();
		if (item.getFeedItems() != null) {
			for (UserScheduleFeedItem feedItem : item.getFeedItems()) {
				View feedView = mLayoutInflater.inflate(R.layout.schedule_feed_item, null);
				TextView tvComment = (TextView) feedView.findViewById(R.id.personal_comment);
				tvComment.setText(feedItem.getContent());
				holder.llStatus.addView(feedView);
			}
		}
		return convertView;
	}
}
