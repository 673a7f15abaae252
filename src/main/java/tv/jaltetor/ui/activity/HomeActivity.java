/*
 * Runs the main screen: a TabHost holding four embedded activities, a row of five buttons that
 * switch tabs or open other screens, and a sliding door that shows a grid of dynamic
 * classifications while the dynamic tab is active. The classification list is fetched over HTTP.
 * Its result, other responses and notifications arrive through the BroadcastReceiveManager
 * listener methods, and they decide which classification is selected and which new-item markers
 * show. Marker refreshes caused by HTTP results go through mHandler, while onResume and
 * notifyNotification call checkNew directly. mCurrentClassifyId carries the chosen classification
 * from the first load, through grid clicks, into later reloads.
 */
package tv.jaltetor.ui.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import tv.jaltetor.R;
import tv.jaltetor.asynctask.BaseHttpAsyncTask;
import tv.jaltetor.data.entity.dynamic.Classify;
import tv.jaltetor.data.entity.dynamic.ClassifyList;
import tv.jaltetor.data.entity.notification.NotificationNewInfo;
import tv.jaltetor.data.entity.user.User;
import tv.jaltetor.http.request.dynamic.ClassifyRequest;
import tv.jaltetor.http.response.BaseHttpResponse;
import tv.jaltetor.http.response.dynamic.ClassifyResponse;
import tv.jaltetor.http.response.dynamic.FriendDynamicResponse;
import tv.jaltetor.http.response.friend.FansResponse;
import tv.jaltetor.http.response.friend.SuggestFriendsResponse;
import tv.jaltetor.http.response.invitation.InvitationsResponse;
import tv.jaltetor.http.response.notification.NotificationResponse;
import tv.jaltetor.http.response.user.LoginResponse;
import tv.jaltetor.manager.BroadcastReceiveManager;
import tv.jaltetor.manager.GlobalManager;
import tv.jaltetor.manager.SharePreferenceManager;
import tv.jaltetor.ui.adapter.DynamicClassifyAdapter;
import tv.jaltetor.ui.widget.SlidingDoorLayout;
import tv.jaltetor.util.AndroidViewUtil;

public class HomeActivity extends TabActivity implements BroadcastReceiveManager.OnNotifyListener {

	/**
	 * The first four values match the order in which setIntents adds tabs. All five index mTabs
	 * and are stored as the button tags. SCREEN_SHOTS has no TabHost tab; onClick opens
	 * ScreenShotsActivity for it instead.
	 */
	public static final int DYNAMIC = 0, TOPIC = 1, PROGRAM = 2, ACCOUNT = 3,
			SCREEN_SHOTS = 4;

	/**
	 * The mHandler message that notifyHttpFinished sends to refresh the new-item markers.
	 */
	public static final int CHECK_NEW = 1;

	/**
	 * Read in onCreate to pick the starting tab, defaulting to DYNAMIC; InvitationActivity uses it
	 * to return on the ACCOUNT tab.
	 */
	public static final String EXTRA_CURRENT_TAB = "extra_current_tab";

	private static final int TAB_COUNT = 5;
	/**
	 * These tags are also used as the tab indicator labels in getTabSpec.
	 */
	private static final String DYNAMIC_TAB_TAG = "dynamic_tag",
			TOPIC_TAB_TAG = "topic_tag", PROGRAM_TAB_TAG = "program_tag",
			ACCOUNT_TAB_TAG = "account_tag";

	private BroadcastReceiveManager mBroadcastReceiveManager;
	private Button[] mTabs;

	private ClassifyList mClassifyList;
	private GridView mGvClassify;
	private DynamicClassifyAdapter mDynamicClassifyAdapter;

	/**
	 * Classification id restored as selected whenever the list is reloaded. checkClassifySelected
	 * sets it on the first load and clickDynamicClassify on later clicks; notifyHttpFinished looks
	 * it up on every later ClassifyResponse.
	 */
	private long mCurrentClassifyId;

