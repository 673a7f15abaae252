/*
 * Shows one screenshot feed in detail: a list whose header holds the snapshot, up to three caption
 * lines, the creator, the time and the liker avatars, followed by the replies, with a bottom bar
 * for like, reply and share that gives way to a reply box while the soft keyboard is up. Every
 * network call runs through BaseHttpAsyncTask and lands in notifyHttpFinished, which dispatches on
 * the response type and chains follow-up loads: a successful like or reply reloads the feed, and
 * each successful feed load redraws the header and then fetches the replies. Shared flags carry
 * state across these asynchronous steps. The main one is mSetSeletion, which asks for the list to
 * scroll to its end once the next reply list arrives; two running flags keep a second like or
 * reply from starting while one is pending. Keyboard changes reach the layout through an
 * input-mode listener and a Handler, which swap the bottom bars and scroll to the last reply.
 */
package tv.jaltetor.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import tv.jaltetor.R;
import tv.jaltetor.asynctask.BaseHttpAsyncTask;
import tv.jaltetor.data.entity.dynamic.Feed;
import tv.jaltetor.data.entity.dynamic.ReplyList;
import tv.jaltetor.data.entity.dynamic.ScreenShotsFeed;
import tv.jaltetor.data.entity.user.User;
import tv.jaltetor.http.request.dynamic.DiggRequest;
import tv.jaltetor.http.request.dynamic.FeedRequest;
import tv.jaltetor.http.request.dynamic.ReplyListRequest;
import tv.jaltetor.http.request.dynamic.ReplyRequest;
import tv.jaltetor.http.response.BaseHttpResponse;
import tv.jaltetor.http.response.dynamic.DiggResponse;
import tv.jaltetor.http.response.dynamic.FeedResponse;
import tv.jaltetor.http.response.dynamic.ReplyListResponse;
import tv.jaltetor.http.response.dynamic.ReplyResponse;
import tv.jaltetor.http.response.screenshots.ForwardScreenShotsCommentResponse;
import tv.jaltetor.image.ImageManager;
import tv.jaltetor.manager.GlobalManager;
import tv.jaltetor.ui.activity.base.BaseActivity;
import tv.jaltetor.ui.adapter.ReplyAdapter;
import tv.jaltetor.ui.widget.BaseImageView;
import tv.jaltetor.ui.widget.InputModeRelativeLayout;
import tv.jaltetor.util.AndroidViewUtil;
import tv.jaltetor.util.StringUtil;
import tv.jaltetor.util.TimeHelper;

public class DynamicScreenShotsDetailActivity extends BaseActivity {

  /**
   * Intent extras. A Serializable feed under EXTRA_FEED is shown at once; a non-negative id under
   * EXTRA_FEED_ID is fetched first and takes precedence over the feed.
   */
  public static final String EXTRA_FEED = "extra_feed";
  public static final String EXTRA_FEED_ID = "extra_feed_id";
  public static final String EXTRA_IS_FROM_SLID_SHOW = "extra_is_from_slid_show";
  public static final String EXTRA_IS_REPLY = "extra_is_reply";

  /**
   * Message codes for mHandler: the first swaps the reply and detail bars, the second scrolls the
   * list to its last reply.
   */
  private static final int HANDLER_DOWITH_REPLY = 1;
  private static final int HANDLER_SET_SELECTION = 2;
  private ListView mLvDetail;

  private View mHeadView;
  /**
   * Starts as a fresh instance, so the field is set before the first reply list is received.
   */
  private ReplyList mReplyList = new ReplyList();
  private Feed mFeed;
  private ReplyAdapter mReplyAdapter;

  /**
   * True while the soft keyboard is shown, as reported by the input-mode listener; it gates clicks
   * and decides which bottom bar is visible.
   */
  private boolean mIsReply;

  /**
   * Whether the caption lines are visible; it starts false, so the first tap on the image makes
   * them visible.
   */
  private boolean mIsDisplayContent;

  /**
   * Set while a like or reply request is in flight and cleared when its response arrives, whatever
   * the outcome, so repeated taps send one request.
   */
  private boolean mIsDiggRunning;
  private boolean mIsReplyRunning;
  /**
   * Asks for the list to scroll to its end once the next reply list arrives; consumed there and
   * cleared on any failed step of the chain.
   */
  private boolean mSetSeletion;

