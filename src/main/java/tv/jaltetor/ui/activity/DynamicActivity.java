/*
 * Shows a feed list per category in a pull-to-refresh list with endless scrolling, running as a
 * child screen of HomeActivity. Each category's FeedList is cached in a map keyed by category id.
 * Every load runs as a BaseHttpAsyncTask, and its result comes back through notifyHttpFinished,
 * which picks a branch by response type. The followed-accounts category is recognised by the id
 * from HomeActivity.getFollowId(); it is fetched with the friend request and, when empty, offers
 * suggested accounts to follow. An update check and new-item indicators run at start-up.
 */
package tv.jaltetor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.common.Log;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import tv.jaltetor.R;
import tv.jaltetor.asynctask.BaseHttpAsyncTask;
import tv.jaltetor.data.entity.dynamic.Classify;
import tv.jaltetor.data.entity.dynamic.Feed;
import tv.jaltetor.data.entity.dynamic.FeedList;
import tv.jaltetor.data.entity.notification.NotificationNewInfo;
import tv.jaltetor.data.entity.user.Friend;
import tv.jaltetor.data.entity.user.FriendList;
import tv.jaltetor.http.request.dynamic.FeedRequest;
import tv.jaltetor.http.request.dynamic.FriendDynamicRequest;
import tv.jaltetor.http.request.dynamic.NormalDynamicRequest;
import tv.jaltetor.http.request.friend.MultiFollowRequest;
import tv.jaltetor.http.request.friend.TalentsRequest;
import tv.jaltetor.http.response.BaseHttpResponse;
import tv.jaltetor.http.response.dynamic.ClassifyResponse;
import tv.jaltetor.http.response.dynamic.DiggResponse;
import tv.jaltetor.http.response.dynamic.FeedResponse;
import tv.jaltetor.http.response.dynamic.FriendDynamicResponse;
import tv.jaltetor.http.response.dynamic.NormalDynamicResponse;
import tv.jaltetor.http.response.friend.MultiFollowResponse;
import tv.jaltetor.http.response.friend.TalentsResponse;
import tv.jaltetor.http.response.screenshots.ForwardScreenShotsCommentResponse;
import tv.jaltetor.http.response.user.LoginResponse;
import tv.jaltetor.image.ImageManager;
import tv.jaltetor.manager.GlobalManager;
import tv.jaltetor.manager.SharePreferenceManager;
import tv.jaltetor.ui.activity.base.BaseActivity;
import tv.jaltetor.ui.adapter.FeedAdapter;
import tv.jaltetor.ui.widget.PullToRefreshBaseView;
import tv.jaltetor.ui.widget.PullToRefreshListView;
import tv.jaltetor.ui.widget.SlidingDoorLayout;
import tv.jaltetor.util.AndroidViewUtil;
import tv.jaltetor.util.StringUtil;

/**
 * Every cast of getParent() to HomeActivity means this activity must be hosted inside HomeActivity
 * to work.
 */
public class DynamicActivity extends BaseActivity {
    /**
     * Message code that scrolls the list back to its first row after a fresh first page.
     */
    private static final int HANDLER_REFRESH_DYNAMIC = 1;
    /**
     * Message code that reloads the current category, posted after a successful login.
     */
    private static final int HANDLER_RELOAD_DYNAMIC = 2;
    
    private PullToRefreshListView mPtrlvDynamic;
    private ListView mLvDynamic;
    private FeedAdapter mFeedAdapter;
    /**
     * Starts at 0 and is set by loadNormalDynamic before each first-page request; comparing it
     * with getFollowId() decides between the followed-feed path and the plain category path.
     */
    private long mCurrentClassifyId;
    /**
     * "Show more" footer; it is attached only while the shown list reports that more pages exist.
     */
    private View mFootView;
    /**
     * Lets the scroll-to-end trigger send only one next-page request at a time; any normal or
     * friend feed response clears it, whether it succeeded or failed.
     */
    private boolean mIsLoadingMore;
    /**
     * Cached lists keyed by category id, with the followed feed stored under getFollowId(); late
     * responses for hidden categories still land here.
     */
    private Map<Long, FeedList> mFeedListMap = new HashMap<Long, FeedList>();
    /**
     * Suggested accounts from the last TalentsResponse, shared with the adapter and with
     * doFollowTalents.
     */
    private FriendList mFriendList = new FriendList();
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews and checkNew look up their views.
        setContentView(R.layout.activity_dynamic);
        
