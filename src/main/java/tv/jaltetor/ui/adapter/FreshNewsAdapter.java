/*
 * Binds a FeedList to list rows and picks one of three row layouts for each feed from its object
 * type text. getItemViewType maps that text to a constant, and getView dispatches on the constant
 * to one of three builder methods. Each builder inflates its layout once, caches the child views
 * in a ViewHolder tag, then fills them from the Feed at that position. Every builder reads
 * mFeedList, which setFeedList replaces before asking the list to redraw. Avatars and content
 * pictures are requested separately through the shared ImageManager from GlobalManager.
 */
package tv.jaltetor.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import tv.jaltetor.R;
import tv.jaltetor.data.entity.dynamic.Feed;
import tv.jaltetor.data.entity.dynamic.FeedList;
import tv.jaltetor.image.ImageManager;
import tv.jaltetor.manager.GlobalManager;
import tv.jaltetor.ui.widget.BaseImageView;
import tv.jaltetor.util.TimeHelper;

public class FreshNewsAdapter extends BaseAdapter {

	private LayoutInflater mLayoutInflater;
	/**
	 * Starts as a fresh FeedList, so the adapter has a list to read before setFeedList is first
	 * called.
	 */
	private FeedList       mFeedList = new FeedList();
	private Context        mContext;

	/**
	 * These are the view-type numbers returned by getItemViewType. Android needs each one to lie
	 * between 0 and getViewTypeCount()-1, so TYPE_COUNT must stay one above the largest, here 5
	 * for types 0 to 4.
	 */
	private final static int TYPE_STAR         = 0;
	private final static int TYPE_CHECK_IN     = 1;
	private final static int TYPE_FRIEND_SHIP  = 2;
	private final static int TYPE_REMINDER     = 3;
	private final static int TYPE_DIGG         = 4;
	private final static int TYPE_COUNT        = 5;

	/**
	 * Holds the child views found once for each inflated row. Each builder fills only the fields
	 * its layout has, so the other fields stay null for that row.
	 */
	private static class ViewHolder
	{
		public BaseImageView bivAvatar;
		public BaseImageView bivImage;
		public TextView tvName;
		public TextView tvTime;
		public TextView tvProgramName;
		public TextView tvChannelName;
		public TextView tvContent;
		public TextView tvComment;
	}

