/*
 * Lists the user's reminders and lets them be cancelled in bulk. onCreate wires four views to one
 * click listener and starts loadReminders. Both the load and the cancel run through
 * BaseHttpAsyncTask and come back in notifyHttpFinished, where mIsLoading and mIsDeleting decide
 * whether a reply belongs to a request this screen has pending. A successful cancel triggers a
 * fresh load, and an empty result switches edit mode off. The adapter calls notifyCheckChanged
 * when a row's check changes, so the select-all box can follow.
 */
package tv.jaltetor.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import tv.jaltetor.R;
import tv.jaltetor.asynctask.BaseHttpAsyncTask;
import tv.jaltetor.data.entity.program.Reminder;
import tv.jaltetor.http.request.program.CancelReminderHttpRequest;
import tv.jaltetor.http.request.program.ReminderRequest;
import tv.jaltetor.http.response.BaseHttpResponse;
import tv.jaltetor.http.response.program.CancelReminderHttpResponse;
import tv.jaltetor.http.response.program.ReminderResponse;
import tv.jaltetor.ui.activity.base.BaseActivity;
import tv.jaltetor.ui.adapter.ReminderAdapter;
import tv.jaltetor.util.AndroidViewUtil;

/**
 * 我的提醒: the signed-in user's reminders, upcoming first. In edit mode rows are checked and the
 * checked ones are cancelled together; the list is then reloaded.
 */
