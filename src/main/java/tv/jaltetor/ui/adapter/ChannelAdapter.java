/*
 * Adapter for a channel list. Each row shows the channel logo and name, and tapping a row opens
 * ProgramByWeekActivity with the Channel as an extra, using a slide-left transition. The context
 * must be an Activity, because the click handler casts it to start that screen.
 * reSetListViewHeight measures every row through getView and sets the list height to their sum
 * plus the dividers, so a MyListView can show all of its rows at once.
 */
package tv.jaltetor.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import tv.jaltetor.R;
import tv.jaltetor.data.entity.program.Channel;
import tv.jaltetor.image.ImageManager;
import tv.jaltetor.manager.GlobalManager;
import tv.jaltetor.ui.activity.ProgramByWeekActivity;
import tv.jaltetor.ui.widget.BaseImageView;
import tv.jaltetor.ui.widget.MyListView;

public class ChannelAdapter extends BaseAdapter {
	private final Context context;
	private final ImageManager imageManager;
	private List<Channel> channelItems;
	private final LayoutInflater inflater;

	public ChannelAdapter(Context context, List<Channel> channelItems,
			LayoutInflater inflater) {
		this.context = context;
		this.channelItems = channelItems;
		imageManager = GlobalManager.getImageManager();
		this.inflater = inflater;
	}

	public void setChannelItems(List<Channel> channelItems) {
		// Does not call notifyDataSetChanged; the caller must do that for the list to redraw.
		this.channelItems = channelItems;
	}

	@Override
	public int getCount() {
		return channelItems.size();
	}

	@Override
	public Object getItem(int position) {
		return channelItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View container, ViewGroup parent) {
		final Channel channelItem = channelItems.get(position);
		final Holder holder;
		if (container == null) {
			holder = new Holder();
			container = this.inflater.inflate(R.layout.channel_item, null);
			holder.imageView = (BaseImageView) container
					.findViewById(R.id.channel_image);
			holder.textView = (TextView) container
					.findViewById(R.id.channel_name);
			container.setTag(holder);
		} else {
			holder = (Holder) container.getTag();
		}
		// The default image is set first so a recycled row does not show the previous channel's
		// logo while the new one loads.
		holder.imageView.setImageResource(R.drawable.default_channel);
		imageManager.requestBitmapInfo(channelItem.getImage(),
				ImageManager.TYPE_CHANNEL, false,
				holder.imageView, false);
		holder.textView.setText(channelItem.getName());
		container.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						ProgramByWeekActivity.class);
				intent.putExtra(ProgramByWeekActivity.WEEK_PROGRAM, channelItem);
				((Activity) context).startActivityForResult(intent, 0);
				((Activity) context).overridePendingTransition(R.anim.left_in,
						R.anim.left_out);
			}
		});

		return container;
	}

	private class Holder {
		private BaseImageView imageView;
		private TextView textView;
	}

	public void reSetListViewHeight(MyListView listView) {
		int totalHeight = 0; // 初始化高度
		for (int i = 0; i < getCount(); i++) {
			// Passing null makes getView inflate a fresh row each time, so measuring never touches
			// a view already on screen.
			View listItem = getView(i, null, listView); // 获得每个ListView的item
			// measure(0, 0) passes UNSPECIFIED for both sides, so each row reports its natural
			// height.
			listItem.measure(0, 0); // 计算子项的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计出全部子项的总高度
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams(); // 获得ListView的布局参数
		// Example: 3 rows of 100px with a 2px divider give 300 + 2 * 2 = 304. With no rows, the
		// max keeps the divider term at 0.
		params.height = totalHeight
				+ (listView.getDividerHeight() * Math.max(0, getCount() - 1)); // 叠加之间的高度
		listView.setLayoutParams(params); // 设置后刷新
	}
}
