/*
 * Activates an account after registration: the user types the code sent for the username passed in
 * the intent, and confirm sends an AccountActivateRequest guarded by mIsAccountActiving. A Handler
 * countdown starting at 60 updates the resend button once a second. When it runs out, resend
 * restarts the countdown and sends the stored username and password again as a RegisterReqeust. On
 * a successful activation the returned user's token is saved to preferences, that user becomes the
 * global account, and UploadUserInfoActivity replaces this screen. The countdown state is the time
 * field plus message 1, both shared by the handler, the resend branch, onCreate and onDestroy.
 */
package tv.jaltetor.ui.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import tv.jaltetor.R;
import tv.jaltetor.asynctask.BaseHttpAsyncTask;
import tv.jaltetor.http.request.user.AccountActivateRequest;
import tv.jaltetor.http.request.user.RegisterReqeust;
import tv.jaltetor.http.response.BaseHttpResponse;
import tv.jaltetor.http.response.user.AccountActivateResponse;
import tv.jaltetor.http.response.user.RegisterResponse;
import tv.jaltetor.manager.GlobalManager;
import tv.jaltetor.manager.SharePreferenceManager;
import tv.jaltetor.ui.activity.base.BaseActivity;
import tv.jaltetor.util.AndroidViewUtil;
import tv.jaltetor.util.StringUtil;

public class VerificationActivity extends BaseActivity {

    /**
     * Intent extra keys that the caller fills. The username appears in the prompt and in the
     * activation request, and both values are needed to resend. A missing extra leaves the
     * matching field null.
     */
    public static final String EXTRA_USERNAME = "username";
    public static final String EXTRA_PASSWORD = "password";

    private boolean mIsAccountActiving;
    private String mUsername;
    private String mPassword;

    /**
     * Seconds left before resend is allowed. Each handler tick decrements it, and 0 ends the
     * countdown.
     */
    private int time = 60;

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(final View v) {
            switch (v.getId()) {
                case R.id.btn_comfirm:
                    EditText etVerification = (EditText) VerificationActivity.this.findViewById(R.id.et_verification);
                    String verification = etVerification.getText().toString().trim();
                    if (StringUtil.isEmpty(verification)) {
                        VerificationActivity.this.showAlertDialog(R.string.verfication_empty, R.string.verfication_dialog_title);

                    } else {

                        if (!VerificationActivity.this.mIsAccountActiving) {
                            VerificationActivity.this.mIsAccountActiving = true;
                            VerificationActivity.this.showProgressDialog(VerificationActivity.this.getResources().getString(R.string.dialog_loading));
                            // Activation uses the username from the intent, not a value entered on
                            // this screen.
                            AccountActivateRequest accountActivateRequest = new AccountActivateRequest(VerificationActivity.this.mUsername, verification);
                            AccountActivateResponse accountActivateResponse = new AccountActivateResponse(VerificationActivity.this.mBaseActivity);
                            BaseHttpAsyncTask task = new BaseHttpAsyncTask(VerificationActivity.this.mBaseActivity, accountActivateRequest, accountActivateResponse);
                            task.start();
                        }

                    }

                    break;
                case R.id.btn_canncel:
                    VerificationActivity.this.finish();
                    animationUpToDown();
                    break;
                case R.id.btn_send_again:
                    // Allowed once the countdown has reached 0. Its last tick may still be queued,
                    // so it is dropped first: a second chain would make it tick twice as fast.
                    if (VerificationActivity.this.time <= 0) {
                        VerificationActivity.this.time = 60;
                        VerificationActivity.this.mHandler.removeMessages(1);
                        VerificationActivity.this.mHandler.sendEmptyMessage(1);
                        // The resend is sent without a progress dialog or an in-flight flag. Only
                        // the base class sees its RegisterResponse, so the restarted countdown is
                        // the only feedback on screen.
                        RegisterReqeust baseHttpRequest = new RegisterReqeust(VerificationActivity.this.mUsername, VerificationActivity.this.mPassword);
                        RegisterResponse baseHttpResponse = new RegisterResponse(VerificationActivity.this.mBaseActivity);
                        BaseHttpAsyncTask task = new BaseHttpAsyncTask(VerificationActivity.this.mBaseActivity, baseHttpRequest, baseHttpResponse);
                        task.start();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Each message runs one tick, and message 1 is the only kind sent. Trace: onCreate sends one
     * at time 60, the tick shows 59 and posts the next one a second later, and so on until a tick
     * shows 0. The following tick sees time 0, shows the normal text and posts nothing, which ends
     * the chain after about 60 seconds.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(final Message msg) {
            Button btn = (Button) VerificationActivity.this.findViewById(R.id.btn_send_again);
            String text;
            if (VerificationActivity.this.time == 0) {
                text = VerificationActivity.this.getString(R.string.verfication_send_again_normal);
                btn.setText(text);
            } else {
                Resources resources = VerificationActivity.this.getResources();
                // Pre-decrement, so the number shown is the value after this tick: at 60 the
                // button first shows 59.
                text = resources.getString(R.string.verfication_send_again, String.valueOf(--VerificationActivity.this.time));
                btn.setText(text);
                VerificationActivity.this.mHandler.sendEmptyMessageDelayed(1, 1000);
            }
        }

    };

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_verification);
        this.mUsername = this.getIntent().getStringExtra(EXTRA_USERNAME);
        this.mPassword = this.getIntent().getStringExtra(EXTRA_PASSWORD);
        this.initViews();
        // Starts the countdown at once, so resend stays blocked for roughly the first minute on
        // this screen.
        this.mHandler.sendEmptyMessage(1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any queued tick so it cannot run against this activity's views after it is
        // destroyed.
        this.mHandler.removeMessages(1);
    }

    @Override
    public void onBackPressed() {

        this.finish();
        animationUpToDown();
    }

    // Keys the views leave unhandled get the default handling, so Back reaches onBackPressed.
    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void notifyHttpFinished(final BaseHttpResponse baseHttpResponse) {
        super.notifyHttpFinished(baseHttpResponse);
        if (baseHttpResponse instanceof AccountActivateResponse) {
            this.dismissProgressDialog();
            this.mIsAccountActiving = false;
            if (baseHttpResponse.getErrorId() == 0) {
                AccountActivateResponse response = (AccountActivateResponse) baseHttpResponse;
                // The token and account are stored before the next screen starts. That screen
                // later writes the new display name onto this same global account.
                SharePreferenceManager.setUserToken(this, response.getUser().getToken());
                GlobalManager globalManager = GlobalManager.getInstance();
                globalManager.setAccount(response.getUser());
                Intent intent = new Intent(this, UploadUserInfoActivity.class);
                this.startActivity(intent);
                // Finishing here keeps the verification screen from staying on the back stack
                // under the next screen.
                this.finish();
            } else {
                AndroidViewUtil.showToast(this, baseHttpResponse.getErrorMessage());
            }
        }
    }

    private void initViews() {
        TextView tvPrompt = (TextView) this.findViewById(R.id.tv_verification_prompt);
        // The username fills the placeholder in the prompt string, so the user sees which account
        // the code belongs to.
        String prompt = this.getResources().getString(R.string.verfication_prompt, this.mUsername);
        tvPrompt.setText(prompt);
        View v;
        v = this.findViewById(R.id.btn_canncel);
        v.setOnClickListener(this.mOnClickListener);
        v = this.findViewById(R.id.btn_comfirm);
        v.setOnClickListener(this.mOnClickListener);
        v = this.findViewById(R.id.btn_send_again);
        v.setOnClickListener(this.mOnClickListener);
    }
}