	public FreshNewsAdapter(Context context) {
		super();
		mContext        = context;
		mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Replaces the list by reference, not by copy, and then triggers a redraw so that getCount and
	 * getView read the new data.
	 */
	public void setFeedList(FeedList feedList) {
		mFeedList = feedList;

		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mFeedList.getFeedList().size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * The type text must match exactly, including case, and the literal-first equals also handles
	 * null. Any other value keeps the TYPE_STAR default, so "Digg" gives 4 while "digg" or null
	 * gives 0.
	 */
	@Override
	public int getItemViewType(int position) {
		int type = TYPE_STAR;
		Feed feed = mFeedList.getFeedList().get(position);
		if ("Star".equals(feed.getObjectType())) {
			type = TYPE_STAR;
		} else if ("Checkin".equals(feed.getObjectType())) {
			type = TYPE_CHECK_IN;
		} else if ("FriendShip".equals(feed.getObjectType())) {
			type = TYPE_FRIEND_SHIP;
		} else if ("Reminder".equals(feed.getObjectType())) {
			type = TYPE_REMINDER;
		} else if ("Digg".equals(feed.getObjectType())) {
			type = TYPE_DIGG;
		}

		return type;
	}

	@Override
	public int getViewTypeCount() {
		return TYPE_COUNT;
	}

	/**
	 * Star, Checkin and Reminder all use getCheckInView's layout but keep separate type numbers,
	 * so the list only hands a row back to the type it was built for. Every type getItemViewType
	 * can return has a case here.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);

		switch (type) {
		case TYPE_CHECK_IN:
		case TYPE_STAR:
		case TYPE_REMINDER:
			convertView = getCheckInView(position, convertView, parent);
			break;
		case TYPE_DIGG:
			convertView = getDiggView(position, convertView, parent);
			break;
		case TYPE_FRIEND_SHIP:
			convertView = getFriendShipView(position, convertView, parent);
			break;
		}

		return convertView;
	}

	private View getDiggView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A non-null convertView is cast straight to this layout's ViewHolder. That holds because
		// Android only passes back views of the same view type.
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = mLayoutInflater.inflate(R.layout.dynamic_digg_item, null);

			holder.bivAvatar      = (BaseImageView) convertView.findViewById(R.id.biv_avatar);
			holder.tvName         = (TextView)      convertView.findViewById(R.id.tv_name);
			holder.tvContent      = (TextView)      convertView.findViewById(R.id.tv_content);
			holder.tvTime         = (TextView)      convertView.findViewById(R.id.tv_time);
			holder.tvComment      = (TextView)      convertView.findViewById(R.id.tv_comment);
			holder.bivImage       = (BaseImageView) convertView.findViewById(R.id.biv_image);
			holder.tvProgramName  = (TextView)      convertView.findViewById(R.id.tv_program_name);
			holder.tvChannelName  = (TextView)      convertView.findViewById(R.id.tv_channel_name);

			convertView.setTag(holder);
		}

		holder = (ViewHolder) convertView.getTag();

		Feed feed = mFeedList.getFeedList().get(position);

        ImageManager imageManager = GlobalManager.getImageManager();

        // The avatar is set to null before the request, so a recycled row starts without the image
        // it had for its earlier position.
        holder.bivAvatar.setImageBitmapNormal(null);
        imageManager.requestBitmapInfo(feed.getUser().getAvatar(), ImageManager.TYPE_AVATAR, false, holder.bivAvatar, false);

		holder.tvContent.setText(feed.getContent());
		holder.tvName.setText(feed.getUser().getDisplayName());
		holder.tvTime.setText(TimeHelper.getNewSimpleTime(mContext, feed.getTimestamp()));

		holder.bivImage.setImageBitmapNormal(null);
		// A digg points at another feed. If that feed is a SnapReview, the comment and picture
		// come from its screenshot feed. Otherwise the comment is the digged feed's own content
		// and the picture is its slideshow image.
		if ("SnapReview".equals(feed.getDiggFeed().getObjectType())) {
			holder.tvComment.setText(feed.getDiggFeed().getScreenShotsFeed().getContent());
			imageManager.requestBitmapInfo(feed.getDiggFeed().getScreenShotsFeed().getSnapUrl(), ImageManager.TYPE_NORMAL, true, holder.bivImage, false);
		} else {
			holder.tvComment.setText(feed.getDiggFeed().getContent());
			imageManager.requestBitmapInfo(feed.getDiggFeed().getSlidShowFeed().getImageUrl(), ImageManager.TYPE_NORMAL, true, holder.bivImage, false);
		}
		// The program title and channel name come from the digged feed's program, not from the
		// outer feed.
		holder.tvProgramName.setText(feed.getDiggFeed().getProgram().getTitle());
		holder.tvChannelName.setText(feed.getDiggFeed().getProgram().getChannel().getName());

		return convertView;
	}

	private View getFriendShipView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();

			// Friendship rows have no picture or program, so only the avatar, name, content and
			// time views are cached.
			convertView = mLayoutInflater.inflate(R.layout.dynamic_friend_ship_item, null);

			holder.bivAvatar      = (BaseImageView) convertView.findViewById(R.id.biv_avatar);
			holder.tvName         = (TextView)      convertView.findViewById(R.id.tv_name);
			holder.tvContent      = (TextView)      convertView.findViewById(R.id.tv_content);
			holder.tvTime         = (TextView)      convertView.findViewById(R.id.tv_time);

			convertView.setTag(holder);
		}

		holder = (ViewHolder) convertView.getTag();

		Feed feed = mFeedList.getFeedList().get(position);

        ImageManager imageManager = GlobalManager.getImageManager();

        holder.bivAvatar.setImageBitmapNormal(null);
        imageManager.requestBitmapInfo(feed.getUser().getAvatar(), ImageManager.TYPE_AVATAR, false, holder.bivAvatar, false);

		holder.tvContent.setText(feed.getContent());
		holder.tvName.setText(feed.getUser().getDisplayName());
		holder.tvTime.setText(TimeHelper.getNewSimpleTime(mContext, feed.getTimestamp()));

		return convertView;
	}

	private View getCheckInView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();

			// Star, check-in and reminder rows share this layout. Their second image shows the
			// outer feed's program thumbnail.
			convertView = mLayoutInflater.inflate(R.layout.dynamic_star_item, null);

			holder.bivAvatar      = (BaseImageView) convertView.findViewById(R.id.biv_avatar);
			holder.tvName         = (TextView)      convertView.findViewById(R.id.tv_name);
			holder.tvContent      = (TextView)      convertView.findViewById(R.id.tv_content);
			holder.tvTime         = (TextView)      convertView.findViewById(R.id.tv_time);
			holder.bivImage       = (BaseImageView) convertView.findViewById(R.id.biv_image);
			holder.tvProgramName  = (TextView)      convertView.findViewById(R.id.tv_program_name);
			holder.tvChannelName  = (TextView)      convertView.findViewById(R.id.tv_channel_name);

			convertView.setTag(holder);
		}

		holder = (ViewHolder) convertView.getTag();

		Feed feed = mFeedList.getFeedList().get(position);

        ImageManager imageManager = GlobalManager.getImageManager();

        holder.bivAvatar.setImageBitmapNormal(null);
        imageManager.requestBitmapInfo(feed.getUser().getAvatar(), ImageManager.TYPE_AVATAR, false, holder.bivAvatar, false);

		holder.tvContent.setText(feed.getContent());
		holder.tvName.setText(feed.getUser().getDisplayName());
		holder.tvTime.setText(TimeHelper.getNewSimpleTime(mContext, feed.getTimestamp()));

		holder.bivImage.setImageBitmapNormal(null);
		imageManager.requestBitmapInfo(feed.getProgram().getImageThumb(), ImageManager.TYPE_NORMAL, true, holder.bivImage, false);

		holder.tvProgramName.setText(feed.getProgram().getTitle());
		holder.tvChannelName.setText(feed.getProgram().getChannel().getName());

		return convertView;
	}
}
