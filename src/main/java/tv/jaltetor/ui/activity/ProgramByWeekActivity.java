/*
 * Shows one channel's program guide for a week: a list of weekday labels and a list of programs
 * for the selected day. init reads the channel from the intent, builds the labels with today's
 * entry relabelled, and calls refreshWeekAdapter. That method highlights the chosen day and starts
 * an async HTTP request for that day's programs. The reply arrives in notifyHttpFinished, which
 * fills the program list and, for today only, scrolls to the program on air. The week adapter
 * reports taps through mHandler, and the scroll listener keeps mListPos so rebuilding the week
 * list does not jump back.
 */
package tv.jaltetor.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import tv.jaltetor.R;
import tv.jaltetor.asynctask.BaseHttpAsyncTask;
import tv.jaltetor.data.entity.program.Channel;
import tv.jaltetor.data.entity.program.ProgramByChannelModel;
import tv.jaltetor.data.entity.program.item.ProgramItem;
import tv.jaltetor.http.request.program.ProgramByChannelHttpRequest;
import tv.jaltetor.http.response.BaseHttpResponse;
import tv.jaltetor.http.response.program.ProgramByChannelHttpResponse;
import tv.jaltetor.ui.activity.base.BaseActivity;
import tv.jaltetor.ui.adapter.DayProgramAdapter;
import tv.jaltetor.ui.adapter.WeekAdapter;
import tv.jaltetor.util.AndroidViewUtil;
import tv.jaltetor.util.TimeHelper;

public class ProgramByWeekActivity extends BaseActivity {

    /**
     * Intent extra key under which the caller must put a Channel; init casts the extra to Channel
     * without further checks.
     */
    public static final String WEEK_PROGRAM = "week_program";
    
    // Calendar day of week for each position of the week list, Monday first
    private final int[] mCalendars = {
            Calendar.MONDAY, 
            Calendar.TUESDAY, 
            Calendar.WEDNESDAY, 
            Calendar.THURSDAY, 
            Calendar.FRIDAY, 
            Calendar.SATURDAY, 
            Calendar.SUNDAY
    };

    private ListView mWeekListView;
    private ListView mDayProgramListView;
    
    private List<String> mWeekStrs = null;
    private WeekAdapter mWeekAdapter;
    private DayProgramAdapter mDayProgramAdapter;
    /**
     * Stays 0 when the intent carries no channel, and is still sent with every program request.
     */
    private long mChannelId;
    
    private Handler mHandler;
    // selected day in the week list
    private int mPos;
    // first visible position of the week list
    private int mListPos;
    /**
     * Index of today in the week list, fixed in init; refreshProgramAdapter compares mPos with it
     * to decide whether to scroll to the program on air.
     */
    private int mTodayPos;
    
