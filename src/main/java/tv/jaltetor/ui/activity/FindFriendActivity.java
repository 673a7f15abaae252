/*
 * Builds the find-friends screen: one list with a header for searching by name or by address book,
 * fed by suggested friends, address-book matches and talents. onCreate starts the suggestion
 * request. When it returns, loadTalents starts the talents request, so the two loads run one after
 * the other under one progress dialog. Tapping the address-book header row starts a separate
 * request. notifyHttpFinished sends each response type to its own list in FindFriendAdapter.
 * Follow taps go through follow, and a successful follow or cancel flips the friend in both the
 * suggested list and the address-book list. mIsHttpRunning and mIsFollowRunning each allow only
 * one request of their kind at a time.
 */
package tv.jaltetor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ListView;

import tv.jaltetor.R;
import tv.jaltetor.asynctask.BaseHttpAsyncTask;
import tv.jaltetor.data.entity.user.Friend;
import tv.jaltetor.data.entity.user.FriendList;
import tv.jaltetor.http.request.friend.AddressbookFriendsRequest;
import tv.jaltetor.http.request.friend.CancelFollowRequest;
import tv.jaltetor.http.request.friend.FollowRequest;
import tv.jaltetor.http.request.friend.SuggestFriendsRequest;
import tv.jaltetor.http.request.friend.TalentsRequest;
import tv.jaltetor.http.response.BaseHttpResponse;
import tv.jaltetor.http.response.friend.AddressbookFriendsResponse;
import tv.jaltetor.http.response.friend.CancelFollowResponse;
import tv.jaltetor.http.response.friend.FollowResponse;
import tv.jaltetor.http.response.friend.SuggestFriendsResponse;
import tv.jaltetor.http.response.friend.TalentsResponse;
import tv.jaltetor.manager.SharePreferenceManager;
import tv.jaltetor.ui.activity.base.BaseActivity;
import tv.jaltetor.ui.adapter.FindFriendAdapter;
import tv.jaltetor.util.AndroidSystemStatus;
import tv.jaltetor.util.AndroidViewUtil;

/**
 * 发现朋友
 * 
 */
public class FindFriendActivity extends BaseActivity {
	private ListView mListViewFindFriend;
	private View mListHeadView;

	private FindFriendAdapter mFindFriendAdapter;
	/**
	 * Suggested, address-book and talents lists are kept apart. Each starts empty and is replaced
	 * by its own response.
	 */
	private FriendList mFriendList = new FriendList();
	private FriendList mAddressbookFriendList = new FriendList();
	private FriendList mTalentsFriendList = new FriendList();

	/**
	 * Guards the address-book lookup so repeated taps start only one request. It is cleared when
	 * AddressbookFriendsResponse arrives.
	 */
	private boolean mIsHttpRunning;
	/**
	 * Same rule as on the fans screen: only one follow or cancel request at a time, and it is
	 * cleared by the next follow or cancel response.
	 */
	private boolean mIsFollowRunning;

	private static final int MSG_FRESH_NEW = 1;

