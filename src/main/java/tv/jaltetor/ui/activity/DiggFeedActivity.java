/*
 * Shows the list of feeds that one user has dugg, paging through it with DiggFeedRequest tasks
 * that all report back to notifyHttpFinished, which dispatches on the response type. A first-page
 * response replaces the list and queues a scroll to the top, while a next-page response, requested
 * with the stored moreId when the list is scrolled to its end, is appended. A successful digg or
 * forward on a list item triggers a single-feed reload, whose FeedResponse then replaces the
 * matching entry in place. The footer row stays attached only while the server reports more pages.
 */
package tv.jaltetor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import tv.jaltetor.R;
import tv.jaltetor.asynctask.BaseHttpAsyncTask;
import tv.jaltetor.data.entity.dynamic.Feed;
import tv.jaltetor.data.entity.dynamic.FeedList;
import tv.jaltetor.http.request.dynamic.DiggFeedRequest;
import tv.jaltetor.http.request.dynamic.FeedRequest;
import tv.jaltetor.http.response.BaseHttpResponse;
import tv.jaltetor.http.response.dynamic.DiggFeedResponse;
import tv.jaltetor.http.response.dynamic.DiggResponse;
import tv.jaltetor.http.response.dynamic.FeedResponse;
import tv.jaltetor.http.response.screenshots.ForwardScreenShotsCommentResponse;
import tv.jaltetor.image.ImageManager;
import tv.jaltetor.manager.GlobalManager;
import tv.jaltetor.ui.activity.base.BaseActivity;
import tv.jaltetor.ui.adapter.FeedAdapter;
import tv.jaltetor.ui.widget.PullToRefreshBaseView;
import tv.jaltetor.ui.widget.PullToRefreshListView;
import tv.jaltetor.util.AndroidViewUtil;
import tv.jaltetor.util.StringUtil;

/**
 * 赞过的贴列表 as home page feed list
 */
public class DiggFeedActivity extends BaseActivity {

	/**
	 * Message code that scrolls the list back to its first row after a fresh first page arrives.
	 */
	private static final int HANDLER_REFRESH_DIGG = 1;

	public static final String EXTRA_USER_ID = "extra_user_id";
	public static final String EXTRA_USER_NAME = "extra_user_name";

	private PullToRefreshListView mPtrlvDigg;
	private ListView mLvDigg;
	private View mDiggFootView;
	private FeedAdapter mDiggFeedAdapter;
	/**
	 * Set when a next-page request starts and cleared by any DiggFeedResponse for this user,
	 * success or failure, so only one page request runs at a time.
	 */
	private boolean mIsLoadingMoreDigg;
	/**
	 * Stays null until the first page arrives, which is why loadDiggFeedMore and refreshFeed check
	 * for null.
	 */
	private FeedList mDiggFeedList;
	private long mUserId;
	private String mUserName;

