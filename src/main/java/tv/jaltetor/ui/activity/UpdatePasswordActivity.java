/*
 * Lets the user change their password: the three fields are read on save and checked locally, and
 * only then sent as an UpdatePasswordRequest through a BaseHttpAsyncTask. notifyHttpFinished picks
 * out the UpdatePasswordResponse, closes the progress dialog and clears the in-flight flag. It
 * then either leaves the screen or shows the server's error message. The back key, the back button
 * and a successful save all exit the same way, with finish followed by animationLeftToRight.
 */
package tv.jaltetor.ui.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import tv.jaltetor.R;
import tv.jaltetor.asynctask.BaseHttpAsyncTask;
import tv.jaltetor.http.request.user.UpdatePasswordRequest;
import tv.jaltetor.http.response.BaseHttpResponse;
import tv.jaltetor.http.response.user.UpdatePasswordResponse;
import tv.jaltetor.ui.activity.base.BaseActivity;
import tv.jaltetor.util.AndroidViewUtil;
import tv.jaltetor.util.StringUtil;

public class UpdatePasswordActivity extends BaseActivity {

    /**
     * Set when save starts a request and cleared when its UpdatePasswordResponse arrives. While it
     * is set, further taps on save still pass the field checks but send nothing, so only one
     * password request is in flight at a time.
     */
    private boolean mUpdatePasswording;

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(final View v) {
            switch (v.getId()) {
                case R.id.btn_back:
                    finish();
                    animationLeftToRight();
                    break;
                case R.id.btn_save:
                    save();
                    break;
                default:
                    break;
            }

        }
    };

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.activity_update_password);
        this.initViews();
    }

    @Override
    public void onBackPressed() {
        this.finish();
        animationLeftToRight();
    }

    @Override
    public void notifyHttpFinished(final BaseHttpResponse baseHttpResponse) {
        super.notifyHttpFinished(baseHttpResponse);

        // Other response types go only to the base class, so the flag and the progress dialog are
        // tied to the password response alone.
        if (baseHttpResponse instanceof UpdatePasswordResponse) {
            dismissProgressDialog();
            this.mUpdatePasswording = false;

            // An error id of 0 counts as success. Any other value keeps the screen open with the
            // fields as typed, so the user can correct them and save again.
            if (baseHttpResponse.getErrorId() == 0) {
                this.finish();
                animationLeftToRight();
            } else {
                AndroidViewUtil.showToast(this, baseHttpResponse.getErrorMessage());
            }

        }
    }

    private void initViews() {
        View v;
        v = this.findViewById(R.id.btn_back);
        v.setOnClickListener(this.mOnClickListener);
        v = this.findViewById(R.id.btn_save);
        v.setOnClickListener(this.mOnClickListener);
    }

    private void save() {

        EditText etOld = (EditText) this.findViewById(R.id.et_password_old);
        final String oldPassword = etOld.getText().toString().trim();

        EditText etNew = (EditText) this.findViewById(R.id.et_password_new);
        final String newPassword = etNew.getText().toString().trim();

        EditText etConfirm = (EditText) this.findViewById(R.id.et_password_comfirm);
        String comfirmPassword = etConfirm.getText().toString().trim();

        // The checks run in order: empty fields first, then a mismatch, then the in-flight flag.
        // Values are trimmed beforehand, so a field holding only spaces counts as empty, and "abc
        // " matches "abc".
        if (StringUtil.isEmpty(oldPassword) || StringUtil.isEmpty(newPassword) || StringUtil.isEmpty(comfirmPassword)) {
            AndroidViewUtil.showToast(this, R.string.update_password_empty_prompt);
        } else if (!newPassword.equals(comfirmPassword)) {
            this.showDialog();
        } else if (!this.mUpdatePasswording) {
            this.mUpdatePasswording = true;
            this.showProgressDialog(this.getString(R.string.dialog_loading));
            UpdatePasswordRequest request = new UpdatePasswordRequest(oldPassword, newPassword);
            UpdatePasswordResponse response = new UpdatePasswordResponse(this);
            BaseHttpAsyncTask task = new BaseHttpAsyncTask(this, request, response);
            task.start();
        }

    }

    /**
     * The single button has a null listener, so it only closes the dialog. The typed fields are
     * left untouched for another try.
     */
    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.dialog_title);
        builder.setMessage(R.string.update_password_different);
        builder.setPositiveButton(R.string.dialog_comfirm, null);
        builder.show();
    }

}
