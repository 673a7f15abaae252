/*
 * Lists the feeds published by one user, with pull-to-refresh and paging at the end of the list.
 * onCreate reads the user id and name, builds the views, and loads the first page.
 * notifyHttpFinished handles the replies: a PublishFeedResponse either replaces the list or
 * appends a page to it. Digg and screenshot-forward replies reload a single feed through loadFeed,
 * and the resulting FeedResponse replaces that entry in place and may open the video player.
 * mIsLoadingMorePublish stops overlapping page requests, and the footer stays in the list while
 * more pages exist.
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
import tv.jaltetor.http.request.dynamic.FeedRequest;
import tv.jaltetor.http.request.dynamic.PublishFeedRequest;
import tv.jaltetor.http.response.BaseHttpResponse;
import tv.jaltetor.http.response.dynamic.DiggResponse;
import tv.jaltetor.http.response.dynamic.FeedResponse;
import tv.jaltetor.http.response.dynamic.PublishFeedResponse;
import tv.jaltetor.http.response.screenshots.ForwardScreenShotsCommentResponse;
import tv.jaltetor.image.ImageManager;
import tv.jaltetor.manager.GlobalManager;
import tv.jaltetor.ui.activity.base.BaseActivity;
import tv.jaltetor.ui.adapter.FeedAdapter;
import tv.jaltetor.ui.widget.PullToRefreshBaseView;
import tv.jaltetor.ui.widget.PullToRefreshListView;
import tv.jaltetor.util.AndroidViewUtil;
import tv.jaltetor.util.StringUtil;

public class PublishFeedActivity extends BaseActivity {

    /**
     * Intent extra keys; a missing user id defaults to -1.
     */
    public static final String EXTRA_USER_ID = "extra_user_id";
    public static final String EXTRA_USER_NAME = "extra_user_name";
    private PullToRefreshListView mPtrlvPublish;
    private ListView mLvPublish;
    private View mPublishFootView;
    private FeedAdapter mPublishFeedAdapter;
    
    private FeedList mPublishFeedList;
    /**
     * True while a next-page request is in flight; cleared when a PublishFeedResponse for this
     * user arrives, whether it succeeded or failed.
     */
    private boolean mIsLoadingMorePublish;
    
    private long mUserId;
    private String mUserName;
    
    private static final int HANDLER_REFRESH_PUBLISH = 1;
    
    /**
     * The message is queued, so the scroll to the top runs after notifyHttpFinished has set the
     * new list on the adapter.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case HANDLER_REFRESH_PUBLISH:
                mLvPublish.setSelection(0);
                break;

            default:
                break;
            }
        }
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_feed);
        
        mUserId = getIntent().getLongExtra(EXTRA_USER_ID, -1);
        mUserName = getIntent().getStringExtra(EXTRA_USER_NAME);
        
        initViews();
        
        loadPublishFeed();
    }
    
    @Override
    public void notifyHttpFinished(BaseHttpResponse baseHttpResponse) {
        super.notifyHttpFinished(baseHttpResponse);

        if (baseHttpResponse instanceof PublishFeedResponse) {
            PublishFeedResponse response = (PublishFeedResponse) baseHttpResponse;
            // Replies for a different user id are ignored, so only this user's pages change the
            // list.
            if (response.getUserId() != mUserId) {
                return;
            }
            mPtrlvPublish.onRefreshComplete();
            mIsLoadingMorePublish = false;
            if (0 == baseHttpResponse.getErrorId()) {
                // The more flag is set only by loadPublishFeedMore, so a next page is appended; a
                // first-page load or refresh replaces the list and scrolls to the top.
                if (response.isMore()) {
                    mPublishFeedList.getFeedList().addAll(
                            response.getFeedList().getFeedList());
                } else {
                    mHandler.sendEmptyMessage(HANDLER_REFRESH_PUBLISH);
                    mPublishFeedList = response.getFeedList();
                }
                // Paging state comes from the latest page, so getMoreId is the cursor that the
                // next loadPublishFeedMore sends.
                mPublishFeedList.setMore(response.getFeedList().isMore());
                mPublishFeedList.setMoreId(response.getFeedList().getMoreId());
                mPublishFeedAdapter.setFeedList(mPublishFeedList);

                // Shows the empty-state view when the list has no feeds.
                View v = findViewById(R.id.ll_empty);
                if (mPublishFeedList.getFeedList().size() <= 0) {
                    v.setVisibility(View.VISIBLE);
                } else {
                    v.setVisibility(View.INVISIBLE);
                }
                
                // no more pages: drop the "show more" footer
                if (!mPublishFeedList.isMore()) {
                    mLvPublish.removeFooterView(mPublishFootView);
                }
            } else {
                AndroidViewUtil.showToast(this, baseHttpResponse.getErrorMessage());
            }
        }
        
        // After a screenshot comment is forwarded, that feed is reloaded so its entry shows the
        // new state.
        if (baseHttpResponse instanceof ForwardScreenShotsCommentResponse) {
            if (0 == baseHttpResponse.getErrorId()) {
                ForwardScreenShotsCommentResponse response = (ForwardScreenShotsCommentResponse) baseHttpResponse;
                loadFeed(response.getFeedId());
            }
        }
        
        if (baseHttpResponse instanceof FeedResponse) {
            // Every FeedResponse closes the progress dialog, even on error.
            dismissProgressDialog();
            if (0 == baseHttpResponse.getErrorId()) {
                FeedResponse response = (FeedResponse) baseHttpResponse;
                Feed feed = response.getFeed();
                
                // The video player opens only for replies flagged as video and not as detail or
                // dynamic; an empty video URL shows an error toast instead.
                if (response.isVideo() 
                        && !response.isDetail()
                        && !response.isDynamic()) {
                    if (StringUtil.isEmpty(feed.getVideoUrl())) {
                        AndroidViewUtil.showToast(this,
                                R.string.dynamic_loading_video_err);
                    } else {
                        Intent intent = new Intent(this, VideoActivity.class);
                        intent.putExtra(VideoActivity.EXTRA_VIDEO_URL, feed.getVideoUrl());
                        startActivity(intent);
                    }
                }
                
                // The list entry is refreshed whether or not the video opened.
                refreshFeed(feed);
            }
        }

        if (baseHttpResponse instanceof DiggResponse) {
            DiggResponse digResponse = (DiggResponse) baseHttpResponse;
            // Digg replies flagged as detail or dynamic are ignored here; the others clear the
            // adapter's busy flag and reload the feed so its counts update.
            if (digResponse.isDetailDigg() || digResponse.isDynamicDigg()) {
                return;
            }
            mPublishFeedAdapter.setDiggRunning(false);

            if (0 == baseHttpResponse.getErrorId()) {
                loadFeed(digResponse.getFeedId());
            } else {
                dismissProgressDialog();
                AndroidViewUtil.showToast(this, baseHttpResponse.getErrorMessage());
            }
        }
    }
    
    /**
     * Reloads a single feed.
     * @param feedId
     */
    private void loadFeed(long feedId) {
        FeedRequest request = new FeedRequest(feedId);
        // The four false flags mean this reload is not treated as a video, detail or dynamic
        // request.
        FeedResponse response = new FeedResponse(this, false, false, false, false);
        BaseHttpAsyncTask task = new BaseHttpAsyncTask(this, request, response);
        task.start();
    }
    
    /**
     * Searches the list by feed id; if no entry matches or the list is not loaded, nothing
     * changes.
     */
    private void refreshFeed(Feed feed) {
        // replace the matching feed in the list, keeping its hide state
        if (mPublishFeedList != null) {
            for (int i = 0; i < mPublishFeedList.getFeedList().size(); i++) {
                Feed temp = mPublishFeedList.getFeedList().get(i); 
                if (temp.getId() == feed.getId()) {
                    feed.setHide(temp.isHide());
                    mPublishFeedList.getFeedList().set(i, feed);
                    mPublishFeedAdapter.setFeedList(mPublishFeedList);
                    return;
                }
            }
        }
    }
    
    private void initViews() {
        TextView titleTextView = (TextView) findViewById(R.id.tv_title);
        GlobalManager globalManager = GlobalManager.getInstance();
        long myId = globalManager.getAccount().getId();
        // Uses the user's own title when viewing their own feeds; otherwise mUserName is formatted
        // into the title string.
        if (mUserId == myId) {
            titleTextView.setText(R.string.publish_feed_my_title);            
        } else {
            String title = getResources().getString(R.string.publish_feed_title, mUserName);
            titleTextView.setText(title);
        }
        
        View v = findViewById(R.id.btn_back);
        v.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        
        mPtrlvPublish = (PullToRefreshListView) findViewById(R.id.ptrlv_publish);
        mLvPublish = mPtrlvPublish.getRefreshableView();
        
        // load the next page when the end of the list is reached
        mLvPublish.setOnScrollListener(new AbsListView.OnScrollListener() {
            
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // A fling cancels pending image loads so images for rows that flash past are not
                // fetched.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                    ImageManager imageManager = GlobalManager.getImageManager();
                    imageManager.cancelTasks();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, 
                    int visibleItemCount, int totalItemCount) {
                // Fires whenever the last row is visible, footer included, which can happen many
                // times; loadPublishFeedMore ignores the repeat calls.
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    loadPublishFeedMore();
                }
            }
        });
        
        mPublishFootView = mLayoutInflater.inflate(R.layout.show_more_item, null);
        // The footer is added before setAdapter, as older ListView versions require.
        mLvPublish.addFooterView(mPublishFootView);
        
        mPublishFeedAdapter = new FeedAdapter(this, false, false);
        mLvPublish.setAdapter(mPublishFeedAdapter);
        
        mPtrlvPublish.setOnRefreshListener(new PullToRefreshBaseView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Removing before adding leaves exactly one footer, even when the previous load
                // had removed it because no more pages remained.
                mLvPublish.removeFooterView(mPublishFootView);
                mLvPublish.addFooterView(mPublishFootView);
                loadPublishFeed();
            }
        });
    }
    
    /**
     * Requests the first page; the false flag makes the reply replace the list.
     */
    private void loadPublishFeed() {
        PublishFeedRequest request = new PublishFeedRequest(mUserId);
        PublishFeedResponse response = new PublishFeedResponse(this, mUserId, false);
        BaseHttpAsyncTask task = new BaseHttpAsyncTask(this, request, response);
        task.start();
    }
    
    /**
     * Loads the next page of the user's feeds, if there is one and no load is running.
     */
    private void loadPublishFeedMore() {
        // Paging needs a loaded, non-empty list that reports more pages, and no page request
        // already running.
        if (null == mPublishFeedList 
                || mPublishFeedList.getFeedList().size() == 0
                || !mPublishFeedList.isMore()
                || mIsLoadingMorePublish) {
            return;
        }

        mIsLoadingMorePublish = true;
        // Sends the cursor from the last page; the true flag makes the reply append.
        PublishFeedRequest request = new PublishFeedRequest(mUserId, mPublishFeedList.getMoreId());
        PublishFeedResponse response = new PublishFeedResponse(this, mUserId, true);
        BaseHttpAsyncTask task = new BaseHttpAsyncTask(this, request, response);
        task.start();
    }
}
