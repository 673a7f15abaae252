/*
 * List adapter for picking friends. Rows are grouped under letter headers taken from the first
 * pinyin letter of each display name, and tapping a row toggles that friend's checked flag.
 * setFriendList sorts by that header letter and refreshes the list. getView shows a header only
 * when a row's letter differs from the row before it, which depends on that sort. In friend mode a
 * row shows the avatar with the name in the phone field; otherwise it shows the name and the
 * login. The listener passed in is told after each toggle so the host can react to the new
 * selection.
 */
package tv.jaltetor.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Pattern;

import tv.jaltetor.R;
import tv.jaltetor.data.entity.user.Friend;
import tv.jaltetor.image.ImageManager;
import tv.jaltetor.manager.GlobalManager;
import tv.jaltetor.ui.widget.BaseImageView;
import tv.jaltetor.util.PinyinUtil;

public class AddFriendAdapter extends BaseAdapter {
	private LayoutInflater mLayoutInflater;
	private List<Friend> mFriendList = new ArrayList<Friend>();
	/**
	 * Fixed for the adapter's life and chooses the row layout: true shows avatar and display name,
	 * false shows name and login.
	 */
	private boolean mIsFriend;
	private OnNotifyCheckChangedListener mOnNotifyCheckChangedListener;
	
	public static class ViewHolder {
		public TextView tvAlpha;
		public BaseImageView bivAvatar;
		public TextView tvName;
		public TextView tvPhone;
		public ImageView ivCheck;
	}
	
	public AddFriendAdapter(Context context, boolean isFriend, OnNotifyCheckChangedListener onNotifyCheckChangedListener) {
		mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mIsFriend = isFriend;
		mOnNotifyCheckChangedListener = onNotifyCheckChangedListener;
	}

	public void setFriendList(List<Friend> friendList) {
		// Sorts the caller's list in place and keeps that same list. Only the group letter of the
		// section headers is compared ("#" first), and Collections.sort is stable, so names with
		// the same letter keep their input order.
		Collections.sort(friendList, new Comparator<Friend>() {
			public int compare(Friend f0, Friend f1) {
				// Example: head letters "b" and "A" become 'B' (66) and 'A' (65), so compare
				// returns 1 and A comes first. '#' is 35, which is below every digit and letter.
				char leftChar = getAlpha(PinyinUtil.getPinYinHeadChar(f0
						.getDisplayName())).charAt(0);
				char rightChar = getAlpha(PinyinUtil.getPinYinHeadChar(f1
						.getDisplayName())).charAt(0);
				return leftChar - rightChar;
			}
		});
		mFriendList = friendList;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return mFriendList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns no item and id 0; getView reads each friend straight from mFriendList by
		// position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Views are inflated once and cached in a ViewHolder tag. Recycled rows reuse them, so
		// every state set below has to be set again on each bind.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.add_friends_item, null);
			viewHolder.tvAlpha = (TextView) convertView.findViewById(R.id.tv_alpha);
			viewHolder.bivAvatar = (BaseImageView) convertView.findViewById(R.id.biv_avatar);
			viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.tvPhone = (TextView) convertView.findViewById(R.id.tv_phone);
			viewHolder.ivCheck = (ImageView) convertView.findViewById(R.id.iv_check);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final Friend friend = mFriendList.get(position);
		String alphaCurrent = getAlpha(PinyinUtil.getPinYinHeadChar(friend.getDisplayName()));
		String alphaPrevious;
		// The first row is compared against " ", which getAlpha never returns, so the first row
		// always shows a header.
		if ((position - 1) >= 0) {
			alphaPrevious = getAlpha(PinyinUtil.getPinYinHeadChar(mFriendList.get(position - 1).getDisplayName()));
		} else {
			alphaPrevious = " ";
		}
		if (!alphaPrevious.equals(alphaCurrent)) {
			viewHolder.tvAlpha.setVisibility(View.VISIBLE);
			viewHolder.tvAlpha.setText(alphaCurrent);
		} else {
			viewHolder.tvAlpha.setVisibility(View.GONE);
		}
		if (mIsFriend) {
			ImageManager imageManager = GlobalManager.getImageManager();
			// Clears the recycled avatar before the asynchronous request so the previous friend's
			// image is not shown while the new one loads.
			viewHolder.bivAvatar.setImageBitmapNormal(null);
			imageManager.requestBitmapInfo(friend.getAvatar(),
					ImageManager.TYPE_AVATAR, false,
					viewHolder.bivAvatar, false);
			viewHolder.tvName.setVisibility(View.INVISIBLE);
			viewHolder.tvPhone.setText(friend.getDisplayName());
		} else {
			viewHolder.tvName.setVisibility(View.VISIBLE);
			viewHolder.tvName.setText(friend.getDisplayName());
			viewHolder.bivAvatar.setVisibility(View.INVISIBLE);
			viewHolder.tvPhone.setText(friend.getLogin());
		}
		if (friend.isChecked()) {
			viewHolder.ivCheck.setBackgroundResource(R.drawable.big_checkbox);
		} else {
			viewHolder.ivCheck.setBackgroundResource(R.drawable.big_checkbox_empty);
		}
		
		// A new listener is set on each bind so that the closure holds the friend for the current
		// position.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// checked is the value before the toggle. The icon is updated directly on the row,
				// without notifyDataSetChanged.
				boolean checked = friend.isChecked();
				friend.setChecked(!checked);
				if (mOnNotifyCheckChangedListener != null) {
					mOnNotifyCheckChangedListener.onNotifyCheckChanged();
				}
				View view = v.findViewById(R.id.iv_check);
				if (checked) {
					view.setBackgroundResource(R.drawable.big_checkbox_empty);
				} else {
					view.setBackgroundResource(R.drawable.big_checkbox);
				}
			}
		});
		return convertView;
	}
	
	/**
	 * Returns the first non-blank character in upper case when it is an ASCII letter or digit,
	 * else "#"; null or blank input also gives "#". Example: "zs" gives "Z", "3g" gives "3", and
	 * "-a" gives "#".
	 */
	private String getAlpha(String str) {
		if (str == null) {
			return "#";
		}
		if (str.trim().length() == 0) {
			return "#";
		}
		char c = str.trim().substring(0, 1).charAt(0);
		// 正则表达式，判断是否为字母或数字
		Pattern pattern = Pattern.compile("^[A-Za-z0-9]+$");
		if (pattern.matcher(c + "").matches()) {
			return (c + "").toUpperCase();
		} else {
			return "#";
		}
	}
	
	public interface OnNotifyCheckChangedListener {
		public void onNotifyCheckChanged();
	}

}
