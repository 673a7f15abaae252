/*
 * Shows the user's notifications in a pull-to-refresh list, loading them once on start and again
 * on every pull. A tapped row's feed is fetched by id and then opened in a detail screen. Both
 * HTTP results come back through notifyHttpFinished. A notification result replaces the adapter's
 * list and toggles the empty view. It also posts the stored unread increment to a Handler, which
 * animates that many visible rows, and then resets the stored count to zero. Feed loads are
 * guarded by a flag, so only one can be in flight at a time.
 */
package tv.jaltetor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import tv.jaltetor.R;
import tv.jaltetor.asynctask.BaseHttpAsyncTask;
import tv.jaltetor.data.entity.dynamic.Feed;
import tv.jaltetor.data.entity.notification.NotificationList;
import tv.jaltetor.http.request.dynamic.FeedRequest;
import tv.jaltetor.http.request.notification.NotificationRequest;
import tv.jaltetor.http.response.BaseHttpResponse;
import tv.jaltetor.http.response.dynamic.FeedResponse;
import tv.jaltetor.http.response.notification.NotificationResponse;
import tv.jaltetor.image.ImageManager;
import tv.jaltetor.manager.GlobalManager;
import tv.jaltetor.manager.SharePreferenceManager;
import tv.jaltetor.ui.activity.base.BaseActivity;
import tv.jaltetor.ui.adapter.NotificationAdapter;
import tv.jaltetor.ui.widget.PullToRefreshBaseView;
import tv.jaltetor.ui.widget.PullToRefreshListView;
import tv.jaltetor.util.AndroidSystemStatus;
import tv.jaltetor.util.AndroidViewUtil;

public class NotificationActivity extends BaseActivity {

    private static final int MSG_FRESH_NEW = 1;

    /**
     * Replaced as a whole on each successful load, never merged.
     */
    private NotificationList mNotificationList;
    /**
     * Set by loadFeed and cleared only when a FeedResponse arrives, whether or not it succeeded.
     */
    private boolean mIsLoadFeedRunning;

