/*
 * Binds the replies of a ReplyList to rows showing the author's avatar, name, content and a
 * relative time. Tapping the avatar opens the author's profile when the current account has a
 * positive id, or the login screen otherwise. Tapping elsewhere on the row passes the author's
 * display name to replyUser on the hosting DynamicScreenShotsDetailActivity. Rows are recycled
 * through a ViewHolder kept in the view's tag.
 */
package tv.jaltetor.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import tv.jaltetor.R;
import tv.jaltetor.data.entity.dynamic.Reply;
import tv.jaltetor.data.entity.dynamic.ReplyList;
import tv.jaltetor.image.ImageManager;
import tv.jaltetor.manager.GlobalManager;
import tv.jaltetor.ui.activity.DynamicScreenShotsDetailActivity;
import tv.jaltetor.ui.activity.LoginActivity;
import tv.jaltetor.ui.activity.PersonalInfoActivity;
import tv.jaltetor.ui.widget.BaseImageView;
import tv.jaltetor.util.TimeHelper;

public class ReplyAdapter extends BaseAdapter {
	private ReplyList mReplyList = new ReplyList();
	private final Context mContext;
	private final LayoutInflater mLayoutInflater;

	/**
	 * Row clicks cast this context to DynamicScreenShotsDetailActivity, so the adapter must be
	 * hosted by that activity for them to work.
	 */
	public ReplyAdapter(Context context) {
		this.mContext = context;
		this.mLayoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Replaces the list and redraws at once. getCount reads the size through getReplyList on every
	 * call.
	 */
	public void setReplyList(ReplyList replyList) {
		this.mReplyList = replyList;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mReplyList.getReplyList().size();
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
			convertView = mLayoutInflater.inflate(
					R.layout.dynamic_screen_shots_detail_reply_item, null);
			viewHolder.bivAvatar = (BaseImageView) convertView
					.findViewById(R.id.biv_avatar);
			viewHolder.tvName = (TextView) convertView
					.findViewById(R.id.tv_name);
			viewHolder.tvTime = (TextView) convertView
					.findViewById(R.id.tv_time);
			viewHolder.tvContent = (TextView) convertView
					.findViewById(R.id.tv_content);
			viewHolder.ivReply = (ImageView) convertView
					.findViewById(R.id.iv_reply);
			convertView.setTag(viewHolder);
		}
		viewHolder = (ViewHolder) convertView.getTag();
		final Reply reply = mReplyList.getReplyList().get(position);
		// Clears the avatar left on a recycled row before asking the image manager for this
		// author's avatar.
		viewHolder.bivAvatar.setImageBitmapNormal(null);
		ImageManager imageManager = GlobalManager.getImageManager();
		imageManager.requestBitmapInfo(reply.getUser().getAvatar(), ImageManager.TYPE_AVATAR, 
				false, viewHolder.bivAvatar, false);
		viewHolder.bivAvatar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				GlobalManager globalManager = GlobalManager.getInstance();
				// An account id above zero is treated as signed in. Otherwise the user is sent to
				// the login screen instead of the profile.
				if(globalManager.getAccount().getId() > 0){
					Intent intent = new Intent(mContext, PersonalInfoActivity.class);
					intent.putExtra(PersonalInfoActivity.EXTRA_USER, reply.getUser());
					mContext.startActivity(intent);
				}else{
					Intent intent = new Intent(mContext, LoginActivity.class);
					mContext.startActivity(intent);
				}
			}
		});
		// Both listeners are set anew on each bind. This makes a recycled row act on the reply now
		// at its position, which the final local captures.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((DynamicScreenShotsDetailActivity)mContext).replyUser(reply.getUser().getDisplayName());
			}
		});
		viewHolder.tvName.setText(reply.getUser().getDisplayName());
		viewHolder.tvContent.setText(reply.getContent());
		viewHolder.tvTime.setText(TimeHelper.getNewSimpleTime(mContext, reply.getTimestamp()));
		return convertView;
	}

	public static class ViewHolder {
		public BaseImageView bivAvatar;
		public TextView tvName, tvTime, tvContent;
		public ImageView ivReply;
	}
}
