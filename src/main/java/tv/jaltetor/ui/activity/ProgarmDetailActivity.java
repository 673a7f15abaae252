/*
 * Shows the detail page of one scheduled program and, for programs whose flag is set, a swipeable
 * slideshow of web pages tied to points in the broadcast. onCreate reads the schedule id and
 * optional point id, then getDetail starts a chain of HTTP tasks whose results all come back
 * through notifyHttpFinished. The detail response fills the header and requests related items. The
 * related response either builds a pager holding only the header page or requests the timeline.
 * The timeline response fills parallel lists of times, seek-bar points, frame ids and URLs that
 * drive the pager and a SeekBarView. Check-in, reminder, rating, chat room and taps on links
 * inside slideshow pages send further requests or start other activities.
 */
package tv.jaltetor.ui.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import tv.jaltetor.R;
import tv.jaltetor.asynctask.BaseHttpAsyncTask;
import tv.jaltetor.data.entity.program.Program;
import tv.jaltetor.data.entity.program.TimelineModle;
import tv.jaltetor.data.entity.program.item.PointItem;
import tv.jaltetor.data.entity.program.item.RelativeModelItem;
import tv.jaltetor.http.request.program.CancelReminderHttpRequest;
import tv.jaltetor.http.request.program.GetRelativeHuabaoRequest;
import tv.jaltetor.http.request.program.LookingHttpRequest;
import tv.jaltetor.http.request.program.ProgarmDetailRequest;
import tv.jaltetor.http.request.program.RateHttpRequest;
import tv.jaltetor.http.request.program.ReminderCurProgarmHttpRequest;
import tv.jaltetor.http.request.program.TimelineHttpRequest;
import tv.jaltetor.http.response.BaseHttpResponse;
import tv.jaltetor.http.response.program.CancelReminderHttpResponse;
import tv.jaltetor.http.response.program.GetRelativeHuabaoResponse;
import tv.jaltetor.http.response.program.LookingHttpResponse;
import tv.jaltetor.http.response.program.ProgarmDetailHttpResponse;
import tv.jaltetor.http.response.program.RateHttpResponse;
import tv.jaltetor.http.response.program.ReminderCurProgarmHttpResponse;
import tv.jaltetor.http.response.program.TimelineHttpResponse;
import tv.jaltetor.image.ImageManager;
import tv.jaltetor.manager.BroadcastReceiveManager;
import tv.jaltetor.manager.GlobalManager;
import tv.jaltetor.manager.SharePreferenceManager;
import tv.jaltetor.ui.activity.base.BaseActivity;
import tv.jaltetor.ui.widget.BaseImageView;
import tv.jaltetor.ui.widget.MyHorizontalScrollView;
import tv.jaltetor.ui.widget.MyHorizontalScrollView.OnNotifyNotInterceptListener;
import tv.jaltetor.ui.widget.MyViewPager;
import tv.jaltetor.ui.widget.SeekBarView;
import tv.jaltetor.util.AndroidSystemStatus;
import tv.jaltetor.util.AndroidViewUtil;
import tv.jaltetor.util.StringUtil;
import tv.jaltetor.util.TimeHelper;

/**
 * Serves as the click listener for the back, chat room, check-in and reminder buttons, the title
 * bar and the one-time mask overlay, all dispatched by view id in onClick.
 */
