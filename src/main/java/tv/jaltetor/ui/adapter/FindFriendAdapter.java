/*
 * Builds one scrolling list from up to three friend groups, or a single flat list when the adapter
 * is constructed for search by name. In grouped mode the rows run in this order: first an
 * address-book section, shown only after setAddressbookFriendList has been called, holding a title
 * and its entries or a title and one empty-notice row. Next come a followed-friends title and
 * entries, then a talent title and entries; each of these two sections appears only when it is
 * non-empty. getCount, getItemViewType and getView each recompute these section offsets from the
 * current list sizes, so the three must agree. Row taps open PersonalInfoActivity with the friend,
 * and taps on the relation icon go to the DoFollowListener.
 */
package tv.jaltetor.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import tv.jaltetor.R;
import tv.jaltetor.data.entity.user.Friend;
import tv.jaltetor.data.entity.user.FriendList;
import tv.jaltetor.data.entity.user.User;
import tv.jaltetor.image.ImageManager;
import tv.jaltetor.manager.GlobalManager;
import tv.jaltetor.ui.activity.PersonalInfoActivity;
import tv.jaltetor.ui.widget.BaseImageView;

public class FindFriendAdapter extends BaseAdapter {
	private static final int TYPE_ADDRESSBOOK_TITLE = 0;
	private static final int TYPE_ADDRESSBOOK_EMPTY = 1;
	private static final int TYPE_FRIEND_TITLE = 2;
	
	private static final int TYPE_ADDRESSBOOK_ITEM = 3;
	private static final int TYPE_FRIEND_ITEM = 4;
	
	private static final int TYPE_FRIEND_BY_NAME_ITEM = 5;
	
	private static final int TYPE_TALENT_TITLE = 6;
	private static final int TYPE_TALENT_ITEM = 7;
	
	
	/**
	 * getViewTypeCount returns this, and it must be larger than the highest type value, 7, so the
	 * list only hands getView a recycled view that was built for the same type.
	 */
	private static final int TYPE_COUNT = 8;
	
	private LayoutInflater mInflater;
	/**
	 * Assigned in the constructor only when not searching by name; the by-name paths in getCount
	 * and getItemViewType never read it.
	 */
	private FriendList mFriendList;
	private FriendList mAddressbookFriendList = new FriendList();
	private FriendList mFriendListByName = new FriendList();
	private FriendList mTalentsFriendList = new FriendList();
	
	private Context mContext;

	/**
	 * Becomes true on the first setAddressbookFriendList call and is never reset, which adds the
	 * address-book section to the layout.
	 */
	private boolean mAddressbookChecked;
	private boolean mIsByName;
	
	private boolean mCanFollow;
	
	private DoFollowListener mDoFollowListener;
	
	public FindFriendAdapter(Context context, FriendList friends, boolean isByName, boolean canFollow, DoFollowListener doFollowListener) {
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mIsByName = isByName;
		// The given list fills only one of the two slots, either the by-name list or the
		// followed-friends list.
		if (mIsByName) {
			mFriendListByName = friends;
		} else {
			mFriendList = friends;
		}

		mContext = context;
		
		mDoFollowListener = doFollowListener;
		
		mCanFollow = canFollow;
	}
	
	/**
	 * Each setter swaps the list reference and redraws; the position math picks up the new sizes
	 * on the next layout.
	 */
	public void setFriendList(FriendList friendList) {
		this.mFriendList = friendList;
		notifyDataSetChanged();
	}
	