        Log.LOG = true;
        // Checks on any network and suppresses the automatic popup, so the listener below decides
        // when to show the dialog.
        UmengUpdateAgent.setUpdateOnlyWifi(false);  
        UmengUpdateAgent.setUpdateAutoPopup(false);  
        UmengUpdateListener updateListener = new UmengUpdateListener(){  
            @Override  
            public void onUpdateReturned(int updateStatus,  
                    UpdateResponse updateInfo) {  
                switch (updateStatus) {  
                case 0: // has update  
                    // The dialog is opened on mBaseActivity's parent, the hosting screen, rather
                    // than on this child activity.
                    UmengUpdateAgent.showUpdateDialog(mBaseActivity.getParent(), updateInfo);  
                    break;  
                
                default:  
                    break;  
                }  
            }  
        };  
        UmengUpdateAgent.setUpdateListener(updateListener);  
        UmengUpdateAgent.update(mBaseActivity.getParent());  
        
        initViews();
        checkNew();
    }
    
    /**
     * Runs only for a logged-in account with a positive id. A stored new-item count above zero
     * lights one marker: if the followed feed is shown, the marker beside it; otherwise the
     * category button's marker, pointing the user to switch. For example, a count of 3 while
     * viewing category 5 shows only iv_classify_new. A count of 0 hides both markers.
     */
    private void checkNew() {
        GlobalManager globalManager = GlobalManager.getInstance();
        if (globalManager != null && globalManager.getAccount() != null && globalManager.getAccount().getId() > 0) {
            int count = SharePreferenceManager.getNotificationFeedNew(this);
            View ivClassifyNew = findViewById(R.id.iv_classify_new);
            View ivFreshNew = findViewById(R.id.iv_fresh_new);
            if (count > 0) {
                if (mCurrentClassifyId == getFollowId()) {
                    ivClassifyNew.setVisibility(View.INVISIBLE);
                    ivFreshNew.setVisibility(View.VISIBLE);
                }else {
                    ivClassifyNew.setVisibility(View.VISIBLE);
                    ivFreshNew.setVisibility(View.INVISIBLE);
                }
            }else {
                ivClassifyNew.setVisibility(View.INVISIBLE);
                ivFreshNew.setVisibility(View.INVISIBLE);
            }
        }
    }
    
    private long getFollowId() {
        HomeActivity homeActivity = (HomeActivity)getParent();
        return homeActivity.getFollowId();
    }
    
    private long getNormalId() {
        HomeActivity homeActivity = (HomeActivity)getParent();
        return homeActivity.getNormalId();
    }
    
    @Override
    public void onBackPressed() {
        SlidingDoorLayout sdl = (SlidingDoorLayout)((HomeActivity)getParent()).findViewById(R.id.sdl);
        // While the side panel is open, Back slides it shut instead of leaving the activity.
        if(!sdl.isStatusCenter()){
            sdl.moveToRight();
        }else{
            super.onBackPressed();
        }
    }
    
    @Override
    public void notifyNotification(NotificationNewInfo info) {
        super.notifyNotification(info);
        // New notifications may change the stored count, so the markers are re-evaluated.
        checkNew();
    }
    
    @Override
    public void notifyHttpFinished(BaseHttpResponse baseHttpResponse) {
        super.notifyHttpFinished(baseHttpResponse);
        if(baseHttpResponse instanceof NormalDynamicResponse){
            // Spinner and loading flag are reset before the error check, so a failed request does
            // not leave the list stuck loading.
            mPtrlvDynamic.onRefreshComplete();
            mIsLoadingMore = false;
            if(baseHttpResponse.getErrorId() == 0){
                NormalDynamicResponse response = (NormalDynamicResponse)baseHttpResponse;
                // Looked up by the category the response was made for, not the one shown now,
                // because the user may have switched meanwhile.
                FeedList feedList = mFeedListMap.get(new Long(response.getClassifyId()));
                // A next page is appended to the cached list; a first page replaces it. For
                // example, 20 cached items plus a page of 10 whose list says no more gives 30
                // items, and the footer is not re-added.
                if(response.isMore()){
                    feedList.getFeedList().addAll(response.getFeedList().getFeedList());
                }else{
                    // Posted rather than run directly, so the scroll to the top happens after this
                    // call has handed the new list to the adapter.
                    mHandler.sendEmptyMessage(HANDLER_REFRESH_DYNAMIC);
                    feedList = response.getFeedList();
                }
                // Paging state always comes from the page just received, even when its items were
                // appended to an older list.
                feedList.setMore(response.getFeedList().isMore());
                feedList.setMoreId(response.getFeedList().getMoreId());
                // Only the shown classify's answer reaches the list; a late one is just cached.
                if(response.getClassifyId() == mCurrentClassifyId){
                    mFeedAdapter.setFollow(false);
                    mFeedAdapter.setFeedList(feedList);
                    // Removing first keeps the footer from being added twice.
                    mLvDynamic.removeFooterView(mFootView);
                    if(feedList.isMore()){
                        mLvDynamic.addFooterView(mFootView);
                    }
                }
                mFeedListMap.put(new Long(response.getClassifyId()), feedList);
            }else{
                AndroidViewUtil.showToast(this, baseHttpResponse.getErrorMessage());
            }
        }
        // Same flow as the normal branch, but the followed feed is always cached under
        // getFollowId().
        if(baseHttpResponse instanceof FriendDynamicResponse){
            mPtrlvDynamic.onRefreshComplete();
            mIsLoadingMore = false;
            if(baseHttpResponse.getErrorId() == 0){
                FriendDynamicResponse response = (FriendDynamicResponse)baseHttpResponse;
                FeedList feedList = mFeedListMap.get(new Long(getFollowId()));
                if(response.isMore()){
                    feedList.getFeedList().addAll(response.getFeedList().getFeedList());
                }else{
                    mHandler.sendEmptyMessage(HANDLER_REFRESH_DYNAMIC);
                    feedList = response.getFeedList();
                }
                feedList.setMore(response.getFeedList().isMore());
                feedList.setMoreId(response.getFeedList().getMoreId());
                // Shown only while the followed feed is still the chosen one; else just cached.
                if (mCurrentClassifyId == getFollowId()) {
                    mFeedAdapter.setFollow(true);
                    mFeedAdapter.setFeedList(feedList);
                    findViewById(R.id.tv_no_dynamic).setVisibility(View.INVISIBLE);
                
                    // An empty followed feed triggers a request for suggested accounts, which the
                    // TalentsResponse branch puts into the adapter.
                    if (feedList.getFeedList().size() <= 0) {
                        TalentsRequest request = new TalentsRequest();
                        TalentsResponse talentsResponse = new TalentsResponse(this, true);
                        BaseHttpAsyncTask task = new BaseHttpAsyncTask(this, request, talentsResponse);
                        task.start();
                    }
                
                    mLvDynamic.removeFooterView(mFootView);
                    if(feedList.isMore()){
                        mLvDynamic.addFooterView(mFootView);
                    }
                }
                mFeedListMap.put(new Long(getFollowId()), feedList);
                
                // A successful followed-feed load counts as having seen the new items: the stored
                // count is zeroed and both markers are hidden.
                SharePreferenceManager.setNotificationFeedNew(this, 0);
                checkNew();
            }else{
                AndroidViewUtil.showToast(this, baseHttpResponse.getErrorMessage());
            }
        }
        if(baseHttpResponse instanceof FeedResponse){
            if(baseHttpResponse.getErrorId() == 0){
                FeedResponse response = (FeedResponse)baseHttpResponse;
                Feed feed = response.getFeed();
                // Video playback starts only when the response is flagged as a video, not for a
                // detail screen, and for this feed screen; an empty URL shows an error toast
                // instead.
                if (response.isVideo() && !response.isDetail() && response.isDynamic()) {
                    if (StringUtil.isEmpty(feed.getVideoUrl())) {
                        AndroidViewUtil.showToast(this, R.string.dynamic_loading_video_err);
                    }else {
                        Intent intent = new Intent(this, VideoActivity.class);
                        intent.putExtra(VideoActivity.EXTRA_VIDEO_URL, feed.getVideoUrl());
                        startActivity(intent);
                    }
                }
                // The fetched feed replaces its cached copies whether or not it was played;
                // refreshFeed also closes the progress dialog.
                refreshFeed(feed);
            }else {
                dismissProgressDialog();
            }
        }
        if (baseHttpResponse instanceof ForwardScreenShotsCommentResponse) {
            if (baseHttpResponse.getErrorId() == 0) {
                ForwardScreenShotsCommentResponse response = (ForwardScreenShotsCommentResponse)baseHttpResponse;
                // After a forward succeeds, the affected feed is fetched again so the cached
                // copies match the server.
                loadFeed(response.getFeedId());
            }
        }
        if(baseHttpResponse instanceof DiggResponse){
            DiggResponse digResponse = (DiggResponse)baseHttpResponse;
            // Likes made from the detail screen or outside this feed are left to their own
            // screens; returning ends handling for this response.
            if (digResponse.isDetailDigg()) {
                return;
            }
            if (!digResponse.isDynamicDigg()) {
                return;
            }
            
            // The adapter's like-in-progress flag is cleared on success and on failure alike.
            mFeedAdapter.setDiggRunning(false);
            if(baseHttpResponse.getErrorId() == 0){
                loadFeed(digResponse.getFeedId());
            }else{
                dismissProgressDialog();
                AndroidViewUtil.showToast(this, baseHttpResponse.getErrorMessage());
            }
        }
        if(baseHttpResponse instanceof ClassifyResponse){
            if(baseHttpResponse.getErrorId() == 0){
                ClassifyResponse response = (ClassifyResponse)baseHttpResponse;
                // Only the first category list triggers a load: the followed feed when logged in,
                // otherwise the normal category.
                if (response.isFirst()) {
                    if (GlobalManager.isLogin()) {
                        refreshDynamic(response.getClassifyList().getClassifyById(getFollowId()));
                    }else {
                        refreshDynamic(response.getClassifyList().getClassifyById(getNormalId()));
                    }
                }
            }
        }
        if(baseHttpResponse instanceof LoginResponse){
            if(baseHttpResponse.getErrorId() == 0){
                // Posted through the handler so the reload runs after this callback returns.
                mHandler.sendEmptyMessage(HANDLER_RELOAD_DYNAMIC);
            }
        }
        if (baseHttpResponse instanceof TalentsResponse) {
            if (baseHttpResponse.getErrorId() == 0) {
                TalentsResponse response = (TalentsResponse)baseHttpResponse;
                // Suggestions requested for other screens are ignored.
                if (!response.isDynamic()) {
                    return;
                }
                mFriendList = response.getFriendList();
                // Every suggested account starts out ticked before the adapter shows them.
                checkAllTalents();
                mFeedAdapter.setFriendList(mFriendList);
            }else{
                AndroidViewUtil.showToast(this, baseHttpResponse.getErrorMessage());
            }
        }
        if (baseHttpResponse instanceof MultiFollowResponse) {
            // Closes the dialog opened in doFollowTalents, then reloads the current category on
            // success.
            dismissProgressDialog();
            if (baseHttpResponse.getErrorId() == 0) {
                loadNormalDynamic(mCurrentClassifyId);
            }else {
                AndroidViewUtil.showToast(this, baseHttpResponse.getErrorMessage());
            }
        }
    }
    
    @Override
    public void clickDynamicClassify(Classify classify){
        FeedList feedList = mFeedListMap.get(new Long(classify.getId()));
        if(feedList == null){
            feedList = new FeedList();
            mFeedListMap.put(new Long(classify.getId()), feedList);
        }
        mFeedAdapter.setFeedList(feedList);
        refreshDynamic(classify);
        checkNew();
    }
    
    private void checkAllTalents() {
        List<Friend> friends = mFriendList.getFriendList();
        Friend friend;
        for (int i = 0; i < friends.size(); i++) {
            friend = friends.get(i);
            friend.setChecked(true);
        }
    }
    
    /**
     * The follow button sits inside the list's rows, so it may not be on screen; the label is
     * changed only when the button is found.
     */
    public void checkChanged(boolean isUnCheckAll) {
        Button btn = (Button)mLvDynamic.findViewById(R.id.btn_follow_talents);
        if (btn != null) {
            if (isUnCheckAll) {
                btn.setText(R.string.dynamic_unfollow_talents);
            }else {
                btn.setText(R.string.dynamic_follow_talents);
            }
        }
    }
    
    /**
     * Sends the ids of all ticked suggestions as strings in one request. With none ticked, only a
     * prompt toast is shown and nothing is sent. The progress dialog shown here is closed by the
     * MultiFollowResponse branch.
     */
    public void doFollowTalents() {
        List<String> followIds = new ArrayList<String>();
        List<Friend> friends = mFriendList.getFriendList();
        for (int i = 0; i < friends.size(); i++) {
            Friend friend = friends.get(i);
            if (friend.isChecked()) {
                followIds.add(String.valueOf(friend.getId()));
            }
        }
        if (followIds.size() <= 0) {
            AndroidViewUtil.showToast(this, R.string.dynamic_follow_talents_none_prompt);
            return;
        }
        showProgressDialog(getString(R.string.dialog_loading));
        MultiFollowRequest request = new MultiFollowRequest(followIds);
        MultiFollowResponse response = new MultiFollowResponse(this);
        BaseHttpAsyncTask task = new BaseHttpAsyncTask(this, request, response);
        task.start();
    }
    
    /**
     * The followed category gets the account_follow label as its title; any other category uses
     * its own name. Both are formatted through dynamic_title, and then the first page is loaded.
     */
    private void refreshDynamic(Classify classify){
        TextView tvDynamicTitle = (TextView)findViewById(R.id.tv_dynamic_title);
        String title = "";
        if (classify.getId() == getFollowId()) {
            String followTitle = getString(R.string.account_follow);
            title = getResources().getString(R.string.dynamic_title, followTitle);
        }else {
            title = getResources().getString(R.string.dynamic_title, classify.getName());
        }
        tvDynamicTitle.setText(title);
        loadNormalDynamic(classify.getId());
    }
    
    private void loadFeed(long feedId) {
        FeedRequest request = new FeedRequest(feedId);
        // Fetches one feed; its answer is handled by the FeedResponse branch, which refreshes the
        // caches.
        FeedResponse response = new FeedResponse(this, false, false, false, true);
        BaseHttpAsyncTask task = new BaseHttpAsyncTask(this, request, response);
        task.start();
    }
    
    /**
     * Walks every cached list and, in each one, replaces the first entry with the same id by the
     * fresh feed. The old entry's hide flag is carried over, so a feed the user hid stays hidden.
     * A feed listed under several categories is updated in each of them. The adapter is reset only
     * for the shown category, and the progress dialog is closed even when nothing matched.
     */
    private void refreshFeed(Feed feed) {
        if (mFeedListMap != null && mFeedListMap.size() > 0) {
            Set<Long> key = mFeedListMap.keySet();
            Long classifyId;
            FeedList feedList;
            Feed temp;
            for (Iterator<Long> it = key.iterator(); it.hasNext();) {
                classifyId = it.next();
                feedList = mFeedListMap.get(classifyId);
                if (feedList != null) {
                    for (int i = 0; i < feedList.getFeedList().size(); i++) {
                        temp = feedList.getFeedList().get(i);
                        if (temp.getId() == feed.getId()) {
                            feed.setHide(temp.isHide());
                            feedList.getFeedList().set(i, feed);
                            if (classifyId == mCurrentClassifyId) {
                                mFeedAdapter.setFeedList(feedList);
                            }
                            break;
                        }
                    }
                }
            }
        }
        dismissProgressDialog();
    }
    
    private void initViews(){
        View v = findViewById(R.id.btn_refresh);
        v.setOnClickListener(mOnClickListener);
        v = findViewById(R.id.btn_classify);
        v.setOnClickListener(mOnClickListener);
        
        mPtrlvDynamic = (PullToRefreshListView)findViewById(R.id.ptrlv_dynamic);
        mLvDynamic = mPtrlvDynamic.getRefreshableView();
        mLvDynamic.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // A fling cancels pending image loads, so rows scrolled past quickly do not keep
                // loading pictures.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                    ImageManager imageManager = GlobalManager.getImageManager();
                    imageManager.cancelTasks();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires on every scroll event that reaches the last row, footer included;
                // loadNormalDynamicMore filters out the repeats.
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    loadNormalDynamicMore();
                }
            }
        });
        mFootView = mLayoutInflater.inflate(R.layout.show_more_item, null);
        // Adding the footer before setAdapter and removing it afterwards lets the list accept
        // addFooterView later, since older ListView versions only allow footers added before the
        // adapter is set.
        mLvDynamic.addFooterView(mFootView);
        mFeedAdapter = new FeedAdapter(this, false, true);
        mLvDynamic.setAdapter(mFeedAdapter);
        mPtrlvDynamic.setOnRefreshListener(new PullToRefreshBaseView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadNormalDynamic(mCurrentClassifyId);
            }
        });
        mLvDynamic.removeFooterView(mFootView);
    }
    
    /**
     * Every first-page load goes through here. It drops the footer, records the category as
     * current and shows the refresh spinner. The followed category goes to loadFriendDynamic; any
     * other category hides the empty-feed text and asks for its first page.
     */
    private void loadNormalDynamic(long classifyId){
        mLvDynamic.removeFooterView(mFootView);
        mCurrentClassifyId = classifyId;
        mPtrlvDynamic.setRefreshingInternal(true);
        if (classifyId == getFollowId()) {
            loadFriendDynamic();
        }else {
            findViewById(R.id.tv_no_dynamic).setVisibility(View.INVISIBLE);
            NormalDynamicRequest request = new NormalDynamicRequest(classifyId);
            NormalDynamicResponse response = new NormalDynamicResponse(this, false, classifyId);
            BaseHttpAsyncTask task = new BaseHttpAsyncTask(this, request, response);
            task.start();
        }
    }
    
    /**
     * Sends a next-page request only when the current category has a non-empty cached list, its
     * more flag is set and no load is in flight. The followed feed pages by the moreId the server
     * returned. Other categories page from the id of the last cached item; for example, if the
     * last item's id is 880, the request asks for the items after 880.
     */
    private void loadNormalDynamicMore(){
        FeedList feedList = mFeedListMap.get(new Long(mCurrentClassifyId));
        if(feedList != null && feedList.getFeedList().size() != 0){
            if(feedList.isMore() && !mIsLoadingMore){
                mIsLoadingMore = true;
                if (mCurrentClassifyId == getFollowId()) {
                    FriendDynamicRequest request = new FriendDynamicRequest(feedList.getMoreId());
                    FriendDynamicResponse response = new FriendDynamicResponse(this, true);
                    BaseHttpAsyncTask task = new BaseHttpAsyncTask(this, request, response);
                    task.start();
                }else {
                    NormalDynamicRequest request = new NormalDynamicRequest(mCurrentClassifyId, feedList.getFeedList().get(feedList.getFeedList().size() - 1).getId());
                    NormalDynamicResponse response = new NormalDynamicResponse(this, true, mCurrentClassifyId);
                    BaseHttpAsyncTask task = new BaseHttpAsyncTask(this, request, response);
                    task.start();
                }
            }
        }
    }
    
    private void loadFriendDynamic(){
        // Built without a more id, so it asks for the first page of the followed feed.
        FriendDynamicRequest request = new FriendDynamicRequest();
        FriendDynamicResponse response = new FriendDynamicResponse(this, false);
        BaseHttpAsyncTask task = new BaseHttpAsyncTask(this, request, response);
        task.start();
    }
    
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SlidingDoorLayout sdl = (SlidingDoorLayout)((HomeActivity)getParent()).findViewById(R.id.sdl);
            // Taps are ignored while the sliding layout has its child views disabled.
            if(sdl.isChildViewDisable()){
                return;
            }
            switch(v.getId()){
                case R.id.btn_refresh:
                    loadNormalDynamic(mCurrentClassifyId);
                    break;
                case R.id.btn_classify:
                    // The category panel opens only from the centre position; a second tap while
                    // it is open does nothing.
                    if(sdl.isStatusCenter()){
                        sdl.moveToLeft();
                    }
                    break;
            }
        }
    };
    
    /**
     * Created with the activity, so its messages are handled after the current callback has
     * finished.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what){
                case HANDLER_REFRESH_DYNAMIC:
                    mLvDynamic.setSelection(0);
                    break;
                case HANDLER_RELOAD_DYNAMIC:
                    loadNormalDynamic(mCurrentClassifyId);
                    break;
            }
        }
    };
}