public class ProgarmDetailActivity extends BaseActivity implements
		OnClickListener {

	public static final String FLAG = "flag";
	/**
	 * Intent extra key for the schedule to show. onCreate reads it with a default of 0, and a tap
	 * on a related item sets it when opening another detail page.
	 */
	public static final String PARAM_SCHEDULE_ID = "schedule_id";
	/**
	 * Intent extra key for a timeline point to open the slideshow at. When it is absent, mPointId
	 * stays -1 and the pager starts on the header page.
	 */
	public static final String PARAM_POINT_ID = "point_id";
	/** 最后分数线 **/
	private static final int SCORE = 8;
	/** 时间格式 **/
	private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
	/** 点评requestCode **/
	public static final int REQ_CODE_COMMENT = 1;
	/** 回复requestCode **/
	public static final int REQ_CODE_REPLY = 2;
	/** 转发requestCode **/
	public static final int REQ_CODE_FORWARD = 3;

	/**
	 * Drives the endless hint animation on mSlideShowImg, one message with what 1 every 500 ms.
	 * onDestroy removes the pending message to stop the loop.
	 */
	private final SlideAnimationHandler mSlideHandler = new SlideAnimationHandler();
	/**
	 * Shifts the hint image 20 px right over 500 ms; mSlideBackAnim below undoes it. The handler
	 * alternates the two.
	 */
	private Animation mSlideInAnim;
	private Animation mSlideBackAnim;

	/**
	 * Title bar. It gets a click listener only when more than one related item is returned; clicks
	 * toggle between the related strip and the seek bar.
	 */
	private RelativeLayout mTitleLayout;
	/** 列表 **/
	private MyViewPager mViewPager;
	/** 后台滑轮控制 **/
	private SeekBarView mSeekBarView;
	/** 自定义返回按钮 **/
	private Button mBackBtn;
	/** 进入聊天室按钮 **/
	private Button mChatRoomBtn;
	/** 滑动列表 **/
	private ProgramDetailAdapter mAdapter;
	/** 相关节目滚动栏 **/
	private HorizontalScrollView mScroll;
	/** 赋值相关关联信息 **/
	private List<RelativeModelItem> mRelatives;
	/** schedule_id **/
	private long mScheduleId;
	/** point_id **/
	private long mPointId = -1;

	/**
	 * Header page, inflated without a parent. It becomes pager page 0 and is reused each time the
	 * adapter instantiates that position.
	 */
	private RelativeLayout mDetailLayout;
	private final List<WebView> mWebViewList = new ArrayList<WebView>();
	/**
	 * Seek-bar positions in milliseconds. Index 0 is the show start, then one entry per timeline
	 * point, then the end time if the program has finished. These indexes match mTimeList,
	 * mFrameIdList and the pager pages.
	 */
	private final List<Long> mPointList = new ArrayList<Long>();
	/**
	 * Holds 0 for the start and back-cover entries and the point id for each timeline point.
	 * initTimeLine searches it for mPointId to pick the opening page.
	 */
	private final List<Long> mFrameIdList = new ArrayList<Long>();
	private final List<String> mTimeList = new ArrayList<String>();
	/**
	 * Holds one URL per pager page after the header, so the URL at index k belongs to page k+1.
	 * This list has no entry for the start time.
	 */
	private final List<String> mUrlList = new ArrayList<String>();
	/**
	 * Root of the activity layout. Seek bars are added to it at the bottom, and onActivityResult
	 * searches it for a WebView by tag.
	 */
	private RelativeLayout mMainLayout;

	/**
	 * Page to open the pager at. Because mFrameIdList and the pages share indexes, the index of
	 * mPointId in that list is also the page number.
	 */
	private int mDestPage = 0;
	/**
	 * Page currently shown. It is used to find that page's WebView by tag and, minus one for the
	 * header page, the matching PointItem.
	 */
	private int mCurIndex = 0;
	/**
	 * Filled in onCreate. Its density feeds dpToPx, and its pixel height picks the content size
	 * appended to slideshow URLs.
	 */
	private DisplayMetrics mMetrics;// 屏幕参数

	private final GlobalManager mGlobalManager = GlobalManager.getInstance();
	private ImageManager mImageManager;
	/**
	 * Null until a successful detail response with a matching id arrives. The chat room and
	 * check-in clicks test it before using it.
	 */
	private Program mProgram;
	private TimelineModle mTimelineModle;

	/** item header 部分 **/
	private ImageView mArrow;
	/**
	 * These header views live inside mDetailLayout rather than the activity content, so findViews
	 * looks them up on that inflated layout.
	 */
	private BaseImageView mImage;
	private TextView mPlayFlag;
	private TextView mAvgScore;
	private TextView mTitle;
	private TextView mChannel;
	private TextView mTime;
	private TextView mProgarmName;
	private ImageView mSlideShowImg;
	private TextView mSignText;
	private Button mSign;
	private TextView mAppointText;
	private Button mAppoint;
	private RatingBar mRatingBar;

	/**
	 * True while the related strip is shown and the seek bar is hidden. Each title bar click flips
	 * it.
	 */
	private boolean mIsShowRelative = false;
	/**
	 * Blocks a second detail request while one is pending. It is cleared only by a successful
	 * response whose id matches.
	 */
	private boolean mIsLoading = false;
	/**
	 * Set by initDetailPage when the end time has passed. initTimeLine runs later in the response
	 * chain, reads it and adds a back-cover page.
	 */
	private boolean mIsPlayed = false;
	/**
	 * Blocks a second reminder request while one is running. Both reminder response branches clear
	 * it whether the call succeeded or failed.
	 */
	private boolean mIsAppointing = false;
	/**
	 * Whether a reminder is set. The reminder click reads it to choose between cancelling and
	 * creating one.
	 */
	private boolean mIsAppointed;
	/**
	 * Chooses which direction the next hint animation moves and flips on every handler message.
	 */
	private boolean mIsSwitch;

	/**
	 * Screen metrics are read before any view work because dpToPx and the URL sizing depend on
	 * them. Views are found before initViews attaches listeners, and the network chain starts
	 * last.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_progarm_detail);
		mImageManager = GlobalManager.getImageManager();
		mMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(mMetrics);

		Intent intent = getIntent();
		mScheduleId = intent.getLongExtra(PARAM_SCHEDULE_ID, 0);
		mPointId = intent.getLongExtra(PARAM_POINT_ID, -1);
		findViews();
		initViews();
		getDetail();
	}

	@Override
	protected void onDestroy() {
		// Without this the handler would keep posting itself every 500 ms and animate views of a
		// destroyed activity.
		mSlideHandler.removeMessages(1);
		super.onDestroy();
	}

	/**
	 * Activity views come from the content layout. Header views come from a separately inflated
	 * layout that the adapter later puts into the pager.
	 */
	private void findViews() {
		mMainLayout = (RelativeLayout) findViewById(R.id.detail_layout);
		mTitleLayout = (RelativeLayout) findViewById(R.id.progarm_name_layout);
		mProgarmName = (TextView) findViewById(R.id.progarm_name);
		mArrow = (ImageView) findViewById(R.id.progarm_arrow);
		mBackBtn = (Button) findViewById(R.id.detail_back_btn);
		mChatRoomBtn = (Button) findViewById(R.id.chatroom_btn);
		mViewPager = (MyViewPager) findViewById(R.id.view_pager);
		mScroll = (HorizontalScrollView) findViewById(R.id.related_scroll);

		mDetailLayout = (RelativeLayout) mLayoutInflater.inflate(
				R.layout.program_detail_main, null);
		mImage = (BaseImageView) mDetailLayout
				.findViewById(R.id.schedule_image_thumb);
		mPlayFlag = (TextView) mDetailLayout
				.findViewById(R.id.play_flag_img);
		mAvgScore = (TextView) mDetailLayout
				.findViewById(R.id.avg_score);
		mTitle = (TextView) mDetailLayout.findViewById(R.id.schedule_name);
		mChannel = (TextView) mDetailLayout
				.findViewById(R.id.channel_name);
		mTime = (TextView) mDetailLayout.findViewById(R.id.schedule_time);
		mSlideShowImg = (ImageView) mDetailLayout.findViewById(R.id.slide_sign);
		mSignText = (TextView) mDetailLayout
				.findViewById(R.id.programe_detail_sign_txt);
		mSign = (Button) mDetailLayout
				.findViewById(R.id.programe_detail_sign_btn);
		mAppointText = (TextView) mDetailLayout
				.findViewById(R.id.programe_detail_appoint_txt);
		mAppoint = (Button) mDetailLayout
				.findViewById(R.id.programe_detail_appoint_btn);
		mRatingBar = (RatingBar) mDetailLayout
				.findViewById(R.id.programe_detail_rate_bar);
	}

	/**
	 * The overlay appears once per install. The preference flag is cleared as soon as it is shown,
	 * and a click on the overlay hides it through onClick.
	 */
	private void showMask() {
		if (SharePreferenceManager.getShowMaskDetail(mBaseActivity)) {
			ImageView iv = (ImageView) findViewById(R.id.iv_mask);
			iv.setBackgroundResource(R.drawable.mask_detail);
			iv.setVisibility(View.VISIBLE);
			iv.setOnClickListener(this);
			SharePreferenceManager.setShowMaskDetail(mBaseActivity, false);
		}
	}

	/**
	 * The reminder button listener is not set here. initDetailPage attaches it only when the show
	 * has not started.
	 */
	private void initViews() {
		initTranslateAnimation();
		mBackBtn.setOnClickListener(this);
		mChatRoomBtn.setOnClickListener(this);
		mSign.setOnClickListener(this);
		mRatingBar
				.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
					@Override
					public void onRatingChanged(RatingBar ratingBar,
							float rating, boolean fromUser) {
						if (rating != 0 && fromUser) {
							if (isLogin()) {
								// Stars are truncated to an int and doubled, so 3.5 stars sends 6.
								// The server scale is twice the star count, matching the halving
								// in initDetailPage.
								int rate = (int) rating;
								getRate(mScheduleId, rate * 2, mGlobalManager
										.getUserToken());
							} else {
								mRatingBar.setRating(0);
							}
						}
					}
				});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, so it takes the same exit path as the on-screen
		// back button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void back() {
		// When isActivityRunning reports false, HomeActivity is opened on the program tab before
		// this page finishes.
		if (!AndroidSystemStatus.isActivityRunning(this)) {
			Intent intent = new Intent();
			intent.setClass(this, HomeActivity.class);
			intent.putExtra(HomeActivity.EXTRA_CURRENT_TAB, HomeActivity.PROGRAM);
			startActivity(intent);
		}
		finish();
		animationLeftToRight();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_mask:
			v.setVisibility(View.GONE);
			break;
		case R.id.detail_back_btn:
			back();
			break;
		case R.id.chatroom_btn:
			if (mProgram != null && isLogin()) {
				Intent intent = new Intent(this, ChatRoomActivity.class);
				intent.putExtra(ChatRoomActivity.SCHEDULE_ID, mScheduleId);
				intent.putExtra(ChatRoomActivity.SCHEDULE_NAME,
						mProgram.getTitle());
				startActivity(intent);
			}
			break;
		// mSeekBarView is null until the related or timeline response builds it, hence the null
		// checks before changing its visibility.
		case R.id.progarm_name_layout:
			if (mIsShowRelative) {
				mArrow.setImageResource(R.drawable.arrow_down);
				mScroll.setVisibility(View.GONE);
				if (mSeekBarView != null) {
					mSeekBarView.setVisibility(View.VISIBLE);
				}
			} else {
				mArrow.setImageResource(R.drawable.arrow_up);
				if (mSeekBarView != null) {
					mSeekBarView.setVisibility(View.GONE);
				}
				mScroll.setVisibility(View.VISIBLE);
			}
			mIsShowRelative = !mIsShowRelative;
			break;
		case R.id.programe_detail_sign_btn:
			// After a successful check-in the response handler removes this listener, so a user
			// can check in only once per page load.
			if (mProgram != null && isLogin()) {
				getLookingModel(mScheduleId, mGlobalManager.getUserToken());
			}
			break;
		case R.id.programe_detail_appoint_btn:
			// The button is disabled and mIsAppointing is set until a reminder response arrives.
			// mIsAppointed then decides whether this tap cancels or creates the reminder.
			if (isLogin() && !mIsAppointing) {
				mIsAppointing = true;
				mAppoint.setClickable(false);
				if (mIsAppointed) {
					cancelRemind(mScheduleId);
				} else {
					remindCurProgarm(mScheduleId, mGlobalManager.getUserToken());
				}
			}
			break;
		}
	}

	/**
	 * The progress dialog stays up across the chain. It is dismissed after the timeline response
	 * for flagged programs, after the related response otherwise, or on any error.
	 */
	private void getDetail() {
		if (!mIsLoading) {
			mIsLoading = true;
			showProgressDialog(getResources().getString(
					R.string.dialog_loading));
			ProgarmDetailRequest progarmDetailHttpRequest = new ProgarmDetailRequest(
					mGlobalManager.getUserToken(), mScheduleId);
			ProgarmDetailHttpResponse progarmDetailHttpResponse = new ProgarmDetailHttpResponse(
					mBaseActivity, mScheduleId);
			BaseHttpAsyncTask task = new BaseHttpAsyncTask(mBaseActivity,
					progarmDetailHttpRequest, progarmDetailHttpResponse);
			task.start();
		}
	}

	private void getRate(long scheduleId, int rate, String token) {
		RateHttpRequest rateHttpRequest = new RateHttpRequest(scheduleId,
				rate, token);
		// The response carries mScheduleId so that notifyHttpFinished can drop it if the page has
		// moved on to another schedule.
		RateHttpResponse rateHttpResponse = new RateHttpResponse(mBaseActivity,
				mScheduleId);
		BaseHttpAsyncTask task = new BaseHttpAsyncTask(mBaseActivity,
				rateHttpRequest, rateHttpResponse);
		task.start();
	}

	private void getLookingModel(Long scheduleId, String token) {
		LookingHttpRequest lookingHttpRequest = new LookingHttpRequest(
				scheduleId, token);
		LookingHttpResponse lookingHttpResponse = new LookingHttpResponse(
				mBaseActivity, mScheduleId);
		BaseHttpAsyncTask task = new BaseHttpAsyncTask(mBaseActivity,
				lookingHttpRequest, lookingHttpResponse);
		task.start();
	}

	private void remindCurProgarm(long scheduleId, String token) {
		ReminderCurProgarmHttpRequest reminderCurProgarmHttpRequest = new ReminderCurProgarmHttpRequest(
				scheduleId, token);
		ReminderCurProgarmHttpResponse reminderCurProgarmHttpResponse = new ReminderCurProgarmHttpResponse(
				mBaseActivity, mScheduleId);
		BaseHttpAsyncTask task = new BaseHttpAsyncTask(mBaseActivity,
				reminderCurProgarmHttpRequest, reminderCurProgarmHttpResponse);
		task.start();
	}

	private void cancelRemind(long scheduleId) {
		// The cancel request takes a list of id strings; here it holds just this schedule's id,
		// and no user token is passed.
		List<String> ids = new ArrayList<String>();
		ids.add(String.valueOf(scheduleId));
		CancelReminderHttpRequest cancelReminderHttpRequest = new CancelReminderHttpRequest(
				ids);
		CancelReminderHttpResponse cancelReminderHttpResponse = new CancelReminderHttpResponse(
				mBaseActivity, mScheduleId);
		BaseHttpAsyncTask task = new BaseHttpAsyncTask(mBaseActivity,
				cancelReminderHttpRequest, cancelReminderHttpResponse);
		task.start();
	}

	private void getTimelinModel() {
		TimelineHttpRequest timelineHttpRequest = new TimelineHttpRequest(
				mScheduleId);
		TimelineHttpResponse timelineHttpResponse = new TimelineHttpResponse(
				mBaseActivity, mScheduleId);
		BaseHttpAsyncTask task = new BaseHttpAsyncTask(mBaseActivity,
				timelineHttpRequest, timelineHttpResponse);
		task.start();
	}

	private void getRelativesModel() {
		GetRelativeHuabaoRequest getRelativeHuabaoRequest = new GetRelativeHuabaoRequest(
				String.valueOf(mScheduleId));
		GetRelativeHuabaoResponse getRelativeHuabaoResponse = new GetRelativeHuabaoResponse(
				mBaseActivity, mScheduleId);
		BaseHttpAsyncTask task = new BaseHttpAsyncTask(mBaseActivity,
				getRelativeHuabaoRequest, getRelativeHuabaoResponse);
		task.start();
	}

	@Override
	public void notifyHttpFinished(BaseHttpResponse baseHttpResponse) {
		super.notifyHttpFinished(baseHttpResponse);
		if (baseHttpResponse instanceof ProgarmDetailHttpResponse) {
			if (baseHttpResponse.getErrorId() == 0) {
				ProgarmDetailHttpResponse response = (ProgarmDetailHttpResponse) baseHttpResponse;
				if (mScheduleId == response.getProgramId()) {
					mIsLoading = false;
					mProgram = response.getProgram();
					initDetailPage();
					// The related request is sent only after mProgram is set, because its handler
					// reads mProgram.getFlag() to decide whether a timeline is needed.
					getRelativesModel();
				}
			} else {
				AndroidViewUtil.showToast(this,
						baseHttpResponse.getErrorMessage());
				dismissProgressDialog();
			}
		} else if (baseHttpResponse instanceof GetRelativeHuabaoResponse) {
			if (baseHttpResponse.getErrorId() == 0) {
				GetRelativeHuabaoResponse response = (GetRelativeHuabaoResponse) baseHttpResponse;
				if (response.getScheduleId() == mScheduleId) {
					mRelatives = response.getRelativeModel().getRelatives();
					int len = mRelatives.size();
					LinearLayout layout = (LinearLayout) findViewById(R.id.related_layout);
					layout.removeAllViews();
					// With zero or one related item, the arrow is hidden and the title bar loses
					// its click listener, so the strip can never be opened.
					if (len > 1) {
						mArrow.setImageResource(R.drawable.arrow_down);
						mArrow.setVisibility(View.VISIBLE);
						mTitleLayout.setOnClickListener(this);
						for (int i = 0; i < len; i++) {
							addRelative(mRelatives.get(i), layout, false);
						}
						showMask();
					} else {
						mArrow.setVisibility(View.GONE);
						mTitleLayout.setOnClickListener(null);
					}
					// Flagged programs wait for the timeline before building the pager. Others get
					// an adapter with no URLs, so getCount is 0 + 1 and only the header page
					// exists.
					if (mProgram.getFlag()) {
						getTimelinModel();
					} else {
						mAdapter = new ProgramDetailAdapter(mDetailLayout,
								null, mRelatives);
						mViewPager.setAdapter(mAdapter);
						mPointList.clear();
						mPointList.add(Long.valueOf(0));
						mPointList.add(Long.valueOf(1));
						// Placeholder seek bar with two points at 0 and 1 over the range 0 to 1,
						// so the header page still has a bar to show.
						mSeekBarView = new SeekBarView(mBaseActivity,
								mMetrics.widthPixels, mMetrics.heightPixels, 2,
								mPointList, 0, 1);
						RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
								LayoutParams.MATCH_PARENT, dpToPx(18));
						lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
						mMainLayout.addView(mSeekBarView, lp);
						dismissProgressDialog();
					}
				}
			} else {
				AndroidViewUtil.showToast(this,
						baseHttpResponse.getErrorMessage());
				dismissProgressDialog();
			}
		} else if (baseHttpResponse instanceof TimelineHttpResponse) {
			if (baseHttpResponse.getErrorId() == 0) {
				if (((TimelineHttpResponse) baseHttpResponse).getScheduleId() == mScheduleId) {
					mTimelineModle = ((TimelineHttpResponse) baseHttpResponse)
							.getTimelineModle();
					// initTimeLine runs before the dialog is dismissed. It returns early without
					// building a pager if the timeline or its show time is null.
					initTimeLine();
					dismissProgressDialog();
				}
			} else {
				AndroidViewUtil.showToast(this,
						baseHttpResponse.getErrorMessage());
				dismissProgressDialog();
			}
		} else if (baseHttpResponse instanceof RateHttpResponse) {
			if (baseHttpResponse.getErrorId() == 0) {
				if ((((RateHttpResponse) baseHttpResponse).getProgramId() == mScheduleId)) {
					String rate = ((RateHttpResponse) baseHttpResponse)
							.getRateModel().getScoreAvg();
					// The average score arrives as a string and is parsed for the threshold test.
					// Here a score of exactly 8 counts as high because the test is >=.
					mAvgScore.setText(rate + getResources().getString(
									R.string.program_detail_score));
					if (Float.valueOf(rate) >= SCORE) {
						mAvgScore
								.setBackgroundResource(R.drawable.avg_score_high);
					} else {
						mAvgScore
								.setBackgroundResource(R.drawable.avg_score_low);
					}
				}
			} else {
				AndroidViewUtil.showToast(this,
						baseHttpResponse.getErrorMessage());
				dismissProgressDialog();
			}
		} else if (baseHttpResponse instanceof ReminderCurProgarmHttpResponse) {
			// The guard flag and clickability are restored before the error check, so a failed
			// request also re-enables the button.
			mIsAppointing = false;
			mAppoint.setClickable(true);
			if (baseHttpResponse.getErrorId() == 0) {
				if (((ReminderCurProgarmHttpResponse) baseHttpResponse)
						.getProgramId() == mScheduleId) {
					mIsAppointed = true;
					// The reminder count is updated locally rather than by reloading the detail.
					mProgram.setReminderCount(mProgram.getReminderCount() + 1);
					mAppoint.setBackgroundResource(R.drawable.yuyue_on);
					// Padding is set again after the background change because a new background
					// drawable can replace the view's padding.
					mAppoint.setPadding(dpToPx(30), 0, dpToPx(10), 0);
					mAppointText.setText(getResources().getString(
							R.string.program_detail_num_appointed, mProgram
									.getReminderCount()));
					showAlertDialog(getResources().getString(
							R.string.reminder_success), "");
				}
			} else {
				AndroidViewUtil.showToast(this,
						baseHttpResponse.getErrorMessage());
				dismissProgressDialog();
			}
		} else if (baseHttpResponse instanceof CancelReminderHttpResponse) {
			mIsAppointing = false;
			mAppoint.setClickable(true);
			if (baseHttpResponse.getErrorId() == 0) {
				if (((CancelReminderHttpResponse) baseHttpResponse)
						.getProgramId() == mScheduleId) {
					mProgram.setReminderCount(mProgram.getReminderCount() - 1);
					mIsAppointed = false;
					mAppoint.setBackgroundResource(R.drawable.yuyue_off);
					mAppoint.setPadding(dpToPx(30), 0, dpToPx(10), 0);
					mAppointText.setText(getResources().getString(
							R.string.program_detail_num_appointed, mProgram
									.getReminderCount()));
					showAlertDialog(getResources().getString(
							R.string.reminder_cannel), "");
				}
			} else {
				AndroidViewUtil.showToast(this,
						baseHttpResponse.getErrorMessage());
				dismissProgressDialog();
			}
		} else if (baseHttpResponse instanceof LookingHttpResponse) {
			if (baseHttpResponse.getErrorId() == 0) {
				if (((LookingHttpResponse) baseHttpResponse).getProgramId() == mScheduleId) {
					// The check-in count goes up by one and the listener is removed. The label
					// then follows the same three-way time test as initDetailPage: before the
					// start "will watch", before the end "watching", after that "watched".
					mProgram.setCheckinCount(mProgram.getCheckinCount() + 1);
					mSign.setBackgroundResource(R.drawable.looking_on);
					mSign.setOnClickListener(null);
					mSign.setPadding(dpToPx(30), 0, dpToPx(10), 0);
					if (TimeHelper.isNotOverdue(mProgram.getShowTime())) {
						mSignText
								.setText(getResources()
										.getString(
												R.string.program_detail_num_will_watch,
												mProgram.getCheckinCount()));
					} else {
						if (TimeHelper.isNotOverdue(mProgram.getEndTime())) {
							mSignText
									.setText(getResources()
											.getString(
													R.string.program_detail_num_watching,
													mProgram.getCheckinCount()));
						} else {
							mSignText
									.setText(getResources()
											.getString(
													R.string.program_detail_num_watched,
													mProgram.getCheckinCount()));
						}
					}
				}
			} else {
				AndroidViewUtil.showToast(this,
						baseHttpResponse.getErrorMessage());
				dismissProgressDialog();
			}
		}
	}

	private void initDetailPage() {
		mProgarmName.setText(mProgram.getTitle());
		mTitle.setText(mProgram.getTitle());
		mChannel.setText(mProgram.getChannel().getName());
		mTime.setText(TimeHelper.programDetailTime(this, mProgram.getShowTime()));
		// Rewrites the thumbnail URL by replacing one path token with another before loading it
		// into the header image. The adapter repeats this for page 0.
		String url = mProgram.getImageThumb().replace("iphone_thumb",
				"iphone_big");
		mImageManager.requestBitmapInfo(url, ImageManager.TYPE_NORMAL, false, mImage, false);
		if (mProgram.getFlag()) {
			mSlideShowImg.setVisibility(View.VISIBLE);
			// Starts the hint animation loop after 500 ms. Only flagged programs, which get a
			// slideshow, show the hint image.
			mSlideHandler.sendEmptyMessageDelayed(1, 500);
		}
		if (mProgram.isHasCheckin()) {
			mSign.setBackgroundResource(R.drawable.looking_on);
			mSign.setOnClickListener(null);
		} else {
			mSign.setOnClickListener(this);
		}
		if (TimeHelper.isNotOverdue(mProgram.getShowTime())) {
			mPlayFlag.setBackgroundResource(R.drawable.program_detail_unplayed);
			mPlayFlag.setText(getResources().getString(
					R.string.program_detail_unplayed));
			mSignText.setText(getResources().getString(
					R.string.program_detail_num_will_watch,
					mProgram.getCheckinCount()));
			if (mProgram.isHasReminder()) {
				mIsAppointed = true;
				mAppoint.setBackgroundResource(R.drawable.yuyue_on);
			} else {
				mIsAppointed = false;
				mAppoint.setBackgroundResource(R.drawable.yuyue_off);
			}
			mAppoint.setOnClickListener(this);
			mAppoint.setTextColor(Color.WHITE);
		} else {
			mAppoint.setBackgroundResource(R.drawable.yuyue_forbid);
			mAppoint.setTextColor(getResources().getColorStateList(
					R.color.program_detail_forbid));
			if (!TimeHelper.isNotOverdue(mProgram.getEndTime())) {
				mPlayFlag.setBackgroundResource(R.drawable.program_detail_played);
				mPlayFlag.setText(getResources().getString(
						R.string.program_detail_played));
				mSignText.setText(getResources().getString(
						R.string.program_detail_num_watched,
						mProgram.getCheckinCount()));
				// A finished program gets a back-cover page when the timeline is built.
				mIsPlayed = true;
			} else {
				mPlayFlag
						.setBackgroundResource(R.drawable.program_detail_playing);
				mPlayFlag.setText(getResources().getString(
						R.string.program_detail_playing));
				mSignText.setText(getResources().getString(
						R.string.program_detail_num_watching,
						mProgram.getCheckinCount()));
			}
		}
		mPlayFlag.setPadding(dpToPx(10), 0, dpToPx(25), 0);
		mSign.setPadding(dpToPx(30), 0, dpToPx(10), 0);
		mAppoint.setPadding(dpToPx(30), 0, dpToPx(10), 0);
		mAppointText.setText(getResources().getString(
				R.string.program_detail_num_appointed,
				mProgram.getReminderCount()));
		if (mProgram.getUserScore() != 0) {
			// The stored score is twice the star count, so a stored 8 shows as 4 stars. A zero
			// score leaves the bar empty.
			mRatingBar.setRating(mProgram.getUserScore() / 2);
		}
		// The header uses a strict test, so a score of exactly 8 gets the low background here.
		if (mProgram.getScore() > SCORE) {
			mAvgScore.setBackgroundResource(R.drawable.avg_score_high);
		} else {
			mAvgScore.setBackgroundResource(R.drawable.avg_score_low);
		}
		mAvgScore.setText(mProgram.getScore()
				+ getResources().getString(R.string.program_detail_score));
	}

	private void initTimeLine() {
		if (mTimelineModle == null || mTimelineModle.getShowTime() == null) {
			return;
		}
		// All later entries are measured against this start. Points before it are clamped to it,
		// so no seek-bar position falls left of the bar's range.
		long startTimeLong = getFilterTime(mTimelineModle.getShowTime());
		// All parallel lists are cleared first so their indexes stay aligned if the timeline is
		// built again.
		mTimeList.clear();
		mPointList.clear();
		mFrameIdList.clear();
		mWebViewList.clear();
		mUrlList.clear();
		mTimeList.add(mTimelineModle.getShowTime());
		mPointList.add(Long.valueOf(startTimeLong));
		mFrameIdList.add(Long.valueOf(0));
		for (PointItem pointItem : mTimelineModle.getPointItemList()) {
			long point = getFilterTime(pointItem.getPoint());
			// For example, with a start at 20:00 a point stamped 19:58 is placed at 20:00. Its raw
			// time string is still kept in mTimeList.
			if (point < startTimeLong) {
				point = startTimeLong;
			}
			mTimeList.add(pointItem.getPoint());
			mPointList.add(Long.valueOf(point));
			mFrameIdList.add(Long.valueOf(pointItem.getId()));
			// The query's src value is schedule_point for schedule points and snap_review for
			// every other source. The user token is appended so the page loads for the logged-in
			// user.
			if (pointItem.getSrc().equals("schedule_point")) {
				mUrlList.add("https://tvapp.example/api/v2/schedules/point?id="
						+ pointItem.getId()
						+ "&src=schedule_point&user_credentials="
						+ GlobalManager.getInstance().getUserToken());
			} else {
				mUrlList.add("https://tvapp.example/api/v2/schedules/point?id="
						+ pointItem.getId()
						+ "&src=snap_review&user_credentials="
						+ GlobalManager.getInstance().getUserToken());
			}
		}
		// The back-cover entry uses frame id 0 and a separate endpoint keyed by schedule id, so it
		// becomes the last pager page.
		if (mIsPlayed) {
			mTimeList.add(mTimelineModle.getEndTime());
			mPointList
					.add(Long.valueOf(getFilterTime(mTimelineModle.getEndTime())));
			mFrameIdList.add(Long.valueOf(0));
			mUrlList.add("http://tvapp.example/api/v1/schedules/backcover?schedule_id="
					+ mScheduleId);
		}
		if (mPointId != -1) {
			// indexOf compares Long objects with equals, so the long mPointId is boxed and matched
			// by value against the frame ids.
			mDestPage = mFrameIdList.indexOf(mPointId);
		}
		mSeekBarView = new SeekBarView(mBaseActivity, mMetrics.widthPixels,
				mMetrics.heightPixels, mTimelineModle.getPointItemList().size() + 2, mPointList,
				getFilterTime(mTimelineModle.getShowTime()),
				getFilterTime(mTimelineModle.getEndTime()));
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, dpToPx(18));
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		mMainLayout.addView(mSeekBarView, lp);
		mAdapter = new ProgramDetailAdapter(mDetailLayout, mUrlList,
				mRelatives);
		mViewPager.setAdapter(mAdapter);
		// Keeps the seek-bar highlight and mCurIndex in step with the page the user swipes to.
		mViewPager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				mCurIndex = position;
				mSeekBarView.setCurIndex(position);
				mSeekBarView.postInvalidate();
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		mViewPager.setCurrentItem(mDestPage, true);
		// mCurIndex is set here as well, so it holds the opening page before any page-change
		// callback fires.
		mCurIndex = mDestPage;
	}

	/**
	 * Builds one tile for a related item and appends it to layout. Back-cover tiles use a color
	 * state list and strip tiles use white text. A tap on a tile for a different schedule opens
	 * its detail page and finishes this one; a tap on the current schedule does nothing.
	 */
	public void addRelative(final RelativeModelItem item,
			LinearLayout layout, boolean isBackCover) {
		LinearLayout itemLayout = (LinearLayout) mLayoutInflater.inflate(
				R.layout.slideshow_relative_item, null);
		BaseImageView img = (BaseImageView) itemLayout
				.findViewById(R.id.slideshow_relative_img);
		TextView title = (TextView) itemLayout
				.findViewById(R.id.slideshow_relative_title);
		TextView time = (TextView) itemLayout
				.findViewById(R.id.slideshow_relative_time);
		title.setText(item.getName());
		time.setText(item.getTime());
		if (isBackCover) {
			ColorStateList csl = mBaseActivity.getResources()
					.getColorStateList(R.color.slide_relative_text);
			title.setTextColor(csl);
			time.setTextColor(csl);
		} else {
			title.setTextColor(Color.WHITE);
			time.setTextColor(Color.WHITE);
		}
		mImageManager.requestBitmapInfo(item.getImgUrl(), ImageManager.TYPE_NORMAL, false, img, false);
		itemLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (item.getId() != mScheduleId){
					Intent intent = new Intent();
					intent.setClass(mBaseActivity, ProgarmDetailActivity.class);
					intent.putExtra(PARAM_SCHEDULE_ID, item.getId());
					startActivity(intent);
					animationRightToLeft();
					finish();
				}
			}
		});
		layout.addView(itemLayout);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the comment, reply and forward screens are handled, and only when they return OK
		// with non-empty text in the "data" extra.
		if (resultCode == RESULT_OK
				&& (requestCode == REQ_CODE_COMMENT
						|| requestCode == REQ_CODE_REPLY || requestCode == REQ_CODE_FORWARD)) {
			if (data != null) {
				String content = data.getStringExtra("data");
				if ((content != null) && (content.length() > 0)) {
					// The tag is the Integer page index set by the adapter, and findViewWithTag
					// matches by equals, so the boxed mCurIndex finds it.
					WebView webview = (WebView) mMainLayout
							.findViewWithTag(mCurIndex);
					// escape so the text stays inside the quoted JS string
					String escaped = content.replace("\n", "").replace("\t", "")
							.replace("\\", "\\\\").replace("'", "\\'");
					webview.loadUrl("javascript:update_replies('"
							+ escaped + "')");
				}
			}
		}
	}

	/**
	 * Both animations last 500 ms, the same as the handler's delay, so each finishes just as the
	 * next starts.
	 */
	private void initTranslateAnimation() {
		mSlideInAnim = new TranslateAnimation(0, 20, 0, 0);
		mSlideInAnim.setDuration(500);
		mSlideBackAnim = new TranslateAnimation(20, 0, 0, 0);
		mSlideBackAnim.setDuration(500);
	}

	/**
	 * Turns a value shaped like yyyy-MM-ddTHH:mm:ss+08:00 into yyyy-MM-dd HH:mm:ss before parsing
	 * it to milliseconds. Only the +08:00 offset is stripped; any other offset is left in the
	 * string.
	 */
	private long getFilterTime(String time) {
		return TimeHelper.date2Long(
				time.replaceAll("\\+08:00", "").replace("T", " "), DATE_FORMAT);
	}

	/**
	 * Truncates toward zero, so at density 1.5, 25 dp gives 37 px rather than 38.
	 */
	protected int dpToPx(int dp) {
		float density = mMetrics.density;
		return (int) (dp * density);
	}

	/**
	 * Callers pass an empty title. The single negative button just closes the dialog.
	 */
	private void showAlertDialog(String message, String title) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title).setMessage(message)
				.setNegativeButton(R.string.dialog_comfirm, null).show();
	}

	/**
	 * Page 0 is always the header layout, and page k shows mUrlList entry k-1. A finished
	 * program's last URL is shown as a back cover with related tiles; every other URL gets a
	 * WebView under a mask image.
	 */
	class ProgramDetailAdapter extends PagerAdapter {
		private final List<String> mUrlList;
		private final RelativeLayout mFront;
		private final List<RelativeModelItem> mRelatives;

		public ProgramDetailAdapter(RelativeLayout front, List<String> urls,
				List<RelativeModelItem> relatives) {
			// A null URL list becomes an empty one, so getCount is 1 and only the header page is
			// shown.
			if (urls == null) {
				mUrlList = new ArrayList<String>();
			} else {
				mUrlList = urls;
			}
			mFront = front;
			mRelatives = relatives;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removing the page from the container lets the single shared header view be added
			// again when position 0 is instantiated later.
			container.removeView((View) object);
		}

		@Override
		public void finishUpdate(View container) {

		}

		@Override
		public int getCount() {
			// One page per URL plus the header; for example three points and a back cover give 4
			// URLs and 5 pages.
			return mUrlList.size() + 1;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			View view = null;
			if (position == 0) {
				view = mFront;
				view.setTag(Integer.valueOf(position));
				BaseImageView biv = (BaseImageView) view
						.findViewById(R.id.schedule_image_thumb);
				String url = mProgram.getImageThumb().replace("iphone_thumb",
						"iphone_big");
				mImageManager.requestBitmapInfo(url, ImageManager.TYPE_NORMAL, false, biv, false);
			} else {
				// With mIsPlayed set, the back cover is the last URL, so its page number equals
				// mUrlList.size(). In the 4-URL example that is page 4, loading URL index 3.
				if (mIsPlayed && position == mUrlList.size()) {
					RelativeLayout layout = (RelativeLayout) mLayoutInflater
							.inflate(R.layout.program_detail_back_cover, null);
					WebView web = (WebView) layout
							.findViewById(R.id.back_cover_webview);
					web.setVerticalScrollBarEnabled(false);
					web.setBackgroundColor(Color.TRANSPARENT);

					String url = mUrlList.get(position - 1);
					// Only screens exactly 480 px high get the shorter content height of 366; all
					// others request 418.
					if (mMetrics.heightPixels == 480) {
						url = url + "&cont_w=308&cont_h=366";
					} else {
						url = url + "&cont_w=308&cont_h=418";
					}
					web.loadUrl(url);
					if (mRelatives != null && mRelatives.size() > 0) {
						MyHorizontalScrollView scroll = (MyHorizontalScrollView) layout
								.findViewById(R.id.back_cover_related_scroll);
						// The strip tells the pager when to stop intercepting touches, so
						// horizontal drags scroll the related tiles instead of turning pages.
						scroll.setOnNotifyNotInterceptListener(new OnNotifyNotInterceptListener() {
							@Override
							public void onNotifyNotIntercept(boolean notIntercept) {
								mViewPager.setNotIntercept(notIntercept);
							}
						});
						scroll.setVisibility(View.VISIBLE);
						LinearLayout relativeLayout = (LinearLayout) layout
								.findViewById(R.id.back_cover_related);
						for (int i = 0; i < mRelatives.size(); i++) {
							addRelative(mRelatives.get(i), relativeLayout, true);
						}
						relativeLayout.setVisibility(View.VISIBLE);
					}
					view = layout;
					view.setTag(Integer.valueOf(position));
				} else {
					RelativeLayout rl = new RelativeLayout(mBaseActivity);
					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
							LayoutParams.MATCH_PARENT,
							LayoutParams.MATCH_PARENT);
					rl.setLayoutParams(lp);
					rl.setBackgroundColor(Color.TRANSPARENT);
					// The mask image is added after the WebView, so it draws on top of the page
					// content.
					ImageView iv = new ImageView(mBaseActivity);
					iv.setImageResource(R.drawable.mask_slideshow);
					WebView web = addWebView(mUrlList
							.get(position - 1));
					// The tag goes on the WebView itself so that onActivityResult can find it by
					// page index and call its JavaScript.
					web.setTag(Integer.valueOf(position));
					rl.addView(web);
					rl.addView(iv);
					view = rl;
				}
			}
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			// Each page fills the pager and is centered horizontally.
			lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
			((ViewPager) container).addView(view, lp);
			return view;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		private WebView addWebView(String url) {
			WebView webview = new WebView(mBaseActivity);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			webview.setLayoutParams(lp);
			webview.setBackgroundColor(Color.TRANSPARENT);
			// JavaScript is enabled because the activity calls page functions such as
			// update_replies and snap_review_digg. Caching is off so each load fetches fresh
			// content.
			webview.getSettings().setJavaScriptEnabled(true);
			webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
			String sizedUrl;
			if (mMetrics.heightPixels == 480) {
				sizedUrl = url + "&cont_w=308&cont_h=366";
			} else {
				sizedUrl = url + "&cont_w=308&cont_h=418";
			}
			webview.loadUrl(sizedUrl);
			webview.setVerticalScrollBarEnabled(false);
			// Link taps inside slideshow pages go to SlideShowWebViewClient; the back-cover
			// WebView does not get this client.
			webview.setWebViewClient(new SlideShowWebViewClient());
			return webview;
		}
	}

	/**
	 * Each message starts one animation, flips the direction and posts the next message 500 ms
	 * later. The loop runs until onDestroy removes the pending message.
	 */
	class SlideAnimationHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (mIsSwitch) {
				mSlideShowImg.startAnimation(mSlideInAnim);
			} else {
				mSlideShowImg.startAnimation(mSlideBackAnim);
			}
			mIsSwitch = !mIsSwitch;
			mSlideHandler.sendEmptyMessageDelayed(1, 500);
		}
	}

	class SlideShowWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// The current page minus one selects the PointItem, because page 0 is the header and
			// has no point.
			PointItem pointItem = mTimelineModle.getPointItemList().get(
					mCurIndex - 1);
			// Returning true for every URL means these WebViews never navigate on their own; only
			// the listed app links trigger an action.
			if (url.equals("jaltetor://schedules/point/reply")) {
				if (isLogin()) {
					Intent intent = new Intent(mBaseActivity,
							SlideShowCommentActivity.class);
					intent.putExtra(SlideShowCommentActivity.EXTRA_POINT_ID,
							pointItem.getId());
					startActivityForResult(intent, REQ_CODE_COMMENT);
					animationDownToUp();
				}
			} else if (url.equals("jaltetor://schedules/snap_review/digg")) {
				if (isLogin()) {
					// The page's digg function is called with the user token, and ACTION_DIG is
					// broadcast so other screens can react.
					view.loadUrl("javascript:snap_review_digg('"
							+ GlobalManager.getInstance().getUserToken() + "')");
					Intent intent = new Intent(BroadcastReceiveManager.ACTION_DIG);
					sendBroadcast(intent);
				}
			} else if (url.equals("jaltetor://schedules/snap_review/reply")) {
				if (isLogin()) {
					Intent intent = new Intent(mBaseActivity,
							SlideShowCommentActivity.class);
					intent.putExtra(SlideShowCommentActivity.EXTRA_POINT_ID,
							pointItem.getFeedId());
					intent.putExtra(SlideShowCommentActivity.EXTRA_IS_SNAP,
							true);
					startActivityForResult(intent, REQ_CODE_REPLY);
					animationDownToUp();
				}
			} else if (url.equals("jaltetor://schedules/snap_review/refer_to")) {
				if (isLogin()) {
					Intent intent = new Intent(mBaseActivity,
							ScreenShotsActivity.class);
					intent.putExtra(ScreenShotsActivity.EXTRA_PUBLISH_TYPE, ScreenShotsActivity.PUBLISH_FORWARD);
					intent.putExtra(ScreenShotsActivity.EXTRA_FEED_ID,
							pointItem.getFeedId());
					intent.putExtra(
							ScreenShotsActivity.EXTRA_IS_FROM_SLID_SHOW, true);
					startActivityForResult(intent, REQ_CODE_FORWARD);
				}
			} else if (url.startsWith("jaltetor://schedules/snap_review/play")) {
				// The video URL is everything after the first '=' in the whole link. A link
				// without url= or with nothing after the '=' shows an error toast instead.
				if (url.indexOf("url=") == -1
						|| StringUtil.isEmpty(url.substring(url.indexOf("=") + 1))) {
					AndroidViewUtil.showToast(ProgarmDetailActivity.this,
							R.string.dynamic_loading_video_err);
				} else {
					String videoUrl = url.substring(url.indexOf("=") + 1);
					// For example, a value of abc%2Fdef decodes to abc/def before it is handed to
					// VideoActivity.
					videoUrl = URLDecoder.decode(videoUrl);
					Log.i("videoUrl", videoUrl);
					Intent intent = new Intent(mBaseActivity, VideoActivity.class);
					intent.putExtra(VideoActivity.EXTRA_VIDEO_URL, videoUrl);
					startActivity(intent);
				}
			}
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// A placeholder image is added as the WebView's first child while the page loads;
			// onPageFinished removes child 0 to take it away.
			ImageView img = new ImageView(mBaseActivity);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
			img.setImageResource(R.drawable.slideshow_webview_bg);
			view.addView(img, lp);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// The child-count check covers a finish callback with no placeholder added, such as a
			// second finish for the same load.
			if (view.getChildCount() > 0) {
				view.removeViewAt(0);
			}
			view.setBackgroundResource(R.drawable.background);
		}
	}
}