	/**
	 * Because sendEmptyMessage queues the message, setSelection(0) runs after notifyHttpFinished
	 * returns, by which time the adapter already holds the new list.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_REFRESH_DIGG:
				mLvDigg.setSelection(0);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_digg_feed);
		// Falls back to -1 when the extra is missing; the id is compared with the account id for
		// the title and with each response's user id.
		mUserId = getIntent().getLongExtra(EXTRA_USER_ID, -1);
		mUserName = getIntent().getStringExtra(EXTRA_USER_NAME);
		initViews();
		loadDiggFeed();
	}

	@Override
	public void notifyHttpFinished(BaseHttpResponse baseHttpResponse) {
		super.notifyHttpFinished(baseHttpResponse);
		if (baseHttpResponse instanceof DiggFeedResponse) {
			DiggFeedResponse response = (DiggFeedResponse) baseHttpResponse;
			// Responses tagged with a different user id are ignored, and neither the refresh
			// spinner nor the loading flag is touched for them.
			if (response.getUserId() != mUserId) {
				return;
			}
			mPtrlvDigg.onRefreshComplete();
			mIsLoadingMoreDigg = false;
			if (baseHttpResponse.getErrorId() == 0) {
				// isMore marks a next-page response, since loadDiggFeedMore builds it with true,
				// so its items are appended; otherwise the first page replaces the whole list.
				if (response.isMore()) {
					mDiggFeedList.getFeedList().addAll(response.getFeedList().getFeedList());
				} else {
					mHandler.sendEmptyMessage(HANDLER_REFRESH_DIGG);
					mDiggFeedList = response.getFeedList();
				}

				// The paging cursor is always taken from the latest response, so the next page
				// request continues after these items.
				mDiggFeedList.setMore(response.getFeedList().isMore());
				mDiggFeedList.setMoreId(response.getFeedList().getMoreId());
				mDiggFeedAdapter.setFeedList(mDiggFeedList);

				// 空界面更新
				View v = findViewById(R.id.ll_empty);
				if (mDiggFeedList.getFeedList().size() <= 0) {
					v.setVisibility(View.VISIBLE);
				} else {
					v.setVisibility(View.INVISIBLE);
				}

				// 显示、隐藏更多
				if (!mDiggFeedList.isMore()) {
					// Once the last page is reached the footer is removed; a pull-to-refresh adds
					// it back.
					mLvDigg.removeFooterView(mDiggFootView);
				}
			} else {
				AndroidViewUtil.showToast(this, baseHttpResponse.getErrorMessage());
			}
		}
		// 转发截图
		if (baseHttpResponse instanceof ForwardScreenShotsCommentResponse
				&& baseHttpResponse.getErrorId() == 0) {
			ForwardScreenShotsCommentResponse response = (ForwardScreenShotsCommentResponse) baseHttpResponse;
			loadFeed(response.getFeedId());
		}

		// 更新feed
		if (baseHttpResponse instanceof FeedResponse) {
			dismissProgressDialog();
			if (baseHttpResponse.getErrorId() == 0) {
				FeedResponse response = (FeedResponse) baseHttpResponse;
				Feed feed = response.getFeed();
				// Only list-level video responses open the player, and an empty URL shows an error
				// instead; in every success case the feed is still refreshed in the list.
				if (response.isVideo() && !response.isDetail() && !response.isDynamic()) { // 播放器播放
					if (StringUtil.isEmpty(feed.getVideoUrl())) {
						AndroidViewUtil.showToast(this, R.string.dynamic_loading_video_err);
					} else {
						Intent intent = new Intent(this, VideoActivity.class);
						intent.putExtra(VideoActivity.EXTRA_VIDEO_URL, feed.getVideoUrl());
						startActivity(intent);
					}
				}
				refreshFeed(feed);
			}
		}
		// 推荐赞或取消赞（列表上的）
		if (baseHttpResponse instanceof DiggResponse) {
			DiggResponse digResponse = (DiggResponse) baseHttpResponse;
			// Only digg responses flagged as neither detail nor dynamic are handled here; the
			// adapter's running flag is cleared whether the request succeeded or failed.
			if (!digResponse.isDetailDigg() && !digResponse.isDynamicDigg()) {
				mDiggFeedAdapter.setDiggRunning(false);
				if (baseHttpResponse.getErrorId() == 0) {
					// On success the changed feed is fetched again, and the resulting FeedResponse
					// swaps the updated item into the list.
					loadFeed(digResponse.getFeedId());
				} else {
					dismissProgressDialog();
					AndroidViewUtil.showToast(this, baseHttpResponse.getErrorMessage());
				}
			}
		}
	}

	private void loadFeed(long feedId) {
		FeedRequest request = new FeedRequest(feedId);
		FeedResponse response = new FeedResponse(this, false, false, false, false);
		BaseHttpAsyncTask task = new BaseHttpAsyncTask(this, request, response);
		task.start();
	}

	/**
	 * Replaces only the first entry whose id matches and copies the entry's local hide state onto
	 * the new object so it is kept. If no entry matches, the list is unchanged, but the progress
	 * dialog is still dismissed.
	 */
	private void refreshFeed(Feed feed) {
		if (mDiggFeedList != null) {
			for (int i = 0; i < mDiggFeedList.getFeedList().size(); i++) {
				Feed temp = mDiggFeedList.getFeedList().get(i);
				if (temp.getId() == feed.getId()) {
					feed.setHide(temp.isHide());
					mDiggFeedList.getFeedList().set(i, feed);
					mDiggFeedAdapter.setFeedList(mDiggFeedList);
					break;
				}
			}
		}
		dismissProgressDialog();
	}

	private void initViews() {
		// 标题
		TextView titleView = (TextView) findViewById(R.id.tv_title);
		GlobalManager globalManager = GlobalManager.getInstance();
		long myId = globalManager.getAccount().getId();
		// When the intent's user is the logged-in account, the own-list title is used; otherwise
		// the user's name is put into the title.
		if (mUserId == myId) {
			titleView.setText(R.string.digg_feed_my_title);
		} else {
			String title = this.getResources().getString(R.string.digg_feed_title, mUserName);
			titleView.setText(title);
		}

		// 回头
		View v = findViewById(R.id.btn_back);
		v.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mPtrlvDigg = (PullToRefreshListView) findViewById(R.id.ptrlv_digg);
		mLvDigg = mPtrlvDigg.getRefreshableView();
		mLvDigg.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Pending image loads are cancelled while the list is flung.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
					ImageManager imageManager = GlobalManager.getImageManager();
					imageManager.cancelTasks();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				// 滚到底端，看更多效果.
				if (firstVisibleItem + visibleItemCount == totalItemCount) {
					loadDiggFeedMore();
				}
			}
		});

		mDiggFootView = mLayoutInflater.inflate(R.layout.show_more_item, null);
		mLvDigg.addFooterView(mDiggFootView);
		mDiggFeedAdapter = new FeedAdapter(this, false, false);
		mLvDigg.setAdapter(mDiggFeedAdapter);
		mPtrlvDigg.setOnRefreshListener(new PullToRefreshBaseView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// 重新显示更多
				mLvDigg.removeFooterView(mDiggFootView);
				mLvDigg.addFooterView(mDiggFootView);
				loadDiggFeed();
			}
		});
	}

	private void loadDiggFeed() {
		DiggFeedRequest request = new DiggFeedRequest(mUserId);
		DiggFeedResponse response = new DiggFeedResponse(this, mUserId, false);
		BaseHttpAsyncTask task = new BaseHttpAsyncTask(this, request, response);
		task.start();
	}

	private void loadDiggFeedMore() {
		// More pages are requested only for a loaded, non-empty list that the server marked as
		// having more.
		if (mDiggFeedList != null && mDiggFeedList.getFeedList().size() != 0
				&& mDiggFeedList.isMore()) {
			if (!mIsLoadingMoreDigg) {
				mIsLoadingMoreDigg = true;
				DiggFeedRequest request = new DiggFeedRequest(mUserId, mDiggFeedList.getMoreId());
				DiggFeedResponse response = new DiggFeedResponse(this, mUserId, true);
				BaseHttpAsyncTask task = new BaseHttpAsyncTask(this, request, response);
				task.start();
			}
		}
	}
}