    private PullToRefreshListView mPtrlvNotification;
    private ListView mLvNotification;
    private NotificationAdapter mNotificationAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        initViews();
        // The blocking dialog is shown only for the first load. Pull refreshes rely on the list's
        // own indicator, but the response handler dismisses both either way.
        showProgressDialog(getString(R.string.dialog_loading));
        loadNotifications();
    }

    @Override
    public void onBackPressed() {
        back();
    }

    /**
     * When AndroidSystemStatus.isActivityRunning reports false, HomeActivity is started on its
     * ACCOUNT tab before this screen finishes.
     */
    private void back() {
        if (!AndroidSystemStatus.isActivityRunning(this)) {
            Intent intent = new Intent();
            intent.setClass(this, HomeActivity.class);
            intent.putExtra(HomeActivity.EXTRA_CURRENT_TAB, HomeActivity.ACCOUNT);
            startActivity(intent);
        }
        finish();
    }

    /**
     * Posting MSG_FRESH_NEW through this handler makes freshNewItem run on a later pass of the
     * main loop, not inside the response callback itself.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_FRESH_NEW:
                freshNewItem(msg.arg1);
                break;
            default:
                break;
            }
        }
    };

    @Override
    public void notifyHttpFinished(BaseHttpResponse baseHttpResponse) {
        super.notifyHttpFinished(baseHttpResponse);

        if (baseHttpResponse instanceof NotificationResponse) {
            // The refresh indicator and the dialog are both cleared before the error check, so
            // they stop on failures too.
            mPtrlvNotification.onRefreshComplete();
            dismissProgressDialog();
            if (baseHttpResponse.getErrorId() == 0) {
                NotificationResponse response = (NotificationResponse) baseHttpResponse;
                mNotificationList = response.getNotificationList();
                mNotificationAdapter.setNotificationList(mNotificationList);

                View v = findViewById(R.id.tv_notification_empty);
                if (mNotificationList.getNotificationList().size() > 0) {
                    v.setVisibility(View.INVISIBLE);
                } else {
                    v.setVisibility(View.VISIBLE);
                }

                // The stored increment is read, handed to the animation, and then zeroed, so
                // reopening the screen does not animate the same rows again. On an error response
                // the count is left untouched.
                int count = SharePreferenceManager
                        .getNotificationNotifyInc(this);
                Message msg = new Message();
                msg.what = MSG_FRESH_NEW;
                msg.arg1 = count;
                mHandler.sendMessage(msg);
                SharePreferenceManager.setNotificationNotifyInc(this, 0);
            } else {
                AndroidViewUtil.showToast(this, baseHttpResponse.getErrorMessage());
            }
        }
        if (baseHttpResponse instanceof FeedResponse) {

            mIsLoadFeedRunning = false;
            dismissProgressDialog();
            if (baseHttpResponse.getErrorId() == 0) {
                FeedResponse response = (FeedResponse) baseHttpResponse;
                // Feed responses with isLoadForNotification false are ignored here, but the flag
                // and dialog above are still reset.
                if (response.isLoadForNotification()) {
                    Feed feed = response.getFeed();
                    dowithFeed(feed);
                }
            } else {
                AndroidViewUtil.showToast(this, baseHttpResponse.getErrorMessage());
            }
        }

    }

    private void initViews() {
        View v = findViewById(R.id.btn_back);
        v.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                back();
            }
        });

        mPtrlvNotification = (PullToRefreshListView) findViewById(R.id.ptrlv_notification);
        mLvNotification = mPtrlvNotification.getRefreshableView();
        // The start of a fling cancels pending image tasks; other scroll states do nothing.
        mLvNotification.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                    ImageManager imageManager = GlobalManager.getImageManager();
                    imageManager.cancelTasks();
                    break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                    int visibleItemCount, int totalItemCount) {
            }
        });
        mNotificationAdapter = new NotificationAdapter(this);
        mLvNotification.setAdapter(mNotificationAdapter);
        mLvNotification.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // The row id the adapter reports for the tapped position is used as the feed id.
                long feedId = parent.getItemIdAtPosition(position);
                loadFeed(feedId);
            }
        });
        mPtrlvNotification.setOnRefreshListener(new PullToRefreshBaseView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                loadNotifications();
            }
        });

    }

    private void loadNotifications() {
        NotificationRequest notificationRequest = new NotificationRequest();
        NotificationResponse notificationResponse = new NotificationResponse(
                this);
        BaseHttpAsyncTask task = new BaseHttpAsyncTask(this, notificationRequest,
                notificationResponse);
        task.start();
    }

    private void dowithFeed(Feed feed) {
        // A "SnapReview" object type opens the screenshots detail screen with the whole feed. Any
        // other type opens the program detail screen, using the slideshow's schedule point id and
        // the program id.
        if ("SnapReview".equals(feed.getObjectType())) {
            Intent intent = new Intent(this, DynamicScreenShotsDetailActivity.class);
            intent.putExtra(DynamicScreenShotsDetailActivity.EXTRA_FEED, feed);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, ProgarmDetailActivity.class);
            intent.putExtra(ProgarmDetailActivity.PARAM_POINT_ID, feed
                    .getSlidShowFeed().getSchedulePointId());
            intent.putExtra(ProgarmDetailActivity.PARAM_SCHEDULE_ID, feed
                    .getProgram().getId());
            startActivity(intent);
        }
    }

    private void loadFeed(long id) {
        // Taps made while a feed request is pending are ignored.
        if (!mIsLoadFeedRunning) {
            mIsLoadFeedRunning = true;
            showProgressDialog(getString(R.string.dialog_loading));
            FeedRequest feedRequest = new FeedRequest(id);
            FeedResponse feedResponse = new FeedResponse(this, true, false,
                    false, false);
            BaseHttpAsyncTask task = new BaseHttpAsyncTask(this, feedRequest,
                    feedResponse);
            task.start();
        }

    }

    // animates the marker of the newest visible items, up to count of them
    private void freshNewItem(int count) {
        // The loop stops at whichever is smaller: the number of visible rows or count. With first
        // = 0, last = 5 and count = 3, children 0 to 2 are animated. getChildAt takes indexes
        // relative to the first visible row.
        int first = mLvNotification.getFirstVisiblePosition();
        int last = mLvNotification.getLastVisiblePosition();

        int i = 0;
        while (i <= (last - first) && i < count) {

            View v = mLvNotification.getChildAt(i).findViewById(R.id.v_fresh_new);
            Animation anim = AnimationUtils
                    .loadAnimation(this, R.anim.alpha0to1);
            v.startAnimation(anim);
            i++;

        }

    }

}
