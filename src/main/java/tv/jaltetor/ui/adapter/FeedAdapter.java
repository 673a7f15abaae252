/*
 * Binds either a feed list or, in follow mode with no feeds, a header plus a list of talents to
 * four row layouts in a ListView. getCount and getItemViewType choose the mode from the same two
 * conditions, mIsFollow and an empty feed list, so they must stay in step. getView dispatches on
 * the view type to one builder per layout, and each builder reuses a ViewHolder stored as the
 * row's tag. Row clicks pass through isCancelClick, then open activities, start HTTP tasks through
 * BaseHttpAsyncTask, or call back into DynamicActivity. State shared across rows includes the
 * checked flag on each Friend, the hide flag on each Feed, and mIsDiggRunning, which allows only
 * one digg request until it is cleared.
 */
package tv.jaltetor.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import tv.jaltetor.R;
import tv.jaltetor.asynctask.BaseHttpAsyncTask;
import tv.jaltetor.data.entity.dynamic.Feed;
import tv.jaltetor.data.entity.dynamic.FeedList;
import tv.jaltetor.data.entity.dynamic.Reply;
import tv.jaltetor.data.entity.user.Friend;
import tv.jaltetor.data.entity.user.FriendList;
import tv.jaltetor.data.entity.user.User;
import tv.jaltetor.http.request.dynamic.DiggRequest;
import tv.jaltetor.http.request.dynamic.FeedRequest;
import tv.jaltetor.http.response.dynamic.DiggResponse;
import tv.jaltetor.http.response.dynamic.FeedResponse;
import tv.jaltetor.image.ImageManager;
import tv.jaltetor.manager.GlobalManager;
import tv.jaltetor.ui.activity.DynamicActivity;
import tv.jaltetor.ui.activity.DynamicScreenShotsDetailActivity;
import tv.jaltetor.ui.activity.HomeActivity;
import tv.jaltetor.ui.activity.LoginActivity;
import tv.jaltetor.ui.activity.PersonalInfoActivity;
import tv.jaltetor.ui.activity.ProgarmDetailActivity;
import tv.jaltetor.ui.activity.ScreenShotsActivity;
import tv.jaltetor.ui.activity.VideoActivity;
import tv.jaltetor.ui.activity.base.BaseActivity;
import tv.jaltetor.ui.widget.BaseImageView;
import tv.jaltetor.ui.widget.SlidingDoorLayout;
import tv.jaltetor.util.StringUtil;
import tv.jaltetor.util.TimeHelper;

/**
 * Extends BaseAdapter, so the ListView recycles each convertView by view type. getItem and
 * getItemId carry no data, and each row reads its entry directly by position.
 */
public class FeedAdapter extends BaseAdapter {

    /**
     * These ids run from 0 to TYPE_COUNT - 1, because getItemViewType must return values below
     * getViewTypeCount. Adding a type needs a new id, a larger TYPE_COUNT and a new case in
     * getView.
     */
    private static final int TYPE_SCREEN_SHOTS = 0;

    private static final int TYPE_SCREEN_SLID_SHOW = 1;

    private static final int TYPE_TALENTS_HEAD = 2;

    private static final int TYPE_TALENTS_ITEM = 3;

    private static final int TYPE_COUNT = 4;

    /**
     * Both lists start empty so getCount and getItemViewType work before any setter is called. The
     * setters replace the reference with the object passed in.
     */
    private FeedList mFeedList = new FeedList();

    private FriendList mFriendList = new FriendList();

    private LayoutInflater mLayoutInflater;

    private Context mContext;

    /**
     * Set to true when a digg click starts a request and cleared only through setDiggRunning.
     * Until then, further digg clicks on any row start no request.
     */
    private boolean mIsDiggRunning;

    /**
     * Together with an empty feed list, this flag switches the adapter to talent rows. Clicking
     * the talents head button with nothing checked turns it off.
     */
    private boolean mIsFollow;

