/*
 * Pages through a user's watched-programme list. loadSchedule asks for page mPage + 1 with
 * PER_PAGE items, and each successful reply appends to mItems and advances mPage. The scroll
 * listener calls loadSchedule whenever the last row is on screen. mIsLoading and mHasMore gate
 * that call, so only one request runs at a time and paging stops after a short page.
 */
package tv.jaltetor.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tv.jaltetor.R;
import tv.jaltetor.asynctask.BaseHttpAsyncTask;
import tv.jaltetor.data.entity.user.item.UserScheduleItem;
import tv.jaltetor.http.request.user.UserScheduleRequest;
import tv.jaltetor.http.response.BaseHttpResponse;
import tv.jaltetor.http.response.user.UserScheduleResponse;
import tv.jaltetor.ui.activity.base.BaseActivity;
import tv.jaltetor.ui.adapter.ScheduleAdapter;
import tv.jaltetor.util.AndroidViewUtil;

/**
 * 电视: the programmes a user has watched, newest first, page by page as the list is scrolled to
 * its end.
 */
public class ScheduleActivity extends BaseActivity {
	public static final String EXTRA_USER_ID = "extra_user_id";
	public static final String EXTRA_USER_NAME = "extra_user_name";
	private static final int PER_PAGE = 20;

	private long mUserId;
	private int mPage;
	private boolean mIsLoading;
	private boolean mHasMore = true;
	private final List<UserScheduleItem> mItems = new ArrayList<UserScheduleItem>();
	private ScheduleAdapter mScheduleAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_schedule);

		// The id defaults to -1 when no extra is passed. That value is then used both in the
		// request and in matching the reply.
		mUserId = getIntent().getLongExtra(EXTRA_USER_ID, -1);
		TextView tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText(getIntent().getStringExtra(EXTRA_USER_NAME) + getString(R.string.personal_tv));
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mScheduleAdapter = new ScheduleAdapter(this);
		ListView lv = (ListView) findViewById(R.id.lv_detail);
		lv.setAdapter(mScheduleAdapter);
		lv.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				// Triggers when the last row is visible. For example, with 20 rows, first visible
				// 12 and 8 visible, 12 + 8 >= 20. The totalItemCount > 0 test keeps an empty list
				// from firing; onCreate loads the first page itself.
				if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
					loadSchedule();
				}
			}
		});

		loadSchedule();
	}

	@Override
	public void notifyHttpFinished(BaseHttpResponse baseHttpResponse) {
		super.notifyHttpFinished(baseHttpResponse);
		if (baseHttpResponse instanceof UserScheduleResponse
				&& ((UserScheduleResponse) baseHttpResponse).getUserId() == mUserId && mIsLoading) {
			mIsLoading = false;
			dismissProgressDialog();
			if (baseHttpResponse.getErrorId() == 0) {
				List<UserScheduleItem> items = ((UserScheduleResponse) baseHttpResponse)
						.getUserSchedule().getUserScheduleItems();
				// mPage counts pages received, so a failed request does not advance it and the
				// next scroll asks for the same page again.
				mPage++;
				// With PER_PAGE 20, a reply of 7 items sets mHasMore to false and requests stop.
				// Exactly 20 keeps it true, so a list whose length is a multiple of 20 ends with
				// one request that returns 0 items.
				mHasMore = items.size() >= PER_PAGE;
				mItems.addAll(items);
				// The whole accumulated list is passed each time, not just the new page.
				mScheduleAdapter.setItems(mItems);
			} else {
				AndroidViewUtil.showToast(this, baseHttpResponse.getErrorMessage());
			}
		}
	}

	private void loadSchedule() {
		// This guard keeps the burst of scroll events during a load from stacking up requests, and
		// stops requesting once a short page has been seen.
		if (mIsLoading || !mHasMore) {
			return;
		}
		mIsLoading = true;
		showProgressDialog(getString(R.string.dialog_loading));
		// Pages are 1-based, so the first call requests page 1.
		UserScheduleRequest request = new UserScheduleRequest(mUserId, mPage + 1, PER_PAGE);
		UserScheduleResponse response = new UserScheduleResponse(this, mUserId);
		BaseHttpAsyncTask task = new BaseHttpAsyncTask(this, request, response);
		task.start();
	}
}
