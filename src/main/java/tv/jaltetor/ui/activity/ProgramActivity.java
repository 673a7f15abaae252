/*
 * Runs a TV program guide screen with three parts: an ad carousel that advances on its own, a
 * channel list, and a two-page pager of current and upcoming programs, all inside a
 * pull-to-refresh scroll view. Loading is chained. getChannels sends the channel request. A
 * successful channel response in notifyHttpFinished fills the channel list and sends the program
 * request. The program response fills both pages, clears the loading and refresh flags and
 * dismisses the dialog. mIsLoading and mIsRefreshing are shared by these callbacks so that loads
 * do not overlap. onResume chooses between the reminder and login buttons from the current
 * account.
 */
package tv.jaltetor.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import tv.jaltetor.R;
import tv.jaltetor.asynctask.BaseHttpAsyncTask;
import tv.jaltetor.data.entity.program.AllProgramModel;
import tv.jaltetor.data.entity.program.Channel;
import tv.jaltetor.data.entity.program.ChannelList;
import tv.jaltetor.data.entity.program.item.AdsItem;
import tv.jaltetor.data.entity.user.User;
import tv.jaltetor.http.request.program.AdsHttpRequest;
import tv.jaltetor.http.request.program.AllProgramHttpRequest;
import tv.jaltetor.http.request.program.ChannelRequest;
import tv.jaltetor.http.response.BaseHttpResponse;
import tv.jaltetor.http.response.program.AdsHttpResponse;
import tv.jaltetor.http.response.program.AllProgramHttpResponse;
import tv.jaltetor.http.response.program.ChannelHttpResponse;
import tv.jaltetor.manager.GlobalManager;
import tv.jaltetor.manager.SharePreferenceManager;
import tv.jaltetor.ui.activity.base.BaseActivity;
import tv.jaltetor.ui.adapter.AdsAdapter;
import tv.jaltetor.ui.adapter.ChannelAdapter;
import tv.jaltetor.ui.adapter.MyPagerAdapter;
import tv.jaltetor.ui.adapter.ProgramAdapter;
import tv.jaltetor.ui.widget.ElasticScrollView;
import tv.jaltetor.ui.widget.ElasticScrollView.OnRefreshListener;
import tv.jaltetor.ui.widget.FixedSpeedScroller;
import tv.jaltetor.ui.widget.GroupLocation;
import tv.jaltetor.ui.widget.MyListView;
import tv.jaltetor.util.AndroidViewUtil;

public class ProgramActivity extends BaseActivity implements OnClickListener {

	private final static String TAG = "ProgramActivity";

	private LayoutInflater mInflater;
	
	/**
	 * Page 0 (current programs) and page 1 (upcoming programs) of the pager, both built by
	 * addView.
	 */
	private MyListView mNowView, mWillView;
	
	private ProgramAdapter mNowAdapter, mWillAdapter;
	
	private ViewPager mProgramListView;
	
	private AdsAdapter mAdsAdapter;
	
	private ViewPager mAdsGallery;
	
	private GroupLocation mAdsLocation;
		
	private ChannelAdapter mChannelAdapter;

	private MyListView mChannelListView;
			
	private TextView mTextPlaying, mTextWillPlay;

	private Button mAppointment, mLogin;

	private ElasticScrollView mScrollView;
	
	private AllProgramModel mAllProgramModel;
	
	private ChannelList mChannelModel;
	
	/**
	 * Delay in milliseconds between automatic ad switches (3000 ms), also used as the first delay
	 * after ads arrive.
	 */
	private final int DURATION_ADS = 3 * 1000;
	
	/**
	 * Page switch duration in milliseconds that onClick sets on mScroller before changing pages.
	 */
	private final int DURATION = 250;
	
	/**
	 * The handler never checks msg.what, so this value exists mainly so onDestroy can remove the
	 * pending ad switch.
	 */
	private final int MSG_ADS_SWITCH = 1;
	
	/**
	 * mIsLoading is set by getChannels and cleared by the program response or a failed channel
	 * response. mIsRefreshing marks a pull refresh so no progress dialog is shown.
	 * mIsUpdateLocation makes the next program result call scrollToLast.
	 */
	private boolean mIsLoading = false, mIsRefreshing = false, mIsUpdateLocation = false;
	
	/**
	 * The saved province and city ids, read when the guide starts and on a location update; the
	 * program request sends them.
	 */
	private String mProvinceId = "", mCityId = "";