    /**
     * True when the adapter lives in DynamicActivity under HomeActivity. It enables the
     * sliding-door check in isCancelClick and is passed on to FeedResponse and DiggResponse.
     */
    private boolean mIsDynamic;

    public FeedAdapter(Context context, boolean isFollow, boolean isDynamic) {
        this.mContext = context;
        this.mLayoutInflater = (LayoutInflater)context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mIsDynamic = isDynamic;
        this.mIsFollow = isFollow;
    }

    public void setFeedList(FeedList feedList) {
        this.mFeedList = feedList;
        // A full rebind follows, so getCount may switch between feed mode and talents mode
        // straight away.
        this.notifyDataSetChanged();
    }

    public void setFriendList(FriendList friendList) {
        this.mFriendList = friendList;
        this.notifyDataSetChanged();
    }

    /**
     * Only the guard changes and no rebind happens. Passing false lets the next digg click send a
     * request again.
     */
    public void setDiggRunning(boolean isDiggRunning) {
        this.mIsDiggRunning = isDiggRunning;
    }

    /**
     * The mode changes without notifyDataSetChanged, so the list keeps its old rows until a later
     * setter or the caller triggers a rebind.
     */
    public void setFollow(boolean isFollow) {
        this.mIsFollow = isFollow;
    }

    /**
     * Example: in follow mode with no feeds and 6 friends, the count is 7 (the head plus six
     * friends). With 0 friends it is 0, so no lone head row appears. In every other case it is the
     * feed count.
     */
    @Override
    public int getCount() {
        // Without feeds in follow mode, the talents are listed below a head row
        return this.mFeedList.getFeedList().size() <= 0 && mIsFollow ? (this.mFriendList
                .getFriendList().size() <= 0 ? this.mFriendList.getFriendList().size() : (this.mFriendList
                .getFriendList().size() + 1))
                : this.mFeedList.getFeedList().size();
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
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }

    /**
     * This must test the same condition as getCount so that positions map to the right list. In
     * feed mode, SnapReview and any unrecognised objectType both use TYPE_SCREEN_SHOTS; only
     * PointReply gets the slide-show layout.
     */
    @Override
    public int getItemViewType(int position) {
        int value = TYPE_SCREEN_SHOTS;
        if (mIsFollow && this.mFeedList.getFeedList().size() <= 0) {
            value = position == 0 ? TYPE_TALENTS_HEAD : TYPE_TALENTS_ITEM;
        } else {
            // This branch runs only when the feed list is not empty, so position indexes the feed
            // list directly.
            Feed feed = this.mFeedList.getFeedList().get(position);
            if ("SnapReview".equals(feed.getObjectType())) {
                value = TYPE_SCREEN_SHOTS;
            } else if ("PointReply".equals(feed.getObjectType())) {
                value = TYPE_SCREEN_SLID_SHOW;
            }
        }
        return value;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The ListView only passes back a convertView built for the same view type, so each
        // builder can cast the tag to ViewHolder and find the fields it filled earlier.
        int type = getItemViewType(position);
        switch (type) {
            case TYPE_SCREEN_SHOTS:
                convertView = getScreenShotsView(position, convertView, parent);
                break;
            case TYPE_SCREEN_SLID_SHOW:
                convertView = getSlideShowView(position, convertView, parent);
                break;
            case TYPE_TALENTS_HEAD:
                convertView = getTalentsHead(position, convertView, parent);
                break;
            case TYPE_TALENTS_ITEM:
                convertView = getTalentsItem(position, convertView, parent);
                break;
            default:
                break;
        }
        return convertView;
    }

    /**
     * Binds one friend as a selectable talent. The checked state is stored on the Friend object,
     * so it survives row recycling and is read by isUnCheckAll and the head button.
     */
    private View getTalentsItem(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.dynamic_talent_item, null);

            holder.bivAvatar = (BaseImageView)convertView.findViewById(R.id.biv_avatar);
            holder.tvName = (TextView)convertView.findViewById(R.id.tv_name);
            holder.ivGender = (ImageView)convertView.findViewById(R.id.iv_gender);
            holder.tvContent = (TextView)convertView.findViewById(R.id.tv_content);
            holder.ivCheck = (ImageView)convertView.findViewById(R.id.iv_check);

