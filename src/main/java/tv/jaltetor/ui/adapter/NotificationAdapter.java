/*
 * Lists notifications; each row shows the sender's avatar, a line joining the sender's display
 * name and the notification title, and a formatted time. The data comes from mNotificationList,
 * which setNotificationList replaces before asking for a redraw. Each row inflates
 * notification_item once and reuses its cached views afterwards.
 */
package tv.jaltetor.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import tv.jaltetor.R;
import tv.jaltetor.data.entity.notification.Notification;
import tv.jaltetor.data.entity.notification.NotificationList;
import tv.jaltetor.image.ImageManager;
import tv.jaltetor.manager.GlobalManager;
import tv.jaltetor.ui.widget.BaseImageView;
import tv.jaltetor.util.TimeHelper;

public class NotificationAdapter extends BaseAdapter {

	private LayoutInflater   mLayoutInflater;
	private NotificationList mNotificationList = new NotificationList();
	private Context          mContext;

	public static class ViewHolder
	{
		public BaseImageView bivAvatar;
		public TextView  tvName;
		public TextView  tvTime;
	}

	public NotificationAdapter(Context context) {
		super();
		mContext        = context;
		mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setNotificationList(NotificationList notificationList) {
		mNotificationList = notificationList;

		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mNotificationList.getNotificationList().size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	/**
	 * Uses the notification's target feed id as the row id, so list item click callbacks receive
	 * that id. The position must be less than getCount().
	 */
	@Override
	public long getItemId(int position) {
		return mNotificationList.getNotificationList().get(position).getTargetFeedId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = mLayoutInflater.inflate(R.layout.notification_item, null);

			holder.bivAvatar      = (BaseImageView) convertView.findViewById(R.id.biv_avatar);
			holder.tvName         = (TextView)      convertView.findViewById(R.id.tv_name);
			holder.tvTime         = (TextView)      convertView.findViewById(R.id.tv_time);

			convertView.setTag(holder);
		}

		holder = (ViewHolder) convertView.getTag();

		Notification notification = mNotificationList.getNotificationList().get(position);

        ImageManager imageManager = GlobalManager.getImageManager();

        // The avatar is set to null before the request, so a recycled row starts without the
        // picture from its earlier position.
        holder.bivAvatar.setImageBitmapNormal(null);
        imageManager.requestBitmapInfo(notification.getUser().getAvatar(), ImageManager.TYPE_AVATAR, false, holder.bivAvatar, false);

		// The name and title are joined by two spaces, so a name "X" and a title "Y" give "X  Y".
		holder.tvName.setText(notification.getUser().getDisplayName() + "  " + notification.getTitle());
		holder.tvTime.setText(TimeHelper.getNewSimpleTime(mContext, notification.getTimestamp()));

		return convertView;
	}
}