public class ReminderActivity extends BaseActivity implements
		ReminderAdapter.OnNotifyCheckChangedListener {
	private ReminderAdapter mReminderAdapter;
	private boolean mIsEdit;
	/**
	 * True from loadReminders until its reply arrives. A ReminderResponse that arrives while this
	 * is false is ignored.
	 */
	private boolean mIsLoading;
	/**
	 * Set only when the delete dialog is confirmed, and cleared by the cancel reply. While it is
	 * set, showDeleteDialog will not open another dialog.
	 */
	private boolean mIsDeleting;

	private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_back:
				onBackPressed();
				break;
			case R.id.btn_reminder:
				setEdit(!mIsEdit);
				break;
			case R.id.cb_reminder:
				// The select-all box pushes its own new state onto every row. For example, ticking
				// it with 3 of 5 rows checked checks all 5, and unticking it clears all 5.
				boolean check = ((CheckBox) v).isChecked();
				for (Reminder reminder : mReminderAdapter.getReminderList()) {
					reminder.setCheck(check);
				}
				mReminderAdapter.notifyDataSetChanged();
				break;
			case R.id.btn_comfirm:
				showDeleteDialog();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reminder);

		int[] ids = { R.id.btn_back, R.id.btn_reminder, R.id.cb_reminder, R.id.btn_comfirm };
		for (int id : ids) {
			findViewById(id).setOnClickListener(mOnClickListener);
		}
		mReminderAdapter = new ReminderAdapter(this, this);
		ListView lv = (ListView) findViewById(R.id.lv_reminder);
		lv.setAdapter(mReminderAdapter);

		loadReminders();
	}

	@Override
	public void onBackPressed() {
		finish();
		animationLeftToRight();
	}

	@Override
	public void notifyCheckChanged() {
		// Starts true and ANDs each row into it, so an empty list also leaves the select-all box
		// ticked.
		boolean all = true;
		for (Reminder reminder : mReminderAdapter.getReminderList()) {
			all = all && reminder.isCheck();
		}
		((CheckBox) findViewById(R.id.cb_reminder)).setChecked(all);
	}

	@Override
	public void notifyHttpFinished(BaseHttpResponse baseHttpResponse) {
		super.notifyHttpFinished(baseHttpResponse);
		// isService true is MyService's own reminder poll.
		if (baseHttpResponse instanceof ReminderResponse && mIsLoading
				&& !((ReminderResponse) baseHttpResponse).isService()) {
			// Cleared before anything else, so another ReminderResponse that arrives before the
			// next load is dropped.
			mIsLoading = false;
			dismissProgressDialog();
			if (baseHttpResponse.getErrorId() == 0) {
				List<Reminder> list = ((ReminderResponse) baseHttpResponse).getReminderList()
						.getReminderList();
				mReminderAdapter.resetHeaderFlags();
				mReminderAdapter.setReminderList(list);
				findViewById(R.id.tv_no_reminder).setVisibility(
						list.size() == 0 ? View.VISIBLE : View.GONE);
				// With an empty list the edit button becomes INVISIBLE rather than GONE, so it
				// keeps its space in the layout.
				findViewById(R.id.btn_reminder).setVisibility(
						list.size() == 0 ? View.INVISIBLE : View.VISIBLE);
				if (list.size() == 0) {
					// Leaving edit mode hides the bottom confirm bar, so there is nothing left to
					// confirm on an empty list.
					setEdit(false);
				}
			} else {
				AndroidViewUtil.showToast(this, baseHttpResponse.getErrorMessage());
			}
		}
		if (baseHttpResponse instanceof CancelReminderHttpResponse && mIsDeleting) {
			// Cleared first, so only one cancel reply is processed and showDeleteDialog can open
			// again.
			mIsDeleting = false;
			dismissProgressDialog();
			if (baseHttpResponse.getErrorId() == 0) {
				// After a cancel the whole list is reloaded from the server rather than having
				// rows removed locally. The reload shows its own progress dialog in place of the
				// one just dismissed.
				loadReminders();
			} else {
				AndroidViewUtil.showToast(this, baseHttpResponse.getErrorMessage());
			}
		}
	}

	private void loadReminders() {
		// Set before the task starts, so that notifyHttpFinished accepts the reply.
		mIsLoading = true;
		showProgressDialog(getString(R.string.dialog_loading));
		ReminderRequest request = new ReminderRequest(this);
		ReminderResponse response = new ReminderResponse(this, false);
		BaseHttpAsyncTask task = new BaseHttpAsyncTask(this, request, response);
		task.start();
	}

	private void setEdit(boolean isEdit) {
		// The adapter's row mode, the title button text and the bottom bar all follow this one
		// flag. notifyDataSetChanged redraws the rows in the new mode.
		mIsEdit = isEdit;
		mReminderAdapter.setEdit(isEdit);
		mReminderAdapter.notifyDataSetChanged();
		((Button) findViewById(R.id.btn_reminder)).setText(isEdit ? R.string.reminder_complete
				: R.string.reminder_edit);
		findViewById(R.id.ll_bottom).setVisibility(isEdit ? View.VISIBLE : View.GONE);
	}

	private void showDeleteDialog() {
		// Reminders are cancelled by schedule id, as the programme detail screen does.
		final List<String> ids = new ArrayList<String>();
		for (Reminder reminder : mReminderAdapter.getReminderList()) {
			if (reminder.isCheck()) {
				// The ids are gathered before the dialog opens and captured by the listener.
				// Checking or unchecking rows while the dialog is showing does not change what is
				// sent.
				ids.add(String.valueOf(reminder.getProgram().getId()));
			}
		}
		// Nothing is checked, or a cancel is already running: no dialog is shown.
		if (ids.size() == 0 || mIsDeleting) {
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.reminder_delete);
		builder.setPositiveButton(R.string.reminder_comfirm, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The flag is set only on confirm, so dismissing the dialog with the negative
				// button leaves the screen idle.
				mIsDeleting = true;
				showProgressDialog(getString(R.string.dialog_loading));
				CancelReminderHttpRequest request = new CancelReminderHttpRequest(ids);
				// No single programme: a detail screen left open below ignores this reply.
				CancelReminderHttpResponse response = new CancelReminderHttpResponse(mBaseActivity, -1);
				// Inside this anonymous listener, the activity is passed as mBaseActivity because
				// "this" refers to the listener.
				BaseHttpAsyncTask task = new BaseHttpAsyncTask(mBaseActivity, request, response);
				task.start();
			}
		});
		builder.setNegativeButton(R.string.reminder_cancel, null);
		builder.show();
	}
}