            convertView.setTag(holder);
        }

        holder = (ViewHolder)convertView.getTag();
        // Position 0 is the head row, so each friend sits one row lower: position 3 shows friend
        // index 2.
        final Friend friend = this.mFriendList.getFriendList().get(position - 1);

        ImageManager imageManager = GlobalManager.getImageManager();
        // The avatar is set to null before the request so a recycled row does not keep the
        // previous friend's picture while the new one loads.
        holder.bivAvatar.setImageBitmapNormal(null);
        imageManager.requestBitmapInfo(friend.getAvatar(), ImageManager.TYPE_AVATAR,
                false, holder.bivAvatar, false);
        holder.tvName.setText(friend.getDisplayName().trim());
        holder.tvContent.setText(friend.getTalentIntro());

        // Any gender value other than the two constants hides the icon, so a recycled row does not
        // keep the previous friend's icon.
        if (friend.getGender() == User.GENDER_MALE) {
            holder.ivGender.setVisibility(View.VISIBLE);
            holder.ivGender.setBackgroundResource(R.drawable.male);
        } else if (friend.getGender() == User.GENDER_FEMALE) {
            holder.ivGender.setVisibility(View.VISIBLE);
            holder.ivGender.setBackgroundResource(R.drawable.femail);
        } else {
            holder.ivGender.setVisibility(View.GONE);
        }

        holder.ivCheck.setBackgroundResource(friend.isChecked() ? R.drawable.big_checkbox
                : R.drawable.big_checkbox_empty);

        // The listener is set again on every bind because the captured friend changes when a row
        // is recycled.
        convertView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isCancelClick()) {
                    return;
                }
                friend.setChecked(!friend.isChecked());
                // v is this row, so the lookup finds this row's own check icon and updates it
                // without rebinding the list. The head button's label only changes the next time
                // row 0 is bound.
                ImageView iv = (ImageView)v.findViewById(R.id.iv_check);
                iv.setBackgroundResource(friend.isChecked() ? R.drawable.big_checkbox
                        : R.drawable.big_checkbox_empty);

                // Requires the context to be a DynamicActivity, which is told whether every talent
                // is now unchecked.
                DynamicActivity dynamicActivity = (DynamicActivity)mContext;
                dynamicActivity.checkChanged(isUnCheckAll());
            }
        });

        return convertView;
    }

    // Clicks are ignored while the home sliding door disables its children
    private boolean isCancelClick() {
        // Only in dynamic mode is the context cast to DynamicActivity and its parent to
        // HomeActivity. Outside that mode, every click goes through.
        if (mIsDynamic) {
            DynamicActivity dynamicActivity = (DynamicActivity)this.mContext;
            HomeActivity activity = (HomeActivity)dynamicActivity.getParent();
            SlidingDoorLayout sdl = (SlidingDoorLayout)activity.findViewById(R.id.sdl);
            if (sdl.isChildViewDisable()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Stops at the first checked friend. An empty friend list counts as all unchecked, so the
     * method returns true.
     */
    private boolean isUnCheckAll() {
        List<Friend> friends = mFriendList.getFriendList();
        boolean unCheckAll = true;
        for (int i = 0; i < friends.size(); i++) {
            if (friends.get(i).isChecked()) {
                unCheckAll = false;
                break;
            }
        }
        return unCheckAll;
    }

    /**
     * The head button's label is worked out again on each bind: the unfollow text when nothing is
     * checked, the follow text otherwise.
     */
    private View getTalentsHead(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.dynamic_talents_head, null);

            holder.btnFollowTalents = (Button)convertView.findViewById(R.id.btn_follow_talents);

            convertView.setTag(holder);
        }
        holder = (ViewHolder)convertView.getTag();

        if (isUnCheckAll()) {
            holder.btnFollowTalents.setText(R.string.dynamic_unfollow_talents);
        } else {
            holder.btnFollowTalents.setText(R.string.dynamic_follow_talents);
        }

        holder.btnFollowTalents.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isCancelClick()) {
                    return;
                }

                // With nothing checked, the adapter leaves follow mode. After
                // notifyDataSetChanged, getCount returns the feed count, which is zero here, and
                // the activity's tv_no_dynamic view is shown.
                if (isUnCheckAll()) {
                    mIsFollow = false;
                    FeedAdapter.this.notifyDataSetChanged();
                    View view = ((DynamicActivity)mContext).findViewById(R.id.tv_no_dynamic);
                    view.setVisibility(View.VISIBLE);
                } else {
                    DynamicActivity dynamicActivity = (DynamicActivity)mContext;
                    // At least one talent is checked, so DynamicActivity follows them.
                    dynamicActivity.doFollowTalents();
                }
            }
        });
        return convertView;
    }

    /**
     * Binds a PointReply feed: the creator's avatar, one image whose height comes from the feed's
     * image size, the text, time and subtitle. Tapping the row opens the program detail.
     */
    private View getSlideShowView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.dynamic_slide_show_item, null);

            holder.bivImage = (BaseImageView)convertView.findViewById(R.id.biv_image);
            holder.tvContent1 = (TextView)convertView.findViewById(R.id.tv_content);
            holder.tvTitle = (TextView)convertView.findViewById(R.id.tv_title);
            holder.bivCreatorAvatar = (BaseImageView)convertView
                    .findViewById(R.id.biv_creator_avatar);
            holder.tvCreatorName = (TextView)convertView.findViewById(R.id.tv_creator_name);
            holder.tvTime = (TextView)convertView.findViewById(R.id.tv_time);

            convertView.setTag(holder);
        }

        holder = (ViewHolder)convertView.getTag();
        final Feed feed = this.mFeedList.getFeedList().get(position);

        // Each image view is set to null before its request so a recycled row does not show the
        // previous feed's pictures.
        ImageManager imageManager = GlobalManager.getImageManager();
        holder.bivCreatorAvatar.setImageBitmapNormal(null);
        imageManager.requestBitmapInfo(feed.getUser().getAvatar(),
                ImageManager.TYPE_AVATAR, false, holder.bivCreatorAvatar, false);

        holder.bivImage.setImageBitmapNormal(null);

        // Scale the image height to the fixed width, keeping the "WxH" ratio
        String imageSize = feed.getSlidShowFeed().getImageSize();
        if (imageSize.contains("x")) {
            // Example: for "1280x720" with size306 at 612 px, the height is 720 * 612 / 1280 = 344
            // after integer division. Multiplying first keeps precision that dividing first would
            // lose.
            String[] sizes = imageSize.split("x");

            int width = Integer.parseInt(sizes[0]);
            int height = Integer.parseInt(sizes[1]);
            int maxWidth = mContext.getResources().getDimensionPixelSize(R.dimen.size306);
            int maxHeight = height * maxWidth / width;

            ViewGroup.LayoutParams lp = holder.bivImage.getLayoutParams();
            lp.height = maxHeight;
        } else {
            // No size: the layout's 200dp, not the height left by the feed this row showed before
            holder.bivImage.getLayoutParams().height = mContext.getResources().getDimensionPixelSize(R.dimen.size200);
        }

        imageManager.requestBitmapInfo(feed.getSlidShowFeed().getImageUrl(),
                ImageManager.TYPE_NORMAL, true, holder.bivImage, false);

        String content = feed.getContent();
        holder.tvContent1.setText(content);

        holder.tvTime.setText(TimeHelper.getNewSimpleTime(mContext, feed.getTimestamp()));
        holder.tvCreatorName.setText(feed.getUser().getDisplayName());
        holder.tvTitle.setText(feed.getSlidShowFeed().getScheduleSubtitle());

        // Avatar clicks check the account id rather than isLogin. An id above 0 opens the user's
        // profile; any other id opens the login screen.
        holder.bivCreatorAvatar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isCancelClick()) {
                    return;
                }
                final GlobalManager globalManager = GlobalManager.getInstance();
                if (globalManager.getAccount().getId() > 0) {
                    Intent intent = new Intent(mContext, PersonalInfoActivity.class);
                    intent.putExtra(PersonalInfoActivity.EXTRA_USER, feed.getUser());
                    mContext.startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    mContext.startActivity(intent);
                }
            }
        });

        // The row opens the program detail using the point id from the slide-show part and the
        // schedule id from the feed's program.
        convertView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isCancelClick()) {
                    return;
                }
                Intent intent = new Intent(mContext, ProgarmDetailActivity.class);
                intent.putExtra(ProgarmDetailActivity.PARAM_POINT_ID, feed.getSlidShowFeed().getSchedulePointId());
                intent.putExtra(ProgarmDetailActivity.PARAM_SCHEDULE_ID, feed.getProgram().getId());
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Binds a SnapReview feed, or any unrecognised type: a snapshot with up to three overlay
     * lines, a video play icon, digg, reply and share buttons, up to five digger avatars with a
     * count, and the feed's replies.
     */
    private View getScreenShotsView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.dynamic_screen_shots_item, null);
            holder.bivImage = (BaseImageView)convertView.findViewById(R.id.biv_image);
            holder.tvContent1 = (TextView)convertView.findViewById(R.id.tv_content1);
            holder.tvContent2 = (TextView)convertView.findViewById(R.id.tv_content2);
            holder.tvContent3 = (TextView)convertView.findViewById(R.id.tv_content3);
            holder.tvTitle = (TextView)convertView.findViewById(R.id.tv_title);
            holder.bivCreatorAvatar = (BaseImageView)convertView
                    .findViewById(R.id.biv_creator_avatar);
            holder.tvCreatorName = (TextView)convertView.findViewById(R.id.tv_creator_name);
            holder.tvTime = (TextView)convertView.findViewById(R.id.tv_time);
            holder.ivDivider = (ImageView)convertView.findViewById(R.id.iv_divider);
            holder.llDiggAvatars = (LinearLayout)convertView.findViewById(R.id.ll_digg_avatars);
            holder.btnDigg = (Button)convertView.findViewById(R.id.btn_digg);
            holder.btnReply = (Button)convertView.findViewById(R.id.btn_reply);
            holder.btnShare = (Button)convertView.findViewById(R.id.btn_share);
            holder.ivVideoPlay = (ImageView)convertView.findViewById(R.id.iv_video_play);

            convertView.setTag(holder);
        }
        holder = (ViewHolder)convertView.getTag();
        final Feed feed = this.mFeedList.getFeedList().get(position);
        ImageManager imageManager = GlobalManager.getImageManager();

        holder.bivCreatorAvatar.setImageBitmapNormal(null);
        imageManager.requestBitmapInfo(feed.getUser().getAvatar(),
                ImageManager.TYPE_AVATAR, false, holder.bivCreatorAvatar, false);

        holder.bivImage.setImageBitmapNormal(null);
        imageManager.requestBitmapInfo(feed.getScreenShotsFeed().getSnapUrl(),
                ImageManager.TYPE_NORMAL, true, holder.bivImage, false);

        // Tapping the image toggles the overlay text. The flag is stored on the Feed so the bind
        // below restores it after recycling. This relies on the image's parent being a
        // RelativeLayout that also holds the three text views.
        holder.bivImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isCancelClick()) {
                    return;
                }
                RelativeLayout rl = (RelativeLayout)v.getParent();
                View v1 = rl.findViewById(R.id.tv_content1);
                View v2 = rl.findViewById(R.id.tv_content2);
                View v3 = rl.findViewById(R.id.tv_content3);
                feed.setHide(!feed.isHide());

                if (feed.isHide()) {
                    v1.setVisibility(View.INVISIBLE);
                    v2.setVisibility(View.INVISIBLE);
                    v3.setVisibility(View.INVISIBLE);
                } else {
                    v1.setVisibility(View.VISIBLE);
                    v2.setVisibility(View.VISIBLE);
                    v3.setVisibility(View.VISIBLE);
                }
            }
        });

        if (feed.isHide()) {
            holder.tvContent1.setVisibility(View.INVISIBLE);
            holder.tvContent2.setVisibility(View.INVISIBLE);
            holder.tvContent3.setVisibility(View.INVISIBLE);
        } else {
            holder.tvContent1.setVisibility(View.VISIBLE);
            holder.tvContent2.setVisibility(View.VISIBLE);
            holder.tvContent3.setVisibility(View.VISIBLE);
        }

        // Only the first three lines are shown: "a\nb\nc\nd" fills the three views and drops d.
        // All three are cleared first so a shorter text does not leave lines from the previous
        // feed.
        String[] contents = feed.getScreenShotsFeed().getContent().split("\n");
        holder.tvContent1.setText("");
        holder.tvContent2.setText("");
        holder.tvContent3.setText("");
        if (contents != null) {
            for (int i = 0; i < contents.length; i++) {
                if (i == 0) {
                    holder.tvContent1.setText(contents[0]);
                }
                if (i == 1) {
                    holder.tvContent2.setText(contents[1]);
                }
                if (i == 2) {
                    holder.tvContent3.setText(contents[2]);
                }
            }
        }

        // INVISIBLE rather than GONE keeps the icon's space in the layout.
        if (feed.isHasVideo()) {
            holder.ivVideoPlay.setVisibility(View.VISIBLE);
        } else {
            holder.ivVideoPlay.setVisibility(View.INVISIBLE);
        }

        holder.ivVideoPlay.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isCancelClick()) {
                    return;
                }

                // With a video URL, the player opens directly. Without one, the feed is requested
                // again by id through FeedRequest, and FeedResponse handles the result.
                if (!StringUtil.isEmpty(feed.getVideoUrl())) {
                    Intent intent = new Intent(mContext, VideoActivity.class);
                    intent.putExtra(VideoActivity.EXTRA_VIDEO_URL, feed.getVideoUrl());
                    mContext.startActivity(intent);
                } else {
                    FeedRequest request = new FeedRequest(feed.getId());
                    FeedResponse response = new FeedResponse(mContext, false, true, false,
                            mIsDynamic);
                    BaseHttpAsyncTask task = new BaseHttpAsyncTask(mContext, request, response);
                    task.start();
                }
            }
        });

        holder.tvTime.setText(TimeHelper.getNewSimpleTime(mContext, feed.getTimestamp()));
        holder.tvCreatorName.setText(feed.getUser().getDisplayName());
        holder.tvTitle.setText(feed.getScreenShotsFeed().getScheduleSubtitle());

        // The leading space separates each count from the icon on the button's left.
        holder.btnDigg.setText(" " + feed.getNumDiggs());
        holder.btnReply.setText(" " + feed.getNumReplies());
        holder.btnShare.setText(" " + feed.getNumReference());

        Drawable img = null;
        if (feed.isDigged()) {
            img = mContext.getResources().getDrawable(R.drawable.feed_digg_p);
        } else {
            img = mContext.getResources().getDrawable(R.drawable.feed_digg_n);
        }

        int width = mContext.getResources().getDimensionPixelSize(R.dimen.size25);
        int height = mContext.getResources().getDimensionPixelSize(R.dimen.size20);

        // setCompoundDrawables draws with the drawable's own bounds and does not apply its
        // intrinsic size, so the bounds (size25 wide, size20 high) must be set first.
        img.setBounds(0, 0, width, height);
        holder.btnDigg.setCompoundDrawables(img, null, null, null);
        holder.btnDigg.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isCancelClick()) {
                    return;
                }
                // Nothing happens when the user is not logged in. The progress dialog is shown
                // before the guard, and the request carries the feed id and its current digged
                // state.
                if (((BaseActivity)mContext).isLogin()) {
                    ((BaseActivity)mContext).showProgressDialog(mContext
                            .getString(R.string.dialog_loading));
                    // The flag is shared by all rows, so a digg click on any other feed also
                    // starts nothing until setDiggRunning(false) is called.
                    if (!mIsDiggRunning) {
                        mIsDiggRunning = true;
                        DiggRequest request = new DiggRequest(feed.getId(), feed.isDigged());
                        DiggResponse response = new DiggResponse(mContext, false, feed.getId(),
                                mIsDynamic);
                        BaseHttpAsyncTask task = new BaseHttpAsyncTask(mContext, request, response);
                        task.start();
                    }

                }
            }
        });

        // Opens the screenshot detail with EXTRA_IS_REPLY set. The row click further down opens
        // the same screen without that extra.
        holder.btnReply.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isCancelClick()) {
                    return;
                }
                if (((BaseActivity)mContext).isLogin()) {
                    Intent intent = new Intent(mContext, DynamicScreenShotsDetailActivity.class);
                    intent.putExtra(DynamicScreenShotsDetailActivity.EXTRA_FEED, feed);
                    intent.putExtra(DynamicScreenShotsDetailActivity.EXTRA_IS_REPLY, true);
                    mContext.startActivity(intent);
                }
            }
        });

        // Share does not check login. It opens ScreenShotsActivity in forward mode with this feed.
        holder.btnShare.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isCancelClick()) {
                    return;
                }
                Intent intent = new Intent(mContext, ScreenShotsActivity.class);
                intent.putExtra(ScreenShotsActivity.EXTRA_PUBLISH_TYPE, ScreenShotsActivity.PUBLISH_FORWARD);
                intent.putExtra(ScreenShotsActivity.EXTRA_FEED, feed);
                mContext.startActivity(intent);
            }
        });

        final List<User> diggUserList = feed.getDiggUserList();
        // The container is rebuilt on each bind: old content is removed, a fresh digger row is
        // added even when there are no diggers, and the replies are appended after it in the same
        // container.
        holder.llDiggAvatars.removeAllViews();
        final LinearLayout ll = (LinearLayout)mLayoutInflater.inflate(
                R.layout.dynamic_digg_users_layout, null);
        holder.llDiggAvatars.addView(ll);
        if (diggUserList != null && diggUserList.size() > 0) {
            holder.llDiggAvatars.setVisibility(View.VISIBLE);
            holder.ivDivider.setVisibility(View.VISIBLE);

            // Example: with 7 diggers, avatars 0 to 4 are added; at i == 4 the label shows 7 and
            // the loop stops. With 2 diggers, the label follows the avatar at i == 1.
            for (int i = 0; i < diggUserList.size(); i++) {
                final User user = diggUserList.get(i);

                BaseImageView biv = (BaseImageView)mLayoutInflater.inflate(
                        R.layout.dynamic_digg_avatar, null);
                // Each avatar is a size28 square. The margins are set in raw pixels, not dp.
                int size = mContext.getResources().getDimensionPixelOffset(R.dimen.size28);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
                lp.leftMargin = 8;
                lp.topMargin = 7;
                lp.bottomMargin = 7;

                // Each listener captures this loop's user, so every avatar opens its own digger's
                // profile, or the login screen when the account id is not above 0.
                biv.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (isCancelClick()) {
                            return;
                        }
                        final GlobalManager globalManager = GlobalManager.getInstance();
                        if (globalManager.getAccount().getId() > 0) {
                            Intent intent = new Intent(mContext, PersonalInfoActivity.class);
                            intent.putExtra(PersonalInfoActivity.EXTRA_USER, user);
                            mContext.startActivity(intent);
                        } else {
                            Intent intent = new Intent(mContext, LoginActivity.class);
                            mContext.startActivity(intent);
                        }
                    }
                });

                biv.setImageBitmapNormal(null);
                imageManager.requestBitmapInfo(user.getAvatar(),
                        ImageManager.TYPE_AVATAR, false, biv, false);
                // The avatar is added to the freshly inflated digger row, not directly to
                // llDiggAvatars.
                ll.addView(biv, lp);

                // At most five avatars, followed by the total digger count
                if (i == 4 || i == diggUserList.size() - 1) {
                    TextView tv = new TextView(mContext);
                    String str = mContext.getResources().getString(
                            R.string.dynamic_digger_count, "" + diggUserList.size());
                    tv.setText(str);
                    tv.setTextSize(11);
                    tv.setTextColor(Color.GRAY);

                    LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    lp1.leftMargin = 8;
                    lp1.topMargin = 7;
                    lp1.bottomMargin = 7;

                    ll.addView(tv, lp1);
                    break;
                }
            }
        } else {
            // Without diggers, only the divider is hidden. The container's visibility is left as
            // it was; it still holds the empty digger row and any replies.
            holder.ivDivider.setVisibility(View.GONE);
        }

        List<Reply> replyList = feed.getReplyList();
        // Every reply in the feed's list gets its own row, appended after the digger row.
        for (int i = 0; i < replyList.size(); i++) {
            Reply reply = replyList.get(i);

            View v = mLayoutInflater.inflate(R.layout.dynamic_reply_item, null);

            BaseImageView biv = (BaseImageView)v.findViewById(R.id.biv_avatar);
            biv.setImageBitmapNormal(null);
            imageManager.requestBitmapInfo(reply.getUser().getAvatar(),
                    ImageManager.TYPE_AVATAR, false, biv, false);

            TextView tv = (TextView)v.findViewById(R.id.tv_content);
            StringBuilder sb = new StringBuilder();
            sb.append(reply.getUser().getDisplayName()).append(":").append(reply.getContent())
                    .append("   (")
                    .append(TimeHelper.getNewSimpleTime(mContext, reply.getTimestamp()))
                    .append(")");
            // Example: a reply "hi" by Ann reads "Ann:hi   (" followed by the TimeHelper text and
            // ")".
            String replyContent = sb.toString();
            tv.setText(replyContent);

            holder.llDiggAvatars.addView(v);
        }

        // The more row depends on the feed's total reply count, not on the size of the list shown
        // above. It appears only when the feed has more than three replies.
        if (feed.getNumReplies() > 3) {
            View more = mLayoutInflater.inflate(R.layout.dynamic_more_item, null);
            holder.llDiggAvatars.addView(more);
        }

        // Uses the same account-id rule as the avatar in getSlideShowView: the profile when the id
        // is above 0, the login screen otherwise.
        holder.bivCreatorAvatar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isCancelClick()) {
                    return;
                }
                final GlobalManager globalManager = GlobalManager.getInstance();
                if (globalManager.getAccount().getId() > 0) {
                    Intent intent = new Intent(mContext, PersonalInfoActivity.class);
                    intent.putExtra(PersonalInfoActivity.EXTRA_USER, feed.getUser());
                    mContext.startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    mContext.startActivity(intent);
                }
            }
        });

        // The row click requires isLogin and opens the detail without the reply extra.
        convertView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isCancelClick()) {
                    return;
                }
                if (((BaseActivity)mContext).isLogin()) {
                    Intent intent = new Intent(mContext, DynamicScreenShotsDetailActivity.class);
                    intent.putExtra(DynamicScreenShotsDetailActivity.EXTRA_FEED, feed);
                    mContext.startActivity(intent);
                }
            }
        });

        return convertView;
    }

    /**
     * One holder class serves all four layouts. Each builder fills only the fields its layout has;
     * the other fields stay null for that row.
     */
    public static class ViewHolder {
        public BaseImageView bivImage;

        public TextView tvContent;

        public TextView tvContent1;

        public TextView tvContent2;

        public TextView tvContent3;

        public TextView tvTitle;

        public ImageView ivDivider;

        public BaseImageView bivCreatorAvatar;

        public TextView tvCreatorName;

        public TextView tvTime;

        public LinearLayout llDiggAvatars;

        public Button btnDigg;

        public Button btnReply;

        public Button btnShare;

        public ImageView ivVideoPlay;

        public BaseImageView bivAvatar;

        public TextView tvName;

        public ImageView ivGender;

        public ImageView ivCheck;

        public Button btnFollowTalents;
    }

}