	/**
	 * Shared by the tab buttons and the mask ImageView. The mask is recognised by its id, and
	 * every other view by the Integer tag set in onCreate.
	 */
	private final View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_mask:
				v.setVisibility(View.GONE);
				break;
			default:
				SlidingDoorLayout sdl = (SlidingDoorLayout) findViewById(R.id.sdl);
				// While the door rests away from center, onAlreadyMoveTo has disabled child views,
				// so tab clicks are ignored here.
				if (sdl.isChildViewDisable()) {
					break;
				}
				// 0表示在动态，1表示在话题，2表示在节目，3表示在我的，4表示在截屏
				int index = Integer.parseInt(v.getTag().toString());
				if (index == SCREEN_SHOTS) {
					Intent intent = new Intent(HomeActivity.this,
							ScreenShotsActivity.class);
					startActivity(intent);
					break;
				}
				// A logged-out user (no account, or id <= 0) is sent to LoginActivity, and the tab
				// selection stays unchanged.
				if (index == ACCOUNT) {
					GlobalManager globalManager = GlobalManager.getInstance();
					User account = globalManager.getAccount();
					if (account == null || account.getId() <= 0) {
						Intent intent = new Intent(HomeActivity.this,
								LoginActivity.class);
						startActivity(intent);
						break;
					}
				}
				// The program mask appears only once, because the preference is cleared right
				// after it is shown.
				if (index == PROGRAM
						&& SharePreferenceManager
								.getShowMaskProgram(HomeActivity.this)) {
					ImageView iv = (ImageView) findViewById(R.id.iv_mask);
					iv.setBackgroundResource(R.drawable.mask_program);
					iv.setVisibility(View.VISIBLE);
					iv.setOnClickListener(this);
					SharePreferenceManager.setShowMaskProgram(HomeActivity.this,
							false);
				}
				// Only the dynamic tab lets the door slide left to reveal the classification
				// panel.
				setSlidingDoorEnable(index);
				for (int i = 0; i < mTabs.length; i++) {
					mTabs[i].setSelected(false);
				}
				mTabs[index].setSelected(true);
				// index is 0..3 here, because SCREEN_SHOTS returned earlier, so it matches the
				// TabHost positions added in setIntents.
				getTabHost().setCurrentTab(index);
				break;
			}
		}
	};

	/**
	 * Classification id 0 needs a logged-in account; otherwise the login screen opens and false is
	 * returned with nothing changed. On other clicks it clears the highlight on the visible grid
	 * rows and the selected flag on every Classify, then broadcasts the clicked one and slides the
	 * door right.
	 */
	private final DynamicClassifyAdapter.OnClickClassifyListener mOnClickClassifyListener = new DynamicClassifyAdapter.OnClickClassifyListener() {

		@Override
		public boolean onClickClassify(Classify classify) {
			if (classify.getId() == 0) {
				GlobalManager globalManager = GlobalManager.getInstance();
				if (globalManager.getAccount().getId() <= 0) {
					// 跳转到登录页
					// TODO弹出对话框提示用户登录
					Intent intent = new Intent(HomeActivity.this,
							LoginActivity.class);
					startActivity(intent);
					return false;
				}
			}
			int first = mGvClassify.getFirstVisiblePosition();
			int last = mGvClassify.getLastVisiblePosition();
			// getChildAt counts only visible rows, so the loop runs last - first + 1 times; for
			// example, visible positions 4..9 give children 0..5.
			for (int i = 0; i <= last - first; i++) {
				View v = mGvClassify.getChildAt(i).findViewById(
						R.id.ll_classify_item);
				v.setBackgroundResource(R.drawable.classify_bg);
				TextView tvClassifyName = (TextView) v
						.findViewById(R.id.tv_classify_name);
				tvClassifyName.setTextColor(getResources().getColor(
						R.color.black));
			}
			for (int i = 0; i < mClassifyList.getClassifyList().size(); i++) {
				mClassifyList.getClassifyList().get(i).setSelected(false);
			}
			// The clicked classification travels as a broadcast extra, not a direct call.
			Intent intent = new Intent(BroadcastReceiveManager.ACTION_CLICK_DYNAMIC_CLASSIFY);
			intent.putExtra(BroadcastReceiveManager.EXTRA_DYNAMIC_CLASSIFY, classify);
			sendBroadcast(intent);

			SlidingDoorLayout sdl = (SlidingDoorLayout) findViewById(R.id.sdl);
			sdl.moveToRight();
			return true;
		}
	};

	private final SlidingDoorLayout.OnStatusListener mOnStatusListener = new SlidingDoorLayout.OnStatusListener() {

		@Override
		public void onStartMoveTo(int status) {
			// On STATUS_LEFT the list is reloaded and the panel shown before the move finishes.
			if (status == SlidingDoorLayout.STATUS_LEFT) {
				loadDynamicClassify();
				findViewById(R.id.ll_classify).setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onAlreadyMoveTo(int status) {
			SlidingDoorLayout sdl = (SlidingDoorLayout) findViewById(R.id.sdl);
			View v = findViewById(R.id.ll_classify);
			// Every resting status except STATUS_CENTER disables child views, which blocks tab
			// clicks in onClick. At STATUS_CENTER they are enabled again and the panel is hidden.
			if (status != SlidingDoorLayout.STATUS_CENTER) {
				sdl.setChildViewDisable(true);
			} else {
				sdl.setChildViewDisable(false);
				v.setVisibility(View.INVISIBLE);
			}
		}
	};

	/**
	 * Created during construction on the main thread, so checkNew always runs on the UI thread
	 * even when queued from a response callback.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CHECK_NEW:
				checkNew();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mBroadcastReceiveManager = new BroadcastReceiveManager(this);
		mBroadcastReceiveManager.setOnNotifyListener(this);
		setContentView(R.layout.activity_home);

		// Used directly as an index into mTabs, so the extra must lie in 0..4.
		int currentTab = getIntent().getIntExtra(EXTRA_CURRENT_TAB, DYNAMIC);
		mTabs = new Button[TAB_COUNT];
		mTabs[DYNAMIC] = (Button) findViewById(R.id.btn_tab_dynamic);
		mTabs[TOPIC] = (Button) findViewById(R.id.btn_tab_invitation);
		mTabs[PROGRAM] = (Button) findViewById(R.id.btn_tab_program);
		mTabs[ACCOUNT] = (Button) findViewById(R.id.btn_tab_account);
		mTabs[SCREEN_SHOTS] = (Button) findViewById(R.id.btn_tab_screen_shots);

		for (int i = 0; i < TAB_COUNT; i++) {
			mTabs[i].setOnClickListener(mOnClickListener);
			// The index is stored as the tag so onClick can parse it back with Integer.parseInt.
			mTabs[i].setTag(Integer.valueOf(i));
			mTabs[i].setSelected(false);
		}
		if (currentTab == DYNAMIC) {
			showDynamicMask();
		}
		mTabs[currentTab].setSelected(true);
		// initViews must run before loadDynamicClassify, because the response handler writes into
		// mDynamicClassifyAdapter.
		initViews();
		setSlidingDoorEnable(currentTab);
		setIntents(currentTab);

		loadDynamicClassify();
	}

	/**
	 * Shows the dynamic mask once, then clears the preference so it is not shown again.
	 */
	private void showDynamicMask() {
		if (SharePreferenceManager.getShowMaskDynamic(this)) {
			ImageView iv = (ImageView) findViewById(R.id.iv_mask);
			iv.setBackgroundResource(R.drawable.mask_weidianshi);
			iv.setVisibility(View.VISIBLE);
			iv.setOnClickListener(mOnClickListener);
			SharePreferenceManager.setShowMaskDynamic(this, false);
		}
	}

	private void loadDynamicClassify() {
		// 尚未加载过分类时为第一次加载
		boolean isFirst = mClassifyList == null;
		ClassifyRequest request = new ClassifyRequest();
		// isFirst comes back through response.isFirst() in notifyHttpFinished. There it decides
		// between checkClassifySelected and restoring mCurrentClassifyId.
		ClassifyResponse response = new ClassifyResponse(this, isFirst);
		BaseHttpAsyncTask task = new BaseHttpAsyncTask(this, request, response);
		task.start();
	}

	private void initViews() {
		SlidingDoorLayout sdl = (SlidingDoorLayout) findViewById(R.id.sdl);
		sdl.setOnStatusListener(mOnStatusListener);

		mGvClassify = (GridView) findViewById(R.id.gv_classify);
		mDynamicClassifyAdapter = new DynamicClassifyAdapter(this,
				mOnClickClassifyListener);
		mGvClassify.setAdapter(mDynamicClassifyAdapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		GlobalManager globalManager = GlobalManager.getInstance();
		User account = globalManager.getAccount();
		if (account != null && account.getId() > 0) {
			mTabs[ACCOUNT].setText(account.getDisplayName());
		}
		checkNew();
	}

	@Override
	protected void onDestroy() {
		// Releases the broadcast manager before the activity is torn down.
		mBroadcastReceiveManager.onDestory();
		super.onDestroy();
	}

	private void setIntents(int currentTab) {
		Intent intentDynamic = new Intent(this, DynamicActivity.class);
		Intent intentProgram = new Intent(this, ProgramActivity.class);

		Intent intentTopic = new Intent(this, SlideShowActivity.class);
		intentTopic.putExtra(SlideShowActivity.EXTRA_SHOW_BACK, false);

		Intent intentAccount = new Intent(this, AccountActivity.class);

		// Tabs are added in DYNAMIC, TOPIC, PROGRAM, ACCOUNT order so TabHost positions equal the
		// constants; reordering would make onClick open the wrong tab.
		TabHost tabHost = getTabHost();
		tabHost.addTab(getTabSpec(tabHost, intentDynamic, DYNAMIC_TAB_TAG));
		tabHost.addTab(getTabSpec(tabHost, intentTopic, TOPIC_TAB_TAG));
		tabHost.addTab(getTabSpec(tabHost, intentProgram, PROGRAM_TAB_TAG));
		tabHost.addTab(getTabSpec(tabHost, intentAccount, ACCOUNT_TAB_TAG));
		tabHost.setCurrentTab(currentTab);
	}

	private TabHost.TabSpec getTabSpec(TabHost tabHost, Intent intent, String tag) {
		return tabHost.newTabSpec(tag).setIndicator(tag).setContent(intent);
	}

	/**
	 * For a logged-in user it takes the follow id, otherwise the normal id, and marks each
	 * matching classification as selected. It needs mClassifyList to be set, which
	 * notifyHttpFinished does first. An empty list leaves mCurrentClassifyId unchanged.
	 */
	private void checkClassifySelected() {
		for (int i = 0; i < mClassifyList.getClassifyList().size(); i++) {
			Classify classify = mClassifyList.getClassifyList().get(i);
			if (GlobalManager.isLogin()) {
				mCurrentClassifyId = mClassifyList.getFollowId();
				if (mClassifyList.isFollowId(classify.getId())) {
					classify.setSelected(true);
				}
			} else {
				mCurrentClassifyId = mClassifyList.getNormalId();
				if (mClassifyList.isNormalId(classify.getId())) {
					classify.setSelected(true);
				}
			}
		}
	}

	public long getFollowId() {
		// Returns -1 before the first classification response has arrived.
		return mClassifyList == null ? -1 : mClassifyList.getFollowId();
	}

	public long getNormalId() {
		return mClassifyList.getNormalId();
	}

	private void setSlidingDoorEnable(int index) {
		SlidingDoorLayout sdl = (SlidingDoorLayout) findViewById(R.id.sdl);
		if (index == DYNAMIC) {
			sdl.setDisableMoveLeft(false);
		} else {
			sdl.setDisableMoveLeft(true);
		}
	}

	/**
	 * Each listed response type with error id 0 queues CHECK_NEW. A FansResponse for a user other
	 * than the current account returns at once.
	 */
	@Override
	public void notifyHttpFinished(BaseHttpResponse baseHttpResponse) {
		if (baseHttpResponse instanceof FriendDynamicResponse) {
			if (baseHttpResponse.getErrorId() == 0) {
				mHandler.sendEmptyMessage(CHECK_NEW);
			}
		}
		if (baseHttpResponse instanceof InvitationsResponse) {
			if (baseHttpResponse.getErrorId() == 0) {
				mHandler.sendEmptyMessage(CHECK_NEW);
			}
		}
		if (baseHttpResponse instanceof FansResponse) {
			FansResponse response = (FansResponse) baseHttpResponse;
			if (response.getUserId() != GlobalManager.getInstance()
					.getAccount().getId()) {
				return;
			}
			if (baseHttpResponse.getErrorId() == 0) {
				mHandler.sendEmptyMessage(CHECK_NEW);
			}
		}
		if (baseHttpResponse instanceof SuggestFriendsResponse) {
			if (baseHttpResponse.getErrorId() == 0) {
				mHandler.sendEmptyMessage(CHECK_NEW);
			}
		}
		if (baseHttpResponse instanceof NotificationResponse) {
			if (baseHttpResponse.getErrorId() == 0) {
				mHandler.sendEmptyMessage(CHECK_NEW);
			}
		}
		if (baseHttpResponse instanceof ClassifyResponse) {
			if (baseHttpResponse.getErrorId() == 0) {
				ClassifyResponse response = (ClassifyResponse) baseHttpResponse;
				mClassifyList = response.getClassifyList();
				// 是否是第一次加载Classify
				if (response.isFirst()) {
					checkClassifySelected();
				} else {
					// On reloads the previously chosen classification is reselected; for example,
					// after a click on id 7, the reloaded item with id 7 is marked.
					Classify classify = mClassifyList
							.getClassifyById(mCurrentClassifyId);
					classify.setSelected(true);
				}
				// The adapter gets the list only after the selected flags are set, so the grid
				// draws the current selection.
				mDynamicClassifyAdapter.setClassifyList(mClassifyList);
			} else {
				AndroidViewUtil.showToast(this,
						baseHttpResponse.getErrorMessage());
			}
		}
		if (baseHttpResponse instanceof LoginResponse) {
			if (baseHttpResponse.getErrorId() == 0) {
				// Defers the reload to a later message-loop turn instead of starting it inside
				// this callback.
				new Handler().post(new Runnable() {

					@Override
					public void run() {
						loadDynamicClassify();
					}
				});
			}
		}
	}

	@Override
	public void notifyOtherBitmapComplete(String url, int type) {

	}

	@Override
	public void notifyLogout() {
		// Restarts HomeActivity and finishes this instance, so the screen is rebuilt for the
		// logged-out state.
		Intent intent = new Intent(this, HomeActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	public void notifyLocationUpdated(boolean isLocationUpdated) {

	}

	@Override
	public void notifyDigUpdated() {

	}

	@Override
	public void notifyNotification(NotificationNewInfo notificationNewInfo) {
		checkNew();
	}

	/**
	 * Only acts for a logged-in account; otherwise the markers keep their current visibility. The
	 * dynamic marker follows the feed count, the invitation marker follows the slide-show flag,
	 * and the account marker shows when there are new fans, a friendship flag or new
	 * notifications.
	 */
	private void checkNew() {
		GlobalManager globalManager = GlobalManager.getInstance();
		if (globalManager != null && globalManager.getAccount() != null
				&& globalManager.getAccount().getId() > 0) {
			int feedCount = SharePreferenceManager
					.getNotificationFeedNew(this);
			View v = findViewById(R.id.iv_dynamic_new);
			if (feedCount > 0) {
				v.setVisibility(View.VISIBLE);
			} else {
				v.setVisibility(View.INVISIBLE);
			}
			// Redraws the classification grid along with the markers.
			mDynamicClassifyAdapter.notifyDataSetChanged();

			boolean slideShowNew = SharePreferenceManager
					.getNotificationSlideShow(this);
			v = findViewById(R.id.iv_invitation_new);
			if (slideShowNew) {
				v.setVisibility(View.VISIBLE);
			} else {
				v.setVisibility(View.INVISIBLE);
			}

			int fansCount = SharePreferenceManager.getNotificationFansInc(this);
			boolean friendShip = SharePreferenceManager
					.getNotificationFriendShip(this);
			int notifyCount = SharePreferenceManager
					.getNotificationNotifyInc(this);
			v = findViewById(R.id.iv_account_new);
			if (fansCount > 0 || friendShip || notifyCount > 0) {
				v.setVisibility(View.VISIBLE);
			} else {
				v.setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	public void clickDynamicClassify(Classify classify) {
		// Records the id so the next ClassifyResponse reselects it.
		mCurrentClassifyId = classify.getId();
	}

	@Override
	public void loginWeibo(String[] weibo) {

	}

	@Override
	public void bindWeibo(String[] weibo) {

	}

	@Override
	public void bindTencent(String accessToken, String expiresIn) {

	}
}
