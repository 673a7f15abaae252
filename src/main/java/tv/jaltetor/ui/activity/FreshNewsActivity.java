/*
 * Shows a pull-to-refresh feed of news items that the server sends in pages. A plain load, on
 * creation or on pull, replaces the shared FeedList and scrolls to the top. Reaching the end of
 * the list requests the next page with the list's more id, and that page is appended. The flag
 * given to FreshNewsResponse tells the two kinds apart in notifyHttpFinished, which also removes
 * the show-more footer once the server reports no further pages. mIsLoadingMoreNews keeps a single
 * page request running.
 */
package tv.jaltetor.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import tv.jaltetor.R;
import tv.jaltetor.asynctask.BaseHttpAsyncTask;
import tv.jaltetor.data.entity.dynamic.FeedList;
import tv.jaltetor.http.request.dynamic.FreshNewsRequest;
import tv.jaltetor.http.response.BaseHttpResponse;
import tv.jaltetor.http.response.dynamic.FreshNewsResponse;
import tv.jaltetor.image.ImageManager;
import tv.jaltetor.manager.GlobalManager;
import tv.jaltetor.ui.activity.base.BaseActivity;
import tv.jaltetor.ui.adapter.FreshNewsAdapter;
import tv.jaltetor.ui.widget.PullToRefreshBaseView;
import tv.jaltetor.ui.widget.PullToRefreshListView;
import tv.jaltetor.util.AndroidViewUtil;

public class FreshNewsActivity extends BaseActivity {

	/**
	 * Message code posted to mHandler to scroll the list to its first row after a replacing load.
	 */
	private static final int HANDLER_REFRESH_FRESH_NEWS = 1;
	
	private PullToRefreshListView mPtrlvFreshNews;
	
	private ListView mLvFreshNews;
	
	private View mFreshNewsFootViews;
	
	private FreshNewsAdapter mFreshNewsAdapter;
	
	/**
	 * Null until the first successful load, which loadFreshNewsFeedMore checks before paging.
	 */
	private FeedList mFreshNewsList;
	
	// 是否正在加载“新鲜事”动态
	private boolean mIsLoadingMoreNews;
	
	private Handler mHandler = new Handler() {
		
		// Scrolling runs from a posted message, so it happens after the new list has been handed
		// to the adapter later in the same callback.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_REFRESH_FRESH_NEWS:
				mLvFreshNews.setSelection(0);
				break;

			default:
				break;
			}
		}
		
	};
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fresh_news);
		
		initViews();
		loadFreshNewsFeed();
	}
	
	public void notifyHttpFinished(BaseHttpResponse baseHttpResponse) {
		super.notifyHttpFinished(baseHttpResponse);
		
		// 朋友动态
		if (baseHttpResponse instanceof FreshNewsResponse) {
			FreshNewsResponse response = (FreshNewsResponse) baseHttpResponse;
			// Ends the pull indicator and clears the paging flag for every response, failed ones
			// included, so another refresh or page can start.
			mPtrlvFreshNews.onRefreshComplete();
			mIsLoadingMoreNews = false;
			if (baseHttpResponse.getErrorId() == 0) {		
				// isMore is the flag the response was created with: true appends the page's items
				// to the current list, and false replaces the list.
				if (response.isMore()) {
					mFreshNewsList.getFeedList().addAll(response.getFeedList().getFeedList());
				} else {
					mHandler.sendEmptyMessage(HANDLER_REFRESH_FRESH_NEWS);
					mFreshNewsList = response.getFeedList();
				}
				
				// Paging state always comes from the newest page; if it reports more, the next
				// end-of-list scroll requests its moreId, and if not, the footer is removed below.
				mFreshNewsList.setMore(response.getFeedList().isMore());
				mFreshNewsList.setMoreId(response.getFeedList().getMoreId());
				mFreshNewsAdapter.setFeedList(mFreshNewsList);
				if (!mFreshNewsList.isMore()) {
					mLvFreshNews.removeFooterView(mFreshNewsFootViews);
				}
				
			} else {
				AndroidViewUtil.showToast(this, baseHttpResponse.getErrorMessage());
			}
		}
	}
	
	private void initViews() {

		View v = findViewById(R.id.btn_back);
		v.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				finish();
			}
		});
		
		mPtrlvFreshNews = (PullToRefreshListView) findViewById(R.id.ptrlv_fresh_news);
		mLvFreshNews = mPtrlvFreshNews.getRefreshableView();
		
		mLvFreshNews.setOnScrollListener(new AbsListView.OnScrollListener() {

			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// A fling cancels the image manager's pending tasks.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
					ImageManager imageManager = GlobalManager.getImageManager();
					imageManager.cancelTasks();
				}
			}

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// True when the last row, footer included, is on screen; for example, first 10,
				// visible 6 and total 16 trigger a request. This fires on every scroll, so
				// loadFreshNewsFeedMore filters the repeats.
				if ((firstVisibleItem + visibleItemCount) == totalItemCount) {
					loadFreshNewsFeedMore();
				}
			}
		});
		
		mFreshNewsFootViews = mLayoutInflater.inflate(R.layout.show_more_item, null);
		mLvFreshNews.addFooterView(mFreshNewsFootViews);
		
		mFreshNewsAdapter = new FreshNewsAdapter(this);
		mLvFreshNews.setAdapter(mFreshNewsAdapter);
		
		mPtrlvFreshNews.setOnRefreshListener(new PullToRefreshBaseView.OnRefreshListener() {

			public void onRefresh() {
				// Removing before adding means a refresh never leaves two footers, and a footer
				// removed after the last page comes back.
				mLvFreshNews.removeFooterView(mFreshNewsFootViews);
				mLvFreshNews.addFooterView(mFreshNewsFootViews);
				loadFreshNewsFeed();
			}
		});
	}
	
	/** 加载“新鲜事”动态列表 */
	private void loadFreshNewsFeed() {
		FreshNewsRequest request = new FreshNewsRequest();
		// false marks this as a replacing load rather than an appended page.
		FreshNewsResponse response = new FreshNewsResponse(this, false);
		BaseHttpAsyncTask task = new BaseHttpAsyncTask(this, request, response);
		task.start();
	}
	
	/** 加载“新鲜事”更多动态列表 */
	private void loadFreshNewsFeedMore() {
		// No request is sent before the first load, when the list is empty, when no further page
		// exists, or while a page is already loading.
		if (mFreshNewsList != null && mFreshNewsList.getFeedList().size() != 0) {
			if (mFreshNewsList.isMore() && !mIsLoadingMoreNews) {
				mIsLoadingMoreNews = true;
				FreshNewsRequest request = new FreshNewsRequest(mFreshNewsList.getMoreId());
				FreshNewsResponse response = new FreshNewsResponse(this, true);
				BaseHttpAsyncTask task = new BaseHttpAsyncTask(this, request, response);
				task.start();
			}
		}
	}
}