	private FixedSpeedScroller mScroller;
	
	/**
	 * mAdsIndex is the ad page on screen, kept current by both the ad pager listener and the
	 * handler. mAdsLen is the ad count from the last successful ad response.
	 */
	private int mAdsIndex = 0, mAdsLen = 0;

	/**
	 * The program page (0 or 1) the headers currently show; the pager's scroll-state listener
	 * updates it and onClick reads it.
	 */
	private int mCurrentViewID = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_program);
		mInflater = LayoutInflater.from(this);
        initProgram();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// An id of zero or less is treated as logged out. Because this runs on every resume, the
		// buttons are correct again after returning from the login screen.
		User account = GlobalManager.getInstance().getAccount();
		if (account.getId() <= 0) {
			mAppointment.setVisibility(View.GONE);
			mLogin.setVisibility(View.VISIBLE);
		} else {
			mAppointment.setVisibility(View.VISIBLE);
			mLogin.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onDestroy() {
		// Drops the pending ad switch so the handler stops reposting itself after the activity is
		// destroyed.
		mHandler.removeMessages(MSG_ADS_SWITCH);
		super.onDestroy();
	}
	
	/**
	 * Looks up and wires every view, starts the ad request and ends with the first channel load.
	 * It must run after setContentView because all the lookups depend on that layout.
	 */
	private void initProgram() {
		// login
		mLogin = (Button)findViewById(R.id.login_btn);
		mLogin.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mBaseActivity, LoginActivity.class);
		        startActivity(intent);
		        animationDownToUp();
			}});
		// reminder
		mAppointment = (Button)findViewById(R.id.appointment_btn);
		mAppointment.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// The reminder screen opens only when the base class isLogin check returns true.
				if(isLogin()) {
					Intent intent = new Intent(mBaseActivity,ReminderActivity.class);
					startActivity(intent);
					animationRightToLeft();	
				}				
			}		
		});	
		// location
		Button location = (Button)findViewById(R.id.location_btn);
		location.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mBaseActivity, UpdateLocationActivity.class);
				startActivity(intent);
			}});	
		// ads
		mAdsGallery = (ViewPager) findViewById(R.id.ads_gallery);
		mAdsLocation = (GroupLocation)findViewById(R.id.ads_location);
		// The ad request runs apart from the channel and program chain; its response is handled in
		// notifyHttpFinished.
		getAds();
		// refresh
		mScrollView = (ElasticScrollView)findViewById(R.id.scroll_View);
		mScrollView.addChild(mInflater.inflate(R.layout.program_item, null));
        mScrollView.setonRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Blocks overlapping pull refreshes; the flag is cleared when the program response
				// arrives or the channel request fails.
				if (!mIsRefreshing) {
					mIsRefreshing = true;
					getChannels(false);
				}
			}});
        // channels
        mChannelListView = (MyListView)findViewById(R.id.channel_listview);
		// The list gets an empty adapter up front, and setChannels later swaps in the loaded
		// items.
		List<Channel> channelItems = new ArrayList<Channel>();
		mChannelAdapter = new ChannelAdapter(mBaseActivity, channelItems, mInflater);
        mChannelListView.setAdapter(mChannelAdapter);
        // animation
        View v0 = findViewById(R.id.iv_view0);
        v0.setOnClickListener(this);
        View v1 = findViewById(R.id.iv_view1);
        v1.setOnClickListener(this);
        mTextPlaying = (TextView)findViewById(R.id.text_view0);
        mTextWillPlay = (TextView)findViewById(R.id.text_view1);
		// programs
        mProgramListView = (ViewPager) findViewById(R.id.view_pager);
		// Replaces ViewPager's private scroller with a FixedSpeedScroller so the page switch
		// duration can be set. If reflection throws, the trace is printed and the pager keeps its
		// own scroller.
		try {
			Field scrollerField;           
            scrollerField = ViewPager.class.getDeclaredField("mScroller");        
            scrollerField.setAccessible(true);           
            mScroller = new FixedSpeedScroller(mProgramListView.getContext(), new AccelerateInterpolator());                               
            scrollerField.set(mProgramListView, mScroller);             
	    } catch (Exception e) {           
		    e.printStackTrace();       
        };
        mProgramListView.setAdapter(new MyPagerAdapter(addView()));
        // During a drag the scroll view is told not to intercept, so a horizontal swipe is not
        // taken over by vertical scrolling; interception is allowed again on UP or CANCEL.
        // Returning false lets the pager still handle the event.
        mProgramListView.setOnTouchListener(new OnTouchListener() {
		    public boolean onTouch(View v, MotionEvent event) {
		    	switch (event.getAction()) {
			        case MotionEvent.ACTION_MOVE:                                   
				        mScrollView.requestDisallowInterceptTouchEvent(true);                
				        break;
			        case MotionEvent.ACTION_CANCEL:                                  
			        case MotionEvent.ACTION_UP:                                                 
			            mScrollView.requestDisallowInterceptTouchEvent(false);      
			            break;        
			        default:        
			            break;      
				}         
		       	return false;
		    }
	    });
        mProgramListView.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
			    // Runs on every scroll-state change but animates only when the shown item differs
			    // from mCurrentViewID. For example, with mCurrentViewID 0 and item 1 the current
			    // header slides out left, the upcoming header slides in, and the id becomes 1.
			    // Repeated state callbacks within one swipe therefore animate once.
			    int showIndex = mProgramListView.getCurrentItem();
			    View v0 = findViewById(R.id.iv_view0);
	            View v1 = findViewById(R.id.iv_view1);		    
			    if (mCurrentViewID == 0 && showIndex == 1) { 
				    mCurrentViewID = 1;
				    v0.setAnimation(AnimationUtils.loadAnimation(mBaseActivity, R.anim.left_out));
				    v1.setAnimation(AnimationUtils.loadAnimation(mBaseActivity, R.anim.left_in));
				    mTextPlaying.setAnimation(AnimationUtils.loadAnimation(mBaseActivity, R.anim.left_out));
				    mTextWillPlay.setAnimation(AnimationUtils.loadAnimation(mBaseActivity, R.anim.left_in));
				    mTextPlaying.setVisibility(View.GONE);
				    mTextWillPlay.setVisibility(View.VISIBLE);
				    v0.setVisibility(View.INVISIBLE);
                    v1.setVisibility(View.VISIBLE);
			    }
			    if (mCurrentViewID == 1 && showIndex == 0) {
				    mCurrentViewID = 0;
		    	    v0.setAnimation(AnimationUtils.loadAnimation(mBaseActivity, R.anim.right_in));
		    	    v1.setAnimation(AnimationUtils.loadAnimation(mBaseActivity, R.anim.right_out));				
	                mTextPlaying.setAnimation(AnimationUtils.loadAnimation(mBaseActivity, R.anim.right_in));
				    mTextWillPlay.setAnimation(AnimationUtils.loadAnimation(mBaseActivity, R.anim.right_out));
	                mTextPlaying.setVisibility(View.VISIBLE);
				    mTextWillPlay.setVisibility(View.GONE);
	                v0.setVisibility(View.VISIBLE);
                    v1.setVisibility(View.INVISIBLE);
			    }
			}
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}
			@Override
			public void onPageSelected(int position) {				
			}});
		// The saved ids are read before the first load so that the program request sends them.
		mProvinceId = SharePreferenceManager.getCurrentProvinceId(mBaseActivity);
		mCityId = SharePreferenceManager.getCurrentCityId(mBaseActivity);
	    getChannels(false);
	}
		
	/**
	 * Order matters: index 0 is the current-programs list and index 1 the upcoming list, which is
	 * what onClick and the page listener expect. Each list gets a 2-pixel divider.
	 */
	private List<View> addView() {	
		List<View> viewList = new ArrayList<View>();
	    mNowView = new MyListView(mBaseActivity);
	    mNowView.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT,
	    		TableLayout.LayoutParams.WRAP_CONTENT));
	    mNowView.setDivider(mBaseActivity.getResources().getDrawable(R.drawable.divider));
	    mNowView.setDividerHeight(2);
	    mWillView = new MyListView(mBaseActivity);
	    mWillView.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT,
	    		TableLayout.LayoutParams.WRAP_CONTENT));
	    mWillView.setDivider(mBaseActivity.getResources().getDrawable(R.drawable.divider));
	    mWillView.setDividerHeight(2);
	    viewList.add(mNowView);
	    viewList.add(mWillView);
	    return viewList;
	}
	
	private void getAds() {
		AdsHttpRequest adsHttpRequest = new AdsHttpRequest();
		AdsHttpResponse adsHttpResponse = new AdsHttpResponse(mBaseActivity);
		BaseHttpAsyncTask asyncTask = new BaseHttpAsyncTask(mBaseActivity, adsHttpRequest, adsHttpResponse);
		asyncTask.start();	
	}
	
	/**
	 * Ignored while a load is already running. The progress dialog appears only when this is not a
	 * pull refresh; its text is the updating message for a location change and the loading message
	 * otherwise.
	 */
	private void getChannels(boolean updatingLocation) {
		if (!mIsLoading) {
			mIsLoading = true;
			if (!mIsRefreshing) {
				if (updatingLocation) {
					showProgressDialog(getResources().getString(R.string.dialog_updating));
				} else {
			        showProgressDialog(getResources().getString(R.string.dialog_loading));
				}
			}
			Log.i(TAG, "provinceId - cityId :" + mProvinceId + "-" + mCityId);
			ChannelRequest channelHttpRequest = new ChannelRequest(this);
			ChannelHttpResponse channelHttpResponse = new ChannelHttpResponse(mBaseActivity);
			BaseHttpAsyncTask asyncTask = new BaseHttpAsyncTask(mBaseActivity, channelHttpRequest, channelHttpResponse);
			asyncTask.start();
		}
	}

	/**
	 * Called only after a successful channel response and sends the current province and city ids.
	 */
	private void getPrograms() {
		AllProgramHttpRequest allProgramHttpRequest = new AllProgramHttpRequest(mProvinceId, mCityId);
		AllProgramHttpResponse allProgramHttpResponse = new AllProgramHttpResponse(mBaseActivity);
		BaseHttpAsyncTask asyncTask = new BaseHttpAsyncTask(mBaseActivity, allProgramHttpRequest, allProgramHttpResponse);
		asyncTask.start();	
	}
	
	/**
	 * Does nothing until a channel response has set mChannelModel. An existing adapter gets the
	 * new items and is notified. The list height is reset before the adapter is attached again.
	 */
	public void setChannels() {
		if (mChannelModel != null) {
			if (mChannelAdapter == null) {
				mChannelAdapter = new ChannelAdapter(mBaseActivity, mChannelModel.getChannelList(), mInflater);
			} else {
				mChannelAdapter.setChannelItems(mChannelModel.getChannelList());	
				mChannelAdapter.notifyDataSetChanged();
			}
			mChannelAdapter.reSetListViewHeight(mChannelListView);
			mChannelListView.setAdapter(mChannelAdapter);
		}
	}

	/**
	 * Fills both pager pages from the last program response. Adapters are created on the first
	 * result; later results replace their items and notify them.
	 */
	public void setProgram() {
		if (mAllProgramModel != null) {
			if (mNowAdapter == null) {
				mNowAdapter = new ProgramAdapter(mBaseActivity, mAllProgramModel.getNowList(), mInflater);
			} else {
				mNowAdapter.setProgramItems(mAllProgramModel.getNowList());
				mNowAdapter.notifyDataSetChanged();
			}
			mNowView.setAdapter(mNowAdapter);
			if (mWillAdapter == null) {
				mWillAdapter = new ProgramAdapter(mBaseActivity, mAllProgramModel.getWillList(), mInflater);
			} else {
				mWillAdapter.setProgramItems(mAllProgramModel.getWillList());
				mWillAdapter.notifyDataSetChanged();
			}
			mWillView.setAdapter(mWillAdapter);
		}
	}

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Wraps back to the first ad after the last one. With 3 ads the index goes 0, 1, 2, 0.
			// Each call posts the next switch, so the loop continues every 3000 ms until onDestroy
			// removes it.
			if (mAdsIndex + 1 < mAdsLen) {
				++mAdsIndex;
			} else {
				mAdsIndex = 0;
			}					
			mAdsGallery.setCurrentItem(mAdsIndex,true);
			mHandler.sendEmptyMessageDelayed(MSG_ADS_SWITCH, DURATION_ADS);
		}
	};
		
	private void scrollToLast() {
		// Scrolls down by the channel list's measured height only if the last channel's ctype is
		// non-zero; an empty list causes no scroll.
		List<Channel> channels = mChannelModel.getChannelList();
		int len = channels.size();
		if (len > 0 && channels.get(len-1).getCtype() != 0) {
			mScrollView.scrollTo(0, mChannelListView.getMeasuredHeight());
		}
	}
		
	@Override
	public void notifyHttpFinished(BaseHttpResponse baseHttpResponse) {
		
		super.notifyHttpFinished(baseHttpResponse);
		if (baseHttpResponse instanceof AdsHttpResponse) {
			if (baseHttpResponse.getErrorId() == 0) {
				List<AdsItem> items = ((AdsHttpResponse) baseHttpResponse).getAds().getAdsItems();
				mAdsLen = items.size();
				// With zero ads the layout is not made visible and no timer starts, so the handler
				// never runs with mAdsLen 0.
				if (mAdsLen > 0) {
					RelativeLayout adsLayout = (RelativeLayout)findViewById(R.id.ads_layout);
					adsLayout.setVisibility(View.VISIBLE);
					mAdsLocation.init(mAdsLen, R.drawable.gallery_loc_on, R.drawable.gallery_loc_off);
				    mAdsAdapter = new AdsAdapter(mBaseActivity, items);
					mAdsGallery.setAdapter(mAdsAdapter);	
					// Manual swipes move the indicator and mAdsIndex, so the next automatic switch
					// continues from the swiped page.
					mAdsGallery.setOnPageChangeListener(new OnPageChangeListener() {	
						@Override
						public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
						}
						@Override
						public void onPageSelected(int position) {
							if (mAdsLocation != null) {
								mAdsLocation.showIndex(position);
								mAdsIndex = position;
							}
						}
						@Override
						public void onPageScrollStateChanged(int state) {
						}					            
					});
					mHandler.sendEmptyMessageDelayed(MSG_ADS_SWITCH, DURATION_ADS);
				} 
			} else {
				AndroidViewUtil.showToast(this, baseHttpResponse.getErrorMessage());
			}
		} else if (baseHttpResponse instanceof ChannelHttpResponse) {
			if (baseHttpResponse.getErrorId() == 0) {
				// The program request goes out before the channel list is updated. mIsLoading
				// stays true until the program response arrives.
				mChannelModel = ((ChannelHttpResponse)baseHttpResponse).getChannel();
				getPrograms();
				setChannels();
			} else {
				// A failed channel request ends the chain here, so both flags are reset and the
				// dialog is closed; otherwise every later getChannels call would be ignored.
				mIsLoading = false;						
				mIsRefreshing = false;
				mScrollView.onRefreshComplete();
				dismissProgressDialog();	
				AndroidViewUtil.showToast(this, baseHttpResponse.getErrorMessage());
			}
		} else if (baseHttpResponse instanceof AllProgramHttpResponse) {			
			// The refresh indicator is completed whether the program request succeeded or failed.
			if (mIsRefreshing) {
				mIsRefreshing = false;
			} 
			mScrollView.onRefreshComplete();
			if (baseHttpResponse.getErrorId() == 0) {
				mAllProgramModel = ((AllProgramHttpResponse)baseHttpResponse).getAllProgram();
				setProgram();
				// Jumps down only after a load started by a location change, then clears the flag
				// so ordinary refreshes do not scroll.
				if (mIsUpdateLocation) {
					scrollToLast();
					mIsUpdateLocation = false;
				}
			} else {
				AndroidViewUtil.showToast(this, baseHttpResponse.getErrorMessage());
			}
			// End of the load chain; from here a new getChannels call is accepted.
			mIsLoading = false;
			dismissProgressDialog();
		}
	}

	@Override
	public void notifyLocationUpdated(boolean updated) {
		// A false result changes nothing. A true result reloads the saved ids and loads channels
		// again, showing the updating message.
		if (updated) {
			mIsUpdateLocation = true;
			mProvinceId = SharePreferenceManager.getCurrentProvinceId(mBaseActivity);
			mCityId = SharePreferenceManager.getCurrentCityId(mBaseActivity);
			getChannels(true);
		}
	}

	@Override
	public void onClick(View v) {
		// Tapping the header of the page already shown switches to the other page: iv_view0 on
		// page 0 goes to page 1, and iv_view1 on page 1 goes to page 0. Each switch first sets the
		// 250 ms scroll duration.
		switch (v.getId()) {
		case R.id.iv_view0: 
			mScroller.setmDuration(DURATION);
			if (mCurrentViewID == 0) {
				mProgramListView.setCurrentItem(1, true);
			}
			break;
		case R.id.iv_view1: 			
			mScroller.setmDuration(DURATION);
			if (mCurrentViewID == 1) {
				mProgramListView.setCurrentItem(0, true);
			}
			break;
		default:
		    break;
		}
	}
}