	/**
	 * Bound to the main thread, so MSG_FRESH_NEW runs freshNewItem after the current response has
	 * been handled.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_FRESH_NEW:
				freshNewItem();
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_find_friend);

		initViews();

		// The dialog stays up across two requests. Suggestions are fetched here, loadTalents runs
		// when they return, and only the TalentsResponse branch closes the dialog.
		showProgressDialog(getString(R.string.dialog_loading));

		SuggestFriendsRequest request = new SuggestFriendsRequest();
		SuggestFriendsResponse response = new SuggestFriendsResponse(this);
		BaseHttpAsyncTask task = new BaseHttpAsyncTask(this, request, response);
		task.start();
	}

	@Override
	public void onBackPressed() {
		back();
	}

	private void back() {
		if (!AndroidSystemStatus.isActivityRunning(this)) {
			Intent intent = new Intent();
			intent.setClass(this, HomeActivity.class);
			intent.putExtra(HomeActivity.EXTRA_CURRENT_TAB, HomeActivity.ACCOUNT);
			startActivity(intent);
		}

		finish();
		// The exit transition is set right after finish.
		animationLeftToRight();
	}

	@Override
	public void notifyHttpFinished(BaseHttpResponse baseHttpResponse) {
		super.notifyHttpFinished(baseHttpResponse);

		// loadTalents runs whether or not suggestions loaded, so in both cases the dialog waits
		// for the talents response.
		if (baseHttpResponse instanceof SuggestFriendsResponse) {
			if (baseHttpResponse.getErrorId() == 0) {
				// A successful suggestion load clears the friendship notification flag and
				// schedules the new-item highlight.
				SharePreferenceManager.setNotificationFriendShip(this, false);

				SuggestFriendsResponse response = (SuggestFriendsResponse) baseHttpResponse;
				mFriendList = response.getFriendList();
				mFindFriendAdapter.setFriendList(mFriendList);

				mHandler.sendEmptyMessage(MSG_FRESH_NEW);
			} else {
				AndroidViewUtil.showToast(this,
						baseHttpResponse.getErrorMessage());
			}

			loadTalents();// end of load suggest friends,then load recommended
							// users
		}

		if (baseHttpResponse instanceof AddressbookFriendsResponse) {
			// Cleared before the error check so a failed lookup can be tried again.
			mIsHttpRunning = false;
			dismissProgressDialog();

			if (baseHttpResponse.getErrorId() == 0) {

				View iv = mListHeadView
						.findViewById(R.id.iv_addressbook_icon);
				// The header's address-book icon changes to search_ok only after a successful
				// lookup.
				iv.setBackgroundResource(R.drawable.search_ok);

				AddressbookFriendsResponse response = (AddressbookFriendsResponse) baseHttpResponse;
				mAddressbookFriendList = response.getFriendList();
				mFindFriendAdapter
						.setAddressbookFriendList(mAddressbookFriendList);
			} else {
				AndroidViewUtil.showToast(this,
						baseHttpResponse.getErrorMessage());
			}

		}

		if (baseHttpResponse instanceof FollowResponse) {
			if (mIsFollowRunning) {
				dismissProgressDialog();
				mIsFollowRunning = false;

				if (baseHttpResponse.getErrorId() != 0) {
					AndroidViewUtil.showToast(this,
							baseHttpResponse.getErrorMessage());
				}
			}

			// The same friend may be in the suggested list or the address-book list, so both are
			// flipped and passed back to the adapter. The talents list is not touched.
			if (baseHttpResponse.getErrorId() == 0) {
				FollowResponse response = (FollowResponse) baseHttpResponse;
				mFriendList.reverseFollow(response.getFriendId());
				mAddressbookFriendList.reverseFollow(response.getFriendId());
				mFindFriendAdapter.setFriendList(mFriendList);
				mFindFriendAdapter.setAddressbookFriendList(mAddressbookFriendList);
			}
		}

		if (baseHttpResponse instanceof CancelFollowResponse) {
			if (mIsFollowRunning) {
				dismissProgressDialog();
				mIsFollowRunning = false;

				if (baseHttpResponse.getErrorId() != 0) {
					AndroidViewUtil.showToast(this,
							baseHttpResponse.getErrorMessage());
				}
			}
			// Same update as for a follow: reverseFollow on both lists with the id from the
			// response.
			if (baseHttpResponse.getErrorId() == 0) {
				CancelFollowResponse response = (CancelFollowResponse) baseHttpResponse;
				mFriendList.reverseFollow(response.getFriendId());
				mAddressbookFriendList.reverseFollow(response.getFriendId());
				mFindFriendAdapter.setFriendList(mFriendList);
				mFindFriendAdapter.setAddressbookFriendList(mAddressbookFriendList);
			}
		}

		if (baseHttpResponse instanceof TalentsResponse) {

			// Ends the load chain started in onCreate. The dialog closes whether or not the
			// talents request succeeded.
			dismissProgressDialog();

			if (baseHttpResponse.getErrorId() == 0) {
				TalentsResponse response = (TalentsResponse) baseHttpResponse;
				mTalentsFriendList = response.getFriendList();
				mFindFriendAdapter.setTalentsFriendList(mTalentsFriendList);
			} else {
				AndroidViewUtil.showToast(this,
						baseHttpResponse.getErrorMessage());
			}

		}
	}
	
	private void loadTalents() {
		TalentsRequest request = new TalentsRequest();
		TalentsResponse talentsResponse = new TalentsResponse(this, false);
		BaseHttpAsyncTask asyncTask = new BaseHttpAsyncTask(this,
				request, talentsResponse);
		asyncTask.start();
	}

	private void initViews() {
		View v = findViewById(R.id.btn_back);
		v.setOnClickListener(mOnClickListener);

		mListViewFindFriend = (ListView) findViewById(R.id.lv_find_friend);

		// The header row holds the name-search and address-book entries and takes list position 0,
		// ahead of the adapter's rows. addHeaderView is called before setAdapter, as older Android
		// versions require.
		mListHeadView = mLayoutInflater.inflate(R.layout.find_friends_head,
				null);
		mListViewFindFriend.addHeaderView(mListHeadView);

		v = mListHeadView.findViewById(R.id.rl_find_by_name);
		v.setOnClickListener(mOnClickListener);

		v = mListHeadView.findViewById(R.id.rl_find_by_addressbook);
		v.setOnClickListener(mOnClickListener);

		// Unlike the fans screen, follow buttons here are always enabled (fourth argument true).
		mFindFriendAdapter = new FindFriendAdapter(this, mFriendList, false, true,
				mDoFollowListener);
		mListViewFindFriend.setAdapter(mFindFriendAdapter);
	}

	/**
	 * One listener serves the back button and both header rows and dispatches on view id. Opening
	 * the name search also plays the right-to-left transition.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_back:
				back();
				break;

			case R.id.rl_find_by_name: {
				Intent intent = new Intent(mBaseActivity,
						FindFriendsByNameActivity.class);
				startActivity(intent);

				animationRightToLeft();
				break;
			}

			case R.id.rl_find_by_addressbook:
				findByAddressbook();
				break;
			}
		}
	};

	/**
	 * While a lookup is in flight, further taps are ignored. The flag and dialog are reset in the
	 * AddressbookFriendsResponse branch.
	 */
	private void findByAddressbook() {
		if (!mIsHttpRunning) {
			mIsHttpRunning = true;

			showProgressDialog(getString(R.string.dialog_loading));

			AddressbookFriendsRequest request = new AddressbookFriendsRequest(this);
			AddressbookFriendsResponse response = new AddressbookFriendsResponse(
					this);
			BaseHttpAsyncTask task = new BaseHttpAsyncTask(this, request,
					response);
			task.start();
		}
	}

