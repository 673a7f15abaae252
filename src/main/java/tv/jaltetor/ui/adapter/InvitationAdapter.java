/*
 * Shows a list of invitations; each row has the program's thumbnail, title and channel, an unread
 * badge, a time remark and a strip of avatars. Rows typed "ScheduleInvitation" show the inviting
 * user's single avatar and an accept button, while other rows show one avatar per friend and hide
 * the button. Tapping a row opens ChatRoomActivity for the program. Tapping accept first reports
 * the invitation id to the listener given at construction, then opens the same activity.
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

import java.util.List;

import tv.jaltetor.R;
import tv.jaltetor.data.entity.invitation.InvitationDetail;
import tv.jaltetor.data.entity.invitation.InvitationList;
import tv.jaltetor.data.entity.program.Program;
import tv.jaltetor.data.entity.user.User;
import tv.jaltetor.image.ImageManager;
import tv.jaltetor.manager.GlobalManager;
import tv.jaltetor.ui.activity.ChatRoomActivity;
import tv.jaltetor.ui.widget.BaseImageView;
import tv.jaltetor.util.TimeHelper;

public class InvitationAdapter extends BaseAdapter {

	private LayoutInflater          mLayoutInflater;
	private InvitationList          mInvitationList = new InvitationList();
	private Context                 mContext;
	/**
	 * Receives the invitation id when accept is tapped. If this is null, an accept tap does
	 * nothing, and the chat room does not open either.
	 */
	private OnNotifyAcceptInvitationListener mOnNotifyAcceptInvitationListener;

	public static class ViewHolder
	{
		public BaseImageView bivImage;
		public TextView  tvProgramTitle;
		public TextView  tvChannelTitle;
		public TextView  tvRemarks;
		public LinearLayout  llAvatars;
		public TextView  tvName;
		public TextView  tvContent;
		public ImageView ivAccept;
		public TextView  tvNum;
	}

	public interface OnNotifyAcceptInvitationListener {
		public void notifyAcceptInvitation(long invitationId);
	}

	public InvitationAdapter(Context context, OnNotifyAcceptInvitationListener onNotifyAcceptInvitationListener) {
		super();
		mContext        = context;
		mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		mOnNotifyAcceptInvitationListener = onNotifyAcceptInvitationListener;
	}

	public void setInvitationList(InvitationList invitationList) {
		mInvitationList = invitationList;

		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mInvitationList.getInvitationList().size();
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
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = mLayoutInflater.inflate(R.layout.invitation_item, null);

			holder.bivImage       = (BaseImageView) convertView.findViewById(R.id.biv_image);
			holder.tvProgramTitle = (TextView) convertView.findViewById(R.id.tv_program_title);
			holder.tvChannelTitle = (TextView) convertView.findViewById(R.id.tv_channel_title);
			holder.llAvatars      = (LinearLayout)  convertView.findViewById(R.id.ll_avatars);
			holder.tvName         = (TextView)      convertView.findViewById(R.id.tv_name);
			holder.tvContent      = (TextView)      convertView.findViewById(R.id.tv_content);
			holder.tvRemarks      = (TextView)      convertView.findViewById(R.id.tv_remarks);
			holder.ivAccept       = (ImageView)     convertView.findViewById(R.id.iv_accept);
			holder.tvNum          = (TextView)      convertView.findViewById(R.id.tv_num);

			convertView.setTag(holder);
		}

		holder = (ViewHolder) convertView.getTag();

		// These are final so the click listeners created below can capture this row's invitation
		// and program. The listeners are rebuilt on every bind and replace the ones left from the
		// view's earlier position.
		final  InvitationDetail invitationDetail = mInvitationList.getInvitationList().get(position);

		final Program program = invitationDetail.getProgram();

        ImageManager imageManager = GlobalManager.getImageManager();

        holder.bivImage.setImageBitmapNormal(null);
		imageManager.requestBitmapInfo(program.getImageThumb(), ImageManager.TYPE_NORMAL, false, holder.bivImage, false);

		holder.tvProgramTitle.setText(program.getTitle());
		holder.tvChannelTitle.setText(program.getChannel().getName());

		// The badge shows the unread count as text, so 3 shows "3". A count of zero or less hides
		// it with INVISIBLE, which keeps its space in the layout.
		if (invitationDetail.getUnread() > 0) {
			holder.tvNum.setVisibility(View.VISIBLE);
			holder.tvNum.setText("" + invitationDetail.getUnread());
		} else {
			holder.tvNum.setVisibility(View.INVISIBLE);
		}
		// The tests run in order, so the current-window test wins over the start-time test. A
		// current window gives invitation_playing, else a show time that isNotOverdue accepts
		// gives invitation_noplay, else invitation_played.
		if (TimeHelper.isCurrentTime(program.getShowTime(), program.getEndTime())) {
			holder.tvRemarks.setText(mContext.getString(R.string.invitation_playing));
		} else if (TimeHelper.isNotOverdue(program.getShowTime())) {
			holder.tvRemarks.setText(mContext.getString(R.string.invitation_noplay));
		} else {
			holder.tvRemarks.setText(mContext.getString(R.string.invitation_played));
		}

		// Avatar views are inflated new on each bind, so the strip is emptied first; otherwise a
		// recycled row would keep the avatars from its earlier position.
		holder.llAvatars.removeAllViews();
		if ("ScheduleInvitation".equals(invitationDetail.getType())) {
			// All three views are made visible again because a recycled row may come from the
			// other branch, which hid them.
			holder.ivAccept.setVisibility(View.VISIBLE);
			holder.tvName.setVisibility(View.VISIBLE);
			holder.tvContent.setVisibility(View.VISIBLE);

			holder.tvName.setText(invitationDetail.getUser().getDisplayName());

			holder.ivAccept.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mOnNotifyAcceptInvitationListener != null) {
						mOnNotifyAcceptInvitationListener.notifyAcceptInvitation(invitationDetail.getInvitation().getId());

						final Intent intent = new Intent(mContext, ChatRoomActivity.class);
						intent.putExtra(ChatRoomActivity.SCHEDULE_ID, program.getId());
						intent.putExtra(ChatRoomActivity.SCHEDULE_NAME, program.getTitle());
						mContext.startActivity(intent);
					}
				}
			});

			// The single avatar is a square sized by size42, with no margin.
			BaseImageView avatar = (BaseImageView) mLayoutInflater.inflate(R.layout.dynamic_digg_avatar, null);
			int size = mContext.getResources().getDimensionPixelOffset(R.dimen.size42);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
			holder.llAvatars.addView(avatar, lp);

			avatar.setImageBitmapNormal(null);
			imageManager.requestBitmapInfo(invitationDetail.getUser().getAvatar(), ImageManager.TYPE_AVATAR, false, avatar, false);
		} else {
			// INVISIBLE keeps the accept button's space in the layout, while GONE removes the name
			// and content views from it.
			holder.ivAccept.setVisibility(View.INVISIBLE);
			holder.tvName.setVisibility(View.GONE);
			holder.tvContent.setVisibility(View.GONE);

			List<User> friendList = invitationDetail.getFriendsList();
			// Adds one square avatar per friend, each with a size3 right margin, so three friends
			// add three avatars and an empty list leaves the strip empty. The variable size first
			// holds the avatar size and then the margin.
			for (int i=0; i<friendList.size(); i++) {
				User user = friendList.get(i);
				int size = mContext.getResources().getDimensionPixelOffset(R.dimen.size42);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
				size = mContext.getResources().getDimensionPixelOffset(R.dimen.size3);
				lp.rightMargin = size;
				BaseImageView avatar = (BaseImageView) mLayoutInflater.inflate(R.layout.dynamic_digg_avatar, null);
				holder.llAvatars.addView(avatar, lp);

				avatar.setImageBitmapNormal(null);
				imageManager.requestBitmapInfo(user.getAvatar(), ImageManager.TYPE_AVATAR, false, avatar, false);
			}
		}

		// Tapping the whole row opens the chat room with the program's id and title, for either
		// invitation type, and does not call the listener.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final Intent intent = new Intent(mContext, ChatRoomActivity.class);
				intent.putExtra(ChatRoomActivity.SCHEDULE_ID, program.getId());
				intent.putExtra(ChatRoomActivity.SCHEDULE_NAME, program.getTitle());
				mContext.startActivity(intent);
			}
		});

		return convertView;
	}
}
