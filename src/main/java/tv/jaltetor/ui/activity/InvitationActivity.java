/*
 * Lists the user's invitations below a header view, loading them on create behind a progress
 * dialog. The adapter reports accept taps back to acceptInvitation. Responses arrive in
 * notifyHttpFinished: a successful load clears the new-invitation preference and fills the
 * adapter, and a successful accept or send starts a reload. mIsAcceptInvitaionRunning holds off
 * further accepts until the current one gets a response.
 */
package tv.jaltetor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import tv.jaltetor.R;
import tv.jaltetor.asynctask.BaseHttpAsyncTask;
import tv.jaltetor.data.entity.invitation.InvitationList;
import tv.jaltetor.http.request.invitation.AcceptInvitationRequest;
import tv.jaltetor.http.request.invitation.InvitationsRequest;
import tv.jaltetor.http.response.BaseHttpResponse;
import tv.jaltetor.http.response.invitation.AcceptInvitationResponse;
import tv.jaltetor.http.response.invitation.InvitationsResponse;
import tv.jaltetor.http.response.invitation.SendInvitationResponse;
import tv.jaltetor.manager.SharePreferenceManager;
import tv.jaltetor.ui.activity.base.BaseActivity;
import tv.jaltetor.ui.adapter.InvitationAdapter;
import tv.jaltetor.util.AndroidSystemStatus;
import tv.jaltetor.util.AndroidViewUtil;

public class InvitationActivity extends BaseActivity {

	private ListView mLvInvitation;
	private InvitationAdapter mInvitationAdapter;
	private InvitationList mInvitationList;

	/**
	 * Set when an accept request starts and cleared when its response arrives, success or failure.
	 */
	private boolean mIsAcceptInvitaionRunning;

	private final InvitationAdapter.OnNotifyAcceptInvitationListener mOnNotifyAcceptInvitationListener = new InvitationAdapter.OnNotifyAcceptInvitationListener() {

		@Override
		public void notifyAcceptInvitation(long id) {
			acceptInvitation(id);
		}
	};

	private final View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_invitation:
				Intent intent = new Intent(mBaseActivity,
						InvitationDetailActivity.class);
				startActivity(intent);
				break;
			case R.id.btn_back:
				back();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invitation);

		initViews();

		showProgressDialog(getString(R.string.dialog_loading));
		loadInvitations();
	}

	@Override
	public void notifyHttpFinished(BaseHttpResponse baseHttpResponse) {
		super.notifyHttpFinished(baseHttpResponse);
		if (baseHttpResponse instanceof InvitationsResponse) {
			// Dismissed on both success and failure; the accept path keeps the dialog up through
			// its reload, so this also closes it.
			dismissProgressDialog();
			if (baseHttpResponse.getErrorId() == 0) {
				// 清除新邀约的通知标记
				SharePreferenceManager.setNotificationInvitation(this, false);

				InvitationsResponse response = (InvitationsResponse) baseHttpResponse;
				mInvitationList = response.getInvitationList();
				mInvitationAdapter.setInvitationList(mInvitationList);
				View v = findViewById(R.id.iv_notice);
				// The notice is hidden only when invitations exist; an empty result leaves it as
				// it was.
				if (mInvitationList.getInvitationList().size() > 0) {
					v.setVisibility(View.GONE);
				}
			} else {
				AndroidViewUtil.showToast(this,
						baseHttpResponse.getErrorMessage());
			}
		}
		if (baseHttpResponse instanceof AcceptInvitationResponse) {
			// Cleared before the error check so that a failed accept can be retried.
			mIsAcceptInvitaionRunning = false;
			if (baseHttpResponse.getErrorId() == 0) {
				// The progress dialog stays open until this reload's response dismisses it.
				loadInvitations();
			} else {
				dismissProgressDialog();
				AndroidViewUtil.showToast(this,
						baseHttpResponse.getErrorMessage());
			}
		}
		if (baseHttpResponse instanceof SendInvitationResponse) {
			if (baseHttpResponse.getErrorId() == 0) {
				loadInvitations();
			}
		}
	}

	@Override
	public void onBackPressed() {
		back();
	}

	private void back() {
		// HomeActivity is started on the ACCOUNT tab only when isActivityRunning returns false;
		// finish runs in both cases.
		if (!AndroidSystemStatus.isActivityRunning(this)) {
			Intent intent = new Intent();
			intent.setClass(this, HomeActivity.class);
			intent.putExtra(HomeActivity.EXTRA_CURRENT_TAB, HomeActivity.ACCOUNT);
			startActivity(intent);
		}
		finish();
	}
	
	private void initViews() {
		View v = findViewById(R.id.btn_invitation);
		v.setOnClickListener(mOnClickListener);
		v = findViewById(R.id.btn_back);
		v.setOnClickListener(mOnClickListener);
		mLvInvitation = (ListView) findViewById(R.id.lv_invitation);
		v = mLayoutInflater.inflate(R.layout.invitation_top, null);
		// The header takes list position 0, ahead of the adapter's rows.
		mLvInvitation.addHeaderView(v);

		mInvitationAdapter = new InvitationAdapter(this,
				mOnNotifyAcceptInvitationListener);

		mLvInvitation.setAdapter(mInvitationAdapter);
	}

	private void loadInvitations() {
		InvitationsRequest request = new InvitationsRequest();
		InvitationsResponse response = new InvitationsResponse(this);
		BaseHttpAsyncTask task = new BaseHttpAsyncTask(this, request, response);
		task.start();
	}

	/**
	 * Taps that arrive while an accept is in flight are ignored.
	 */
	private void acceptInvitation(long id) {
		if (!mIsAcceptInvitaionRunning) {
			mIsAcceptInvitaionRunning = true;
			showProgressDialog(getString(R.string.dialog_loading));
			AcceptInvitationRequest request = new AcceptInvitationRequest(id);
			AcceptInvitationResponse response = new AcceptInvitationResponse(this);
			BaseHttpAsyncTask task = new BaseHttpAsyncTask(this, request,
					response);
			task.start();
		}
	}
}