    private LayoutInflater mInflater;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_week_program);
        
        mInflater = LayoutInflater.from(this);
        
        init();
    }

    private void init() {
        Button backBtn = (Button) findViewById(R.id.back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                animationLeftToRight();
            }
        });

        // The extra may be absent, in which case the title stays empty and mChannelId keeps its
        // default.
        Channel channelItem = (Channel) getIntent().getExtras().get(
                WEEK_PROGRAM);
        String channelName = "";
        if (null != channelItem) {
            mChannelId = channelItem.getId();
            channelName = channelItem.getName();
        }
        TextView titleTextView = (TextView) findViewById(R.id.title_text);
        titleTextView.setText(channelName);

        // Label order must match mCalendars, because the same index picks both the label and the
        // weekday used for the request.
        mWeekStrs = new ArrayList<String>();
        mWeekStrs.add(getResources().getString(R.string.monday));
        mWeekStrs.add(getResources().getString(R.string.tuesday));
        mWeekStrs.add(getResources().getString(R.string.wednesday));
        mWeekStrs.add(getResources().getString(R.string.thursday));
        mWeekStrs.add(getResources().getString(R.string.friday));
        mWeekStrs.add(getResources().getString(R.string.saturday));
        mWeekStrs.add(getResources().getString(R.string.sunday));
        
        mWeekListView = (ListView) findViewById(R.id.week_listview);
        mWeekListView.setOnScrollListener(mScrollListener);
        
        mDayProgramListView = (ListView) findViewById(R.id.day_program_listview);

        // the week adapter posts the tapped position as msg.obj
        mHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                // Only a tap on a different day reloads; tapping the day already selected sends no
                // new request.
                Integer pos = (Integer) msg.obj;
                if (mPos != pos) {
                    mPos = pos;
                    refreshWeekAdapter(mPos);
                }
            };
        };

        // The value from getCurrentWeek is treated as 1-based with Monday as 1, so subtracting 1
        // gives the Monday-first index; for example, 3 becomes index 2, Wednesday.
        mPos = TimeHelper.getCurrentWeek() - 1;
        mTodayPos = mPos;
        
        // label the current day as "today"
        mWeekStrs.remove(mPos);
        mWeekStrs.add(mPos, getResources().getString(R.string.today));

        // The week list first opens scrolled so that today is the first visible row.
        mListPos = mPos;
        
        refreshWeekAdapter(mPos);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            animationLeftToRight();
        }
        return true;
    }

    /**
     * Creates the adapter once and afterwards only moves its highlight. setAdapter resets the
     * scroll, so setSelection(mListPos) restores the position that the scroll listener saved. It
     * then requests programs for the weekday at pos.
     */
    private void refreshWeekAdapter(int pos) {
        if (null == mWeekAdapter) {
            mWeekAdapter = new WeekAdapter(mWeekStrs, pos, mInflater,
                    mHandler);
        } else {
            mWeekAdapter.setPos(pos);
            mWeekAdapter.notifyDataSetChanged();
        }

        mWeekListView.setAdapter(mWeekAdapter);
        mWeekListView.setSelection(mListPos);

        // Passes the Calendar weekday constant for pos to TimeHelper to get the date string that
        // the request sends.
        String date = TimeHelper.getCurrentTime(mCalendars[pos]);
        getProgramByChannel(mChannelId, date);
    }

    private void refreshProgramAdapter(List<ProgramItem> programItems) {
        if (null == mDayProgramAdapter) {
            mDayProgramAdapter = new DayProgramAdapter(this, mInflater,
                    programItems);
        } else {
            mDayProgramAdapter.setProgramItems(programItems);
            mDayProgramAdapter.notifyDataSetChanged();
        }
        mDayProgramListView.setAdapter(mDayProgramAdapter);

        // for today, scroll to the program currently on air
        if (mPos == mTodayPos) {
            int size = programItems.size();
            // Selects the first program whose show and end times contain the present moment; if
            // none does, the list stays at its top.
            for (int i = 0; i < size; i++) {
                if (TimeHelper.isCurrentTime(
                        programItems.get(i).getShowTime(), programItems.get(i)
                                .getEndTime())) {
                    mDayProgramListView.setSelection(i);
                    break;
                }
            }
        }
    }

    private void getProgramByChannel(long channelId, String date) {
        // The dialog is dismissed in notifyHttpFinished on both success and error.
        showProgressDialog(getResources().getString(R.string.dialog_loading));

        ProgramByChannelHttpRequest programByChannelHttpRequest = new ProgramByChannelHttpRequest(
                channelId, date);
        ProgramByChannelHttpResponse programByChannelHttpResponse = new ProgramByChannelHttpResponse(
                mBaseActivity);
        // The response is bound to this activity, so the result comes back through
        // notifyHttpFinished.
        BaseHttpAsyncTask task = new BaseHttpAsyncTask(mBaseActivity,
                programByChannelHttpRequest, programByChannelHttpResponse);
        task.start();
    }
    
    @Override
    public void notifyHttpFinished(BaseHttpResponse baseHttpResponse) {
        super.notifyHttpFinished(baseHttpResponse);
        
        // Other response types are left to the base class.
        if (baseHttpResponse instanceof ProgramByChannelHttpResponse) {
            if (0 == baseHttpResponse.getErrorId()) {
                ProgramByChannelModel result = ((ProgramByChannelHttpResponse) baseHttpResponse)
                        .getProgramByChannel();
                // Uses mPos as it is when the reply arrives, so the scroll-to-now step follows the
                // day selected at that time.
                refreshProgramAdapter(result.getProgramList());
            } else {
                AndroidViewUtil.showToast(this, baseHttpResponse.getErrorMessage());
            }

            dismissProgressDialog();
        }
    }
    
    private final AbsListView.OnScrollListener mScrollListener = new AbsListView.OnScrollListener() {
        
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollState == SCROLL_STATE_IDLE) {
                // Saved only when scrolling stops, so the next refreshWeekAdapter keeps the user's
                // position instead of jumping back to today.
                mListPos = mWeekListView.getFirstVisiblePosition();                
            } 
        }
        
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                int visibleItemCount, int totalItemCount) {
        }
    };

}