  /**
   * When set, a successful reply returns its data to the caller and closes this screen instead of
   * reloading.
   */
  private boolean mIsFromSlidShow;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_dynamic_screen_shots_detail);
    initViews();
    // Views must exist before initDatas, because refreshFeed and the reply list write into the
    // header and the adapter.
    initDatas();
  }

  @Override
  public void notifyHttpFinished(BaseHttpResponse baseHttpResponse) {
    super.notifyHttpFinished(baseHttpResponse);
    // A successful feed load replaces mFeed, redraws the header and then loads replies, so the
    // progress dialog stays up until the reply list arrives.
    if (baseHttpResponse instanceof FeedResponse) {
      if (baseHttpResponse.getErrorId() == 0) {
        FeedResponse feedResponse = (FeedResponse) baseHttpResponse;
        mFeed = feedResponse.getFeed();
        // The video-play click builds its FeedResponse with a different second constructor flag
        // than loadFeed. When both getters are true the fetched URL opens VideoActivity, or a
        // toast appears if it is still empty; the header is refreshed either way.
        if (feedResponse.isVideo() && feedResponse.isDetail()) {
          if (StringUtil.isEmpty(mFeed.getVideoUrl())) {
            AndroidViewUtil.showToast(this, R.string.dynamic_loading_video_err);
          } else {
            Intent intent = new Intent(this, VideoActivity.class);
            intent.putExtra(VideoActivity.EXTRA_VIDEO_URL, mFeed.getVideoUrl());
            startActivity(intent);
          }
        }
        refreshFeed();
        loadReplies();
      } else {
        mSetSeletion = false;
        dismissProgressDialog();
        AndroidViewUtil.showToast(this, baseHttpResponse.getErrorMessage());
      }
    }
    // A successful like reloads the whole feed, which brings the new liked state, count and liker
    // avatars through refreshFeed.
    if (baseHttpResponse instanceof DiggResponse) {
      mIsDiggRunning = false;
      if (baseHttpResponse.getErrorId() == 0) {
        loadFeed(mFeed.getId());
      } else {
        dismissProgressDialog();
        AndroidViewUtil.showToast(this, baseHttpResponse.getErrorMessage());
      }
    }
    // End of the load chain: the dialog closes, and if a scroll was requested it is posted through
    // the handler after the adapter has the new list.
    if (baseHttpResponse instanceof ReplyListResponse) {
      dismissProgressDialog();
      if (baseHttpResponse.getErrorId() == 0) {
        ReplyListResponse replyListResponse = (ReplyListResponse) baseHttpResponse;
        mReplyList = replyListResponse.getReplyList();
        mReplyAdapter.setReplyList(mReplyList);
        if (mSetSeletion) {
          mSetSeletion = false;
          mHandler.sendEmptyMessage(HANDLER_SET_SELECTION);
        }
      } else {
        mSetSeletion = false;
        AndroidViewUtil.showToast(this, baseHttpResponse.getErrorMessage());
      }
    }
    // On success the reply box is cleared and the keyboard hidden. Opened from the slide show, the
    // response data goes back as the result; otherwise the feed reloads, and since sendReply set
    // mSetSeletion, the chain ends scrolled to the new reply.
    if (baseHttpResponse instanceof ReplyResponse) {
      mIsReplyRunning = false;
      if (baseHttpResponse.getErrorId() == 0) {
        EditText editText = (EditText) findViewById(R.id.et_reply);
        editText.setText("");
        hideSoftBroad();
        if (mIsFromSlidShow) {
          ReplyResponse replyResponse = (ReplyResponse) baseHttpResponse;
          Intent intent = new Intent();
          intent.putExtra("data", replyResponse.getHttpData().getData());
          setResult(RESULT_OK, intent);
          finish();
        } else {
          loadFeed(mFeed.getId());
        }
      } else {
        mSetSeletion = false;
        dismissProgressDialog();
        AndroidViewUtil.showToast(this, baseHttpResponse.getErrorMessage());
      }
    }
    // A successful forward requests the scroll and reloads the feed so the new counts and replies
    // appear; a failure here is ignored without a toast.
    if (baseHttpResponse instanceof ForwardScreenShotsCommentResponse) {
      if (baseHttpResponse.getErrorId() == 0) {
        mSetSeletion = true;
        loadFeed(mFeed.getId());
      }
    }
  }

  /**
   * Records keyboard visibility and defers the layout swap to mHandler, so it runs after this
   * callback returns.
   */
  private InputModeRelativeLayout.OnInputModeChangedListener mOnInputModeChangedListener = new InputModeRelativeLayout.OnInputModeChangedListener() {

    @Override
    public void onInputModeChanged(boolean isShow) {
      mIsReply = isShow;
      mHandler.sendEmptyMessage(HANDLER_DOWITH_REPLY);
    }
  };

  private Handler mHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      // After a keyboard change the bottom bars are swapped and the list is also scrolled to its
      // end.
      switch (msg.what) {
        case HANDLER_DOWITH_REPLY:
          dowithReplyLayout();
          mHandler.sendEmptyMessage(HANDLER_SET_SELECTION);
          break;
        case HANDLER_SET_SELECTION:
          // Position 0 is the header view, so with three replies they occupy positions 1 to 3 and
          // setSelection(3) lands on the last one.
          mLvDetail.setSelection(mReplyList.getReplyList().size());
          break;
      }
    }
  };

  @Override
  public void onBackPressed() {
    // Closes without calling setResult, so a caller waiting for a result gets RESULT_CANCELED.
    finish();
  }

  private void hideSoftBroad() {
    EditText et = (EditText) findViewById(R.id.et_reply);
    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
    // Uses the reply box's window token; once the keyboard closes, the input-mode listener reports
    // it and the reply bar is hidden.
    imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
  }

  private View.OnClickListener mOnClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      // While the keyboard is up, any click other than send/back just closes it
      if (mIsReply && v.getId() != R.id.btn_send && v.getId() != R.id.btn_back) {
        hideSoftBroad();
        return;
      }
      switch (v.getId()) {
        case R.id.btn_back:
          finish();
          break;
        case R.id.biv_image:
          if (mFeed != null) {
            mIsDisplayContent = !mIsDisplayContent;
            displayContent();
          }
          break;
        case R.id.iv_video_play:
          // Without a known URL the feed is fetched again, and notifyHttpFinished either opens the
          // video or shows an error toast.
          if (!StringUtil.isEmpty(mFeed.getVideoUrl())) {
            Intent intent = new Intent(mBaseActivity, VideoActivity.class);
            intent.putExtra(VideoActivity.EXTRA_VIDEO_URL, mFeed.getVideoUrl());
            startActivity(intent);
          } else {
            FeedRequest feedRequest = new FeedRequest(mFeed.getId());
            FeedResponse feedResponse = new FeedResponse(mBaseActivity, false, true, true, false);
            BaseHttpAsyncTask baseHttpAsyncTask = new BaseHttpAsyncTask(mBaseActivity, feedRequest, feedResponse);
            baseHttpAsyncTask.start();
          }
          break;
        case R.id.biv_creator_avatar:
          if (mFeed != null && isLogin()) {
            Intent intent = new Intent(mBaseActivity, PersonalInfoActivity.class);
            intent.putExtra(PersonalInfoActivity.EXTRA_USER, mFeed.getUser());
            startActivity(intent);
          }
          break;
        case R.id.btn_go_program:
          if (mFeed != null && isLogin()) {
            Intent intent = new Intent(mBaseActivity, ProgarmDetailActivity.class);
            intent.putExtra(ProgarmDetailActivity.PARAM_SCHEDULE_ID, mFeed.getScreenShotsFeed()
                .getScheduleId());
            startActivity(intent);
          }
          break;
        case R.id.rl_digg_detail:
          if (mFeed != null) {
            final View view = findViewById(R.id.iv_digg_detail);
            // Each action button fades an overlay icon from opaque to clear and acts only when the
            // animation ends, so the action follows the visual feedback.
            Animation animation = AnimationUtils.loadAnimation(mBaseActivity, R.anim.alpha1to0);
            animation.setAnimationListener(new Animation.AnimationListener() {

              @Override
              public void onAnimationStart(Animation animation) {
                view.setVisibility(View.VISIBLE);
                // The pressed overlay shows the state before the tap: the filled icon for an
                // already liked feed, the plain one otherwise.
                if (mFeed.isDigged()) {
                  view.setBackgroundResource(R.drawable.detail_dig2_p);
                } else {
                  view.setBackgroundResource(R.drawable.detail_dig_p);
                }
              }

              @Override
              public void onAnimationRepeat(Animation animation) {

              }

              @Override
              public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
                // The login check happens after the animation, so a logged-out tap still plays the
                // fade but sends no request.
                if (isLogin()) {
                  digg();
                }
              }
            });
            view.startAnimation(animation);
          }
          break;
        case R.id.rl_reply_detail:
          if (mFeed != null) {
            final View view = findViewById(R.id.iv_reply_detail);
            Animation animation = AnimationUtils.loadAnimation(mBaseActivity, R.anim.alpha1to0);
            animation.setAnimationListener(new Animation.AnimationListener() {

              @Override
              public void onAnimationStart(Animation animation) {
                view.setVisibility(View.VISIBLE);
              }

              @Override
              public void onAnimationRepeat(Animation animation) {

              }

              @Override
              public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
                // Only opens the keyboard; the reply bar appears once the input-mode listener
                // reports the change.
                showReplyLayout();
              }
            });
            view.startAnimation(animation);
          }
          break;
        case R.id.rl_share_detail:
          if (mFeed != null) {
            final View view = findViewById(R.id.iv_share_detail);
            Animation animation = AnimationUtils.loadAnimation(mBaseActivity, R.anim.alpha1to0);
            animation.setAnimationListener(new Animation.AnimationListener() {

              @Override
              public void onAnimationStart(Animation animation) {
                view.setVisibility(View.VISIBLE);
              }

              @Override
              public void onAnimationRepeat(Animation animation) {

              }

              @Override
              public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
                // Opens the screenshot publisher in forward mode with the current feed passed as
                // EXTRA_FEED.
                Intent intent = new Intent(mBaseActivity, ScreenShotsActivity.class);
                intent.putExtra(ScreenShotsActivity.EXTRA_PUBLISH_TYPE, ScreenShotsActivity.PUBLISH_FORWARD);
                intent.putExtra(EXTRA_FEED, mFeed);
                startActivity(intent);
              }
            });
            view.startAnimation(animation);
          }
          break;
        case R.id.btn_send:
          sendReply();
          break;
      }
    }
  };

  /**
   * Wires the activity-level buttons, loads the signed-in account's avatar for the reply bar, and
   * builds the list header from the feed item layout.
   */
  private void initViews() {
    View v = findViewById(R.id.btn_back);
    v.setOnClickListener(mOnClickListener);
    v = findViewById(R.id.rl_digg_detail);
    v.setOnClickListener(mOnClickListener);
    v = findViewById(R.id.rl_reply_detail);
    v.setOnClickListener(mOnClickListener);
    v = findViewById(R.id.rl_share_detail);
    v.setOnClickListener(mOnClickListener);
    v = findViewById(R.id.btn_send);
    v.setOnClickListener(mOnClickListener);
    BaseImageView biv = (BaseImageView) findViewById(R.id.biv_my_avatar);
    ImageManager imageManager = GlobalManager.getImageManager();
    String avatar = GlobalManager.getInstance().getAccount().getAvatar();
    imageManager.requestBitmapInfo(avatar, ImageManager.TYPE_AVATAR, false, biv, false);
    InputModeRelativeLayout imrl = (InputModeRelativeLayout) findViewById(R.id.imrl);
    imrl.setOnInputModeChangedListener(mOnInputModeChangedListener);
    // The header is inflated without a parent and added with addHeaderView before setAdapter, the
    // order ListView needs on earlier Android releases.
    mHeadView = mLayoutInflater.inflate(R.layout.dynamic_screen_shots_item, null);
    v = mHeadView.findViewById(R.id.biv_image);
    v.setOnClickListener(mOnClickListener);
    v = mHeadView.findViewById(R.id.biv_creator_avatar);
    v.setOnClickListener(mOnClickListener);
    v = mHeadView.findViewById(R.id.iv_video_play);
    v.setOnClickListener(mOnClickListener);
    mLvDetail = (ListView) findViewById(R.id.lv_detail);
    mLvDetail.addHeaderView(mHeadView);
    mReplyAdapter = new ReplyAdapter(this);
    mLvDetail.setAdapter(mReplyAdapter);
  }

  private void initDatas() {
    // An id of -1 means the extra is absent; 0 and above trigger a fetch, and replies load only
    // after that feed arrives.
    long feedId = getIntent().getLongExtra(EXTRA_FEED_ID, -1);
    if (feedId >= 0) {
      loadFeed(feedId);
      // The slide-show flag is read only in the id mode; in feed mode it stays false.
      mIsFromSlidShow = getIntent().getBooleanExtra(EXTRA_IS_FROM_SLID_SHOW, false);
      if (mIsFromSlidShow) {
        showReplyLayout();
      }
    } else {
      // In this mode the extra must hold a feed, because refreshFeed and loadReplies dereference
      // mFeed at once.
      mFeed = (Feed) getIntent().getSerializableExtra(EXTRA_FEED);
      refreshFeed();
      loadReplies();
      if (getIntent().getBooleanExtra(EXTRA_IS_REPLY, false)) {
        // Opening straight into reply mode also asks for the list to scroll to the last reply once
        // replies load.
        mSetSeletion = true;
        showReplyLayout();
      }
    }
  }

  public void replyUser(String name) {
    EditText editText = (EditText) findViewById(R.id.et_reply);
    // The box is cleared and then refilled with the reply label, the name and a colon, so each
    // call replaces any earlier text.
    String replyString = getString(R.string.dynamic_detail_reply) + name + ":";
    editText.setText("");
    editText.append(replyString);
    editText.requestFocus();
    // The keyboard is toggled only while it is closed, so a tap while replying keeps it open.
    if (!mIsReply) {
      showReplyLayout();
    }
  }

  /**
   * Every feed load shows the progress dialog; it is dismissed on a feed error or when the
   * following reply list arrives.
   */
  private void loadFeed(long feedId) {
    showProgressDialog(getString(R.string.dialog_loading));
    FeedRequest feedRequest = new FeedRequest(feedId);
    FeedResponse feedResponse = new FeedResponse(this, false, false, true, false);
    BaseHttpAsyncTask baseHttpAsyncTask = new BaseHttpAsyncTask(this, feedRequest, feedResponse);
    baseHttpAsyncTask.start();
  }

  private void loadReplies() {
    showProgressDialog(getString(R.string.dialog_loading));
    // Requires mFeed to be set, since the request is built from its id.
    ReplyListRequest replyListRequest = new ReplyListRequest(mFeed.getId());
    ReplyListResponse replyListResponse = new ReplyListResponse(this);
    BaseHttpAsyncTask baseHttpAsyncTask = new BaseHttpAsyncTask(this, replyListRequest, replyListResponse);
    baseHttpAsyncTask.start();
  }

  /**
   * Redraws everything that depends on mFeed: title, snapshot, caption, creator, time, counts and
   * likers; it runs after each successful feed load.
   */
  private void refreshFeed() {
    ScreenShotsFeed screenShotsFeed = mFeed.getScreenShotsFeed();
    TextView tv = (TextView) findViewById(R.id.tv_title);
    tv.setText(screenShotsFeed.getScheduleSubtitle());
    BaseImageView biv = (BaseImageView) mHeadView.findViewById(R.id.biv_image);
    ImageManager imageManager = GlobalManager.getImageManager();
    imageManager.requestBitmapInfo(screenShotsFeed.getSnapUrl(), ImageManager.TYPE_NORMAL,
        false, biv, false);

    String text = screenShotsFeed.getContent();
    // String.split drops trailing empty pieces, so "a\nb\n" gives two pieces and fills two lines,
    // and "a\n" gives one piece and fills one.
    if (text.contains("\n")) {
      String[] split = text.split("\n");
      // Up to three lines of content, filled from the last one down; later lines are dropped
      switch (Math.min(split.length, 3)) {
        // Case 3 falls through into case 2 so that three pieces fill all three lines; a fourth
        // piece or more is ignored.
        case 3:
          tv = (TextView) mHeadView.findViewById(R.id.tv_content3);
          tv.setText(split[2]);
        case 2:
          tv = (TextView) mHeadView.findViewById(R.id.tv_content2);
          tv.setText(split[1]);
          tv = (TextView) mHeadView.findViewById(R.id.tv_content1);
          tv.setText(split[0]);
          break;
        case 1:
          tv = (TextView) mHeadView.findViewById(R.id.tv_content1);
          tv.setText(split[0]);
          break;
      }
    } else {
      tv = (TextView) mHeadView.findViewById(R.id.tv_content1);
      tv.setText(text);
    }

    User user = mFeed.getUser();
    BaseImageView avatar = (BaseImageView) mHeadView.findViewById(R.id.biv_creator_avatar);
    imageManager.requestBitmapInfo(user.getAvatar(), ImageManager.TYPE_AVATAR, false, avatar,
        false);
    // The subtitle is set both in the activity title bar and in the header's own title view.
    tv = (TextView) mHeadView.findViewById(R.id.tv_title);
    tv.setText(screenShotsFeed.getScheduleSubtitle());
    tv = (TextView) mHeadView.findViewById(R.id.tv_creator_name);
    tv.setText(user.getDisplayName());
    tv = (TextView) mHeadView.findViewById(R.id.tv_time);
    String singleMessageTime = TimeHelper.getNewSimpleTime(this, mFeed.getTimestamp());
    tv.setText(singleMessageTime);

    // In this screen the header's per-item action row is hidden and a button to the program detail
    // is shown instead.
    mHeadView.findViewById(R.id.ll_actions).setVisibility(View.GONE);
    View v = mHeadView.findViewById(R.id.btn_go_program);
    v.setVisibility(View.VISIBLE);
    v.setOnClickListener(mOnClickListener);

    tv = (TextView) findViewById(R.id.tv_reply_detail);
    // The labels read as the localized word, a space and the count, for example the reply label
    // followed by " 12".
    String replyCountStr = getString(R.string.dynamic_detail_reply) + " " + mFeed.getNumReplies();
    tv.setText(replyCountStr);
    tv = (TextView) findViewById(R.id.tv_share_detail);
    String shareCount = getString(R.string.dynamic_detail_share) + " " + mFeed.getNumReference();
    tv.setText(shareCount);
    updateDiggedImg();
    addDiggers();
  }

  /**
   * The liked state picks the filled or plain like background; the count label is rebuilt the same
   * way as the others.
   */
  private void updateDiggedImg() {
    View v = findViewById(R.id.rl_digg_detail);
    if (mFeed.isDigged()) {
      v.setBackgroundResource(R.drawable.detail_dig2);
    } else {
      v.setBackgroundResource(R.drawable.detail_dig);
    }
    TextView tv = (TextView) findViewById(R.id.tv_digg_detail);
    String diggCount = getString(R.string.dynamic_detail_digg) + " " + mFeed.getNumDiggs();
    tv.setText(diggCount);
  }

  /**
   * Rebuilds the liker area from scratch each time. With an empty list no rows and no count label
   * are added, and the area stays blank.
   */
  private void addDiggers() {
    List<User> diggUserList = mFeed.getDiggUserList();
    LinearLayout llDiggAvatars = (LinearLayout) mHeadView.findViewById(R.id.ll_digg_avatars);
    llDiggAvatars.removeAllViews();
    LinearLayout ll = null;
    for (int i = 0; i < diggUserList.size(); i++) {
      // Avatars are laid out in rows of nine
      if (i % 9 == 0) {
        ll = (LinearLayout) mLayoutInflater.inflate(R.layout.dynamic_digg_users_layout, null);
        llDiggAvatars.addView(ll);
      }
      String avatarUrl = diggUserList.get(i).getAvatar();
      BaseImageView diggerImg = addDigger(avatarUrl, diggUserList.get(i));
      ll.addView(diggerImg);

      // On the last avatar a count label is added. For 7 likers the single row holds 7 children,
      // more than 6, so the label goes on its own line below; for 5 likers it joins the row.
      if (i == diggUserList.size() - 1) {
        TextView tv = new TextView(this);
        String diggerCount = getResources().getString(R.string.dynamic_digger_count,
            diggUserList.size() + "");
        tv.setText(diggerCount);
        tv.setTextSize(11);
        tv.setTextColor(Color.GRAY);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = 8;
        lp.topMargin = 7;
        lp.bottomMargin = 7;
        // The check counts children of the last row only; for 10 likers the second row holds one
        // avatar, so the label is appended there.
        if (ll.getChildCount() > 6) {
          llDiggAvatars.addView(tv, lp);
        } else {
          ll.addView(tv, lp);
        }
      }
    }
  }

  private BaseImageView addDigger(String avatarUrl, final User user) {
    BaseImageView biv = new BaseImageView(this);
    // The default head shows until the image manager delivers the real avatar.
    biv.setImageResource(R.drawable.default_head);
    ImageManager imageManager = GlobalManager.getImageManager();
    imageManager.requestBitmapInfo(avatarUrl, ImageManager.TYPE_AVATAR, false, biv, false);
    int size = getResources().getDimensionPixelOffset(R.dimen.size28);
    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
    // These margins are raw pixels and are not scaled by screen density, unlike the size28
    // dimension used for width and height.
    lp.leftMargin = 8;
    lp.topMargin = 7;
    lp.bottomMargin = 7;
    biv.setLayoutParams(lp);
    biv.setScaleType(ImageView.ScaleType.FIT_XY);
    biv.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        if (isLogin()) {
          Intent intent = new Intent(mBaseActivity, PersonalInfoActivity.class);
          intent.putExtra(PersonalInfoActivity.EXTRA_USER, user);
          startActivity(intent);
        }
      }
    });
    return biv;
  }

  /**
   * Searches the activity's view tree for the caption lines, which live in the list header;
   * INVISIBLE keeps their space so the header height does not jump.
   */
  private void displayContent() {
    View v = findViewById(R.id.tv_content1);
    v.setVisibility(mIsDisplayContent ? View.VISIBLE : View.INVISIBLE);
    v = findViewById(R.id.tv_content2);
    v.setVisibility(mIsDisplayContent ? View.VISIBLE : View.INVISIBLE);
    v = findViewById(R.id.tv_content3);
    v.setVisibility(mIsDisplayContent ? View.VISIBLE : View.INVISIBLE);
  }

  private void showReplyLayout() {
    InputMethodManager inputMethodManager =
        (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
    // toggleSoftInput flips the keyboard, so calling this while it is up would hide it.
    inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
  }

  private void dowithReplyLayout() {
    View v = findViewById(R.id.ll_reply);
    // Exactly one of the reply bar and the detail bar is visible at any time.
    v.setVisibility(mIsReply ? View.VISIBLE : View.GONE);
    v = findViewById(R.id.ll_detail_bottom);
    v.setVisibility(mIsReply ? View.GONE : View.VISIBLE);
    if (mIsReply) {
      EditText editText = (EditText) findViewById(R.id.et_reply);
      editText.requestFocus();
    }
  }

  private void sendReply() {
    EditText editText = (EditText) findViewById(R.id.et_reply);
    // Input is trimmed, so text made only of spaces is rejected with a toast before any request.
    String text = editText.getText().toString().trim();
    if (StringUtil.isEmpty(text)) {
      AndroidViewUtil.showToast(this, R.string.dynamic_detail_reply_empty);
    } else {
      if (mIsReplyRunning == false) {
        mIsReplyRunning = true;
        // Requests the scroll so the new reply is brought into view when the reload chain
        // finishes.
        mSetSeletion = true;
        showProgressDialog(getString(R.string.dialog_loading));
        ReplyRequest replyRequest = new ReplyRequest(mFeed.getId(), text);
        ReplyResponse replyResponse = new ReplyResponse(this);
        BaseHttpAsyncTask baseHttpAsyncTask = new BaseHttpAsyncTask(this, replyRequest, replyResponse);
        baseHttpAsyncTask.start();
      }
    }
  }

  private void digg() {
    if (mIsDiggRunning == false) {
      showProgressDialog(getString(R.string.dialog_loading));
      mIsDiggRunning = true;
      // Sends the feed's current liked state with its id; the new state is read back by the feed
      // reload that follows a successful response.
      DiggRequest diggRequest = new DiggRequest(mFeed.getId(), mFeed.isDigged());
      DiggResponse diggResponse = new DiggResponse(this, true, mFeed.getId(), false);
      BaseHttpAsyncTask baseHttpAsyncTask = new BaseHttpAsyncTask(this, diggRequest, diggResponse);
      baseHttpAsyncTask.start();
    }
  }
}