	public void setFriendListByName(FriendList friendList) {
		this.mFriendListByName = friendList;
		notifyDataSetChanged();
	}
	public void setAddressbookFriendList(FriendList friendList) {
		this.mAddressbookChecked = true;
		this.mAddressbookFriendList = friendList;
		notifyDataSetChanged();
	}
	public void setTalentsFriendList(FriendList friendList) {
		this.mTalentsFriendList = friendList;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		// Each shown section adds its entries plus one title row. Example: 3 address-book entries,
		// 5 friends and 2 talents give (3+1) + (5+1) + (2+1) = 13 rows, while an empty address
		// book still counts 2 rows, its title and the empty notice.
		int ret = 0;
		if (mIsByName) {
			ret = mFriendListByName.getFriendList().size();
		} else {
			if (mAddressbookChecked) {
				ret += mAddressbookFriendList.getFriendList().size();
				if (ret == 0) {
					ret = 2;
				} else {
					ret += 1;
				}
			}
			if(mFriendList.getFriendList().size() > 0) {
				ret += mFriendList.getFriendList().size() + 1;
			}
			if (mTalentsFriendList.getFriendList().size() > 0) {
				ret += mTalentsFriendList.getFriendList().size() + 1;
			}
		}
		
		return ret;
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
	public int getItemViewType(int position) {
		// Starts at 0, which is TYPE_ADDRESSBOOK_TITLE, and stays at 0 for any position that no
		// branch below matches.
		int type = 0;
		
		if (mIsByName) {
			type = TYPE_FRIEND_BY_NAME_ITEM;
		} else {
			int addressbookChildCount = mAddressbookFriendList.getFriendList().size();
			int friendChildCount = mFriendList.getFriendList().size();
			int talentChildCount = mTalentsFriendList.getFriendList().size();
			// Trace with 3 address-book entries, 5 friends and 2 talents: position 0 is the
			// address-book title and 1 to 3 are its entries. Position 4 is the friends title, 5 to
			// 9 are friend entries (below 3+2+5 = 10), 10 is the talent title, and 11 and 12 are
			// talent entries.
			if (mAddressbookChecked) {
				// 通讯录标题
				if (position == 0) {
					type = TYPE_ADDRESSBOOK_TITLE;
				} //通讯录好友列表为空
				else if (addressbookChildCount == 0) {
					//通讯录空标题
					if (position == 1) {
						type = TYPE_ADDRESSBOOK_EMPTY;
					} //关注列表有内容
					else if (friendChildCount > 0) {
						// 关注标题
						if (position == 2) {
							// With an empty address book the friends section starts at position 2,
							// after the address-book title and the empty row. Five friends then
							// fill positions 3 to 7, and the talent title sits at 5+3 = 8.
							type = TYPE_FRIEND_TITLE;
						}//关注标题 关注列表item
						else if (position <= friendChildCount + 2) {
							type = TYPE_FRIEND_ITEM;
						} //关注列表有才华的标题
						else if (talentChildCount > 0){
							//才华标题
							if (position == friendChildCount + 3) {
								type = TYPE_TALENT_TITLE;
							} //才华标题 才华item
							else {
								type = TYPE_TALENT_ITEM;
							}
						} 
					}//关注和通讯录都为空
					else if (talentChildCount > 0) {
						//才华标题
						if (position == 2) {
							type = TYPE_TALENT_TITLE;
						}//才华标题 才华item
						else {
							type = TYPE_TALENT_ITEM;
						}
					}
				} // 通讯录列表有内容
				else {
					//item
					if (position <= addressbookChildCount) {
						type = TYPE_ADDRESSBOOK_ITEM;
					} //关注列表有内容
					else if (friendChildCount > 0) {
						//关注标题
						if (position == addressbookChildCount + 1) {
							type = TYPE_FRIEND_TITLE;
						}//关注标题和关注item
						else if (position < addressbookChildCount + 2 + friendChildCount) {
							type = TYPE_FRIEND_ITEM;
						}//关注有才华的标题
						else if (talentChildCount > 0) {
							//才华标题
							if(position == addressbookChildCount + 2 + friendChildCount) {
								type = TYPE_TALENT_TITLE;
							}//才华的标题和才华item
							else {
								type = TYPE_TALENT_ITEM;
							}
							 
						}
					} //关注列表没有内容
					else if (talentChildCount > 0) {
						//才华标题
						if (position == addressbookChildCount + 1) {
							type = TYPE_TALENT_TITLE;
						}//才华标题和才华item
						else {
							type = TYPE_TALENT_ITEM;
						}
					}
				}
			} else {
				//关注列表有内容
				if(friendChildCount > 0) {
					//关注标题
					if(position == 0) {
						// Without the address-book section the friends title is at 0 and its
						// entries at 1 to friendChildCount, so the talent title follows at
						// friendChildCount + 1.
						type = TYPE_FRIEND_TITLE;
					} //关注标题和item
					else if (position <= friendChildCount) {
						type = TYPE_FRIEND_ITEM;
					} //关注列表有才华
					else if (talentChildCount > 0) {
						//才华标题
						if(position == friendChildCount + 1) {
							type = TYPE_TALENT_TITLE;
						}//才华标题和才华item
						else {
							type = TYPE_TALENT_ITEM;
						}
						
					}
				}//关注列表没数据，有才华
				else if (talentChildCount > 0) {
					//才华标题
					if (position == 0) {
						type = TYPE_TALENT_TITLE;
					}//才华标题和才华item
					else if (position <= talentChildCount) {
						type = TYPE_TALENT_ITEM;
					}
				}
			}
		}

		return type;
	}
	@Override
	public int getViewTypeCount() {
		return TYPE_COUNT;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		switch (type) {
		// Title rows with fixed text get their text only at inflation, since a recycled view of
		// the same type already carries it.
		case TYPE_ADDRESSBOOK_TITLE:
			if (convertView == null) {
				TextView addressbookTitle = (TextView) mInflater.inflate(
						R.layout.find_friends_item_head, null);
				addressbookTitle.setText(R.string.find_friend_addressbook_prompt);
				convertView = addressbookTitle;
			}
			break;
		case TYPE_ADDRESSBOOK_EMPTY:
			if (convertView == null) {
				TextView addressbookEmpty = (TextView) mInflater.inflate(
						R.layout.find_friends_item_head, null);
				addressbookEmpty.setText(R.string.find_friend_addressbook_empty);
				addressbookEmpty.setGravity(Gravity.CENTER);
				// The empty-notice row reuses the title layout but is centred, padded above and
				// below, and has its background made fully transparent.
				int padding = mContext.getResources().getDimensionPixelOffset(R.dimen.size20);
				addressbookEmpty.setPadding(0, padding, 0, padding);
				addressbookEmpty.getBackground().setAlpha(0);
				convertView = addressbookEmpty;
			}
			break;
		case TYPE_FRIEND_TITLE:
			if (convertView == null) {
				TextView friendTitle = (TextView) mInflater.inflate(
						R.layout.find_friends_item_head, null);
				convertView = friendTitle;
			}
			// The header is the friend count followed by the prompt string, for example "3"
			// plus the prompt. It is set on every bind, as a recycled header may show an older count.
			((TextView) convertView).setText(mFriendList.getFriendList().size() + mContext.getString(R.string.find_friend_friend_prompt));
			break;
			
		case TYPE_TALENT_TITLE:
			if (convertView == null) {
				TextView friendTitle = (TextView) mInflater.inflate(
						R.layout.find_friends_item_head, null);
				String text = mContext.getString(R.string.find_friend_talent_prompt);
				friendTitle.setText(text);
				convertView = friendTitle;
			}
			break;
			
		case TYPE_ADDRESSBOOK_ITEM:
			// Address-book entries follow a single title row, so position 1 maps to entry 0.
			convertView = getFriendItemView(position - 1, convertView, true);
			break;
		case TYPE_FRIEND_ITEM:
			// Counts the rows before the first friend entry: the address-book section (entries
			// plus title, or title plus empty row) and then the friends title. Example: 3
			// address-book entries give 3+1+1 = 5, so position 5 maps to friend 0; an empty
			// address book gives 2+1 = 3.
			int itemTitleCount = 0;
			if (mAddressbookChecked) {
				int addressbookItemCount = mAddressbookFriendList.getFriendList().size();
				if (addressbookItemCount > 0) {
					itemTitleCount = itemTitleCount + addressbookItemCount + 1;
				} else {
					itemTitleCount = itemTitleCount + 2;
				}
			}
			itemTitleCount += 1;
			convertView = getFriendItemView(position - itemTitleCount, convertView, false);
			break;
		case TYPE_TALENT_ITEM:
			// The offset to the first talent entry adds the address-book section, the friends
			// section when it is non-empty, and the talent title. With 3 address-book entries and
			// 5 friends this is (3+1) + (5+1) + 1 = 11, so position 11 maps to talent 0.
			int talentTtileCount = 0;
			int addressbookItemCount = mAddressbookFriendList.getFriendList().size();
			int friendItemCount = mFriendList.getFriendList().size();
			if (mAddressbookChecked) {
				if (addressbookItemCount > 0) {
					talentTtileCount = talentTtileCount + addressbookItemCount + 1;
				} else {
					talentTtileCount = talentTtileCount + 2;
				}
			}
			
			if(friendItemCount > 0) {
				talentTtileCount += friendItemCount + 1;
			}
			talentTtileCount += 1;
			
			convertView = getTalentItemView(position - talentTtileCount, convertView, false);
			break;
		case TYPE_FRIEND_BY_NAME_ITEM:
			// By-name mode has no title rows, so the position is the entry index itself.
			convertView = getFriendItemView(position, convertView, false);
			break;
		default:
			break;
		}

		return convertView;
	}
	
	/**
	 * Binds a talent row from mTalentsFriendList at an index that is already offset. The row shows
	 * the avatar, the trimmed display name, the talent intro and a gender icon, and the icon is
	 * hidden for any value other than male or female.
	 */
	private View getTalentItemView(int position, View convertView, boolean addressbook) {
		if (null == convertView){
			ViewHolder holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.find_friend_talent_item, null);
			holder.bivAvatar = (BaseImageView) convertView.findViewById(R.id.biv_avatar);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.ivGender = (ImageView) convertView.findViewById(R.id.iv_gender);
			holder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
			
			convertView.setTag(holder);
		}
		
		ViewHolder holder = (ViewHolder) convertView.getTag();	
		final Friend friend = mTalentsFriendList.getFriendList().get(position);
		
		ImageManager imageManager = GlobalManager.getImageManager();
		
		// The avatar is cleared before the asynchronous load so a recycled row does not show the
		// previous person.
		holder.bivAvatar.setImageBitmapNormal(null);
		imageManager.requestBitmapInfo(friend.getAvatar(), ImageManager.TYPE_AVATAR, false, holder.bivAvatar, false);
		holder.tvName.setText(friend.getDisplayName().trim());
		
		holder.tvContent.setText(friend.getTalentIntro());
		if (friend.getGender() == User.GENDER_MALE) {
			holder.ivGender.setVisibility(View.VISIBLE);
			holder.ivGender.setBackgroundResource(R.drawable.male);
		} else if (friend.getGender() == User.GENDER_FEMALE) {
			holder.ivGender.setVisibility(View.VISIBLE);
			holder.ivGender.setBackgroundResource(R.drawable.femail);
		} else {
			holder.ivGender.setVisibility(View.GONE);
		}
		
		
		// A new listener is attached on each bind and captures this row's friend for the profile
		// screen.
		convertView.setOnClickListener(new View.OnClickListener() {  
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, PersonalInfoActivity.class);
				intent.putExtra(PersonalInfoActivity.EXTRA_USER, friend);
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}
	/**
	 * Binds an address-book, followed-friend or by-name row at an index already offset to the
	 * chosen list. The addressbook flag picks the address-book list only outside by-name mode.
	 */
	private View getFriendItemView(int position, View convertView, boolean addressbook) {
		final Friend friend;
		if (null == convertView){
			ViewHolder holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.find_friends_item, null);
			holder.bivAvatar = (BaseImageView) convertView.findViewById(R.id.biv_avatar);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.ivRelation = (ImageView) convertView.findViewById(R.id.iv_relation);
			holder.ivRelation.setOnClickListener(mOnClickListener);
			holder.vFreshNew = convertView.findViewById(R.id.v_fresh_new);
			// This listener is set once per inflated row and reads the friend from the holder at
			// tap time. Each bind below updates that field, so a recycled row opens the friend it
			// currently shows.
			convertView.setOnClickListener(new View.OnClickListener() {  
				@Override
				public void onClick(View v) {
					ViewHolder holder = (ViewHolder) v.getTag();
					Intent intent = new Intent(mContext, PersonalInfoActivity.class);
					intent.putExtra(PersonalInfoActivity.EXTRA_USER, holder.friend);
					mContext.startActivity(intent);
				}
			});
			convertView.setTag(holder);
		}
		
		if (mIsByName) {
			friend = mFriendListByName.getFriendList().get(position);
		} else {
			if (addressbook) {
				friend = mAddressbookFriendList.getFriendList().get(position);
			} else {
				friend = mFriendList.getFriendList().get(position);
			}
		}
		
		
		ViewHolder holder = (ViewHolder) convertView.getTag();
		// Kept current on every bind for the row click listener set at inflation.
		holder.friend = friend;
		
		
		ImageManager imageManager = GlobalManager.getImageManager();
		
		holder.bivAvatar.setImageBitmapNormal(null);
		imageManager.requestBitmapInfo(friend.getAvatar(), ImageManager.TYPE_AVATAR, false, holder.bivAvatar, false);
		holder.tvName.setText(friend.getDisplayName().trim());
		
		if (mCanFollow) {
			// The icon's tag carries the friend, so the shared mOnClickListener knows which friend
			// to pass to DoFollowListener.
			holder.ivRelation.setTag(friend);
			// RELATION_ALL and RELATION_FOLLOW each get their own icon, and every other value gets the
			// comfirm_follow icon.
			if (friend.getRelation() == Friend.RELATION_ALL) {
				holder.ivRelation.setBackgroundResource(R.drawable.cancel_follow_all);
			} else if (friend.getRelation() == Friend.RELATION_FOLLOW) {
				holder.ivRelation.setBackgroundResource(R.drawable.cancel_follow);
			} else {
				holder.ivRelation.setBackgroundResource(R.drawable.comfirm_follow);
			}
		} else {
			// Without following, the icon only shows an arrow. Clickable is turned off here after
			// the listener set at inflation had made the icon clickable.
			holder.ivRelation.setClickable(false);
			holder.ivRelation.setBackgroundResource(R.drawable.arrow);
		}
		holder.vFreshNew.setTag(friend);
		return convertView;
	}
	
	/**
	 * One listener is shared by every relation icon. Only the iv_relation id is handled, and
	 * nothing happens when no DoFollowListener was given.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.iv_relation:
				Friend friend = (Friend) view.getTag();
				if (mDoFollowListener != null) {
					mDoFollowListener.doFollow(friend);
				}
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * One holder type serves both row layouts, and fields absent from a layout stay null. Friend
	 * rows leave tvContent and ivGender null; talent rows leave ivRelation, vFreshNew and friend
	 * null.
	 */
	public static class ViewHolder {
		public BaseImageView bivAvatar;
		public TextView tvName;
		public TextView tvContent;
		public ImageView ivGender;
		public ImageView ivRelation;
		public View vFreshNew;
		public Friend friend;
	}
	
	/**
	 * Called with the friend whose relation icon was tapped.
	 */
	public interface DoFollowListener {
		public void doFollow(Friend friend);
	}
}