	private FindFriendAdapter.DoFollowListener mDoFollowListener = new FindFriendAdapter.DoFollowListener() {
		@Override
		public void doFollow(Friend friend) {
			follow(friend);
		}
	};

	/**
	 * Picks cancel-follow or follow from the friend's current relation. Taps while a previous
	 * toggle is pending are ignored.
	 */
	private void follow(Friend friend) {
		if (!mIsFollowRunning) {
			mIsFollowRunning = true;

			showProgressDialog(getString(R.string.dialog_loading));

			// relations 0 and 2 mean the user is already followed
			if (friend.getRelation() == Friend.RELATION_ALL
					|| friend.getRelation() == Friend.RELATION_FOLLOW) {
				CancelFollowRequest request = new CancelFollowRequest(
						friend.getId());
				CancelFollowResponse response = new CancelFollowResponse(this,
						friend.getId());
				BaseHttpAsyncTask task = new BaseHttpAsyncTask(this, request,
						response);
				task.start();
			} else {
				FollowRequest request = new FollowRequest(friend.getId());
				FollowResponse response = new FollowResponse(this,
						friend.getId());
				BaseHttpAsyncTask task = new BaseHttpAsyncTask(this, request,
						response);
				task.start();
			}
		}
	}

	/**
	 * Visits each on-screen child (last - first + 1 of them). The null check skips children that
	 * have no v_fresh_new view, which can include the header row. Each found view must have its
	 * Friend as its tag, and new friends fade in with alpha0to1.
	 */
	private void freshNewItem() {
		int first = mListViewFindFriend.getFirstVisiblePosition();
		int last = mListViewFindFriend.getLastVisiblePosition();
		for (int i = 0; i <= last - first; i++) {
			View freshNew = mListViewFindFriend.getChildAt(i).findViewById(
					R.id.v_fresh_new);
			if (freshNew != null) {
				Friend friend = (Friend) freshNew.getTag();
				if (friend.isNew()) {
					freshNew.startAnimation(AnimationUtils.loadAnimation(this,
							R.anim.alpha0to1));
				}
			}
		}
	}
}
