/*
 * Registers a new account from a name and a password typed twice, then hands the credentials to
 * VerificationActivity. registerAccount validates the fields, shows an alert for the first rule
 * that fails, and otherwise sends the request with a progress dialog. notifyHttpFinished acts on
 * the reply only while mIsRegistering is set, which also blocks a second request while one is
 * pending. A successful AccountActivateResponse closes this screen.
 */
package tv.jaltetor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import tv.jaltetor.R;
import tv.jaltetor.asynctask.BaseHttpAsyncTask;
import tv.jaltetor.http.request.user.RegisterReqeust;
import tv.jaltetor.http.response.BaseHttpResponse;
import tv.jaltetor.http.response.user.AccountActivateResponse;
import tv.jaltetor.http.response.user.RegisterResponse;
import tv.jaltetor.ui.activity.base.BaseActivity;
import tv.jaltetor.util.AndroidViewUtil;
import tv.jaltetor.util.StringUtil;

public class RegisterActivity extends BaseActivity {
    
    /**
     * Holds the credentials as they were submitted, so VerificationActivity receives exactly what
     * was sent.
     */
    private String mUsername = "";
    private String mPassword = "";
    
    private boolean mIsRegistering;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        initViews();
    }

    @Override
    public void onBackPressed() {
        finish();
        animationUpToDown();
    }
    
    @Override
    public void notifyHttpFinished(BaseHttpResponse baseHttpResponse) {
        super.notifyHttpFinished(baseHttpResponse);
        if (baseHttpResponse instanceof RegisterResponse) {
            // A registration reply is ignored when no registration is in flight.
            if (!mIsRegistering) {
                return;
            }
            mIsRegistering = false;
            
            dismissProgressDialog();
            if (baseHttpResponse.getErrorId() == 0) {
                // On success the credentials are passed on to verification; this screen stays open
                // until an account activation succeeds.
                Intent intent = new Intent(this, VerificationActivity.class);
                intent.putExtra(VerificationActivity.EXTRA_USERNAME, mUsername);
                intent.putExtra(VerificationActivity.EXTRA_PASSWORD, mPassword);
                startActivity(intent);
                animationDownToUp();
            } else {
                AndroidViewUtil.showToast(this, baseHttpResponse.getErrorMessage());
            }
        }
        
        // A successful activation closes this screen.
        if (baseHttpResponse instanceof AccountActivateResponse) {
            if (baseHttpResponse.getErrorId() == 0) {
                finish();
            }
        }
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.btn_canncel:
                finish();
                animationUpToDown();
                break;
            case R.id.btn_comfirm:
                registerAccount();
                break;
            }
        }
    };
    
    private void initViews() {
        View v = findViewById(R.id.btn_canncel);
        v.setOnClickListener(mOnClickListener);
        
        v = findViewById(R.id.btn_comfirm);
        v.setOnClickListener(mOnClickListener);
    }
    
    private void registerAccount() {
        EditText nameEt = (EditText) findViewById(R.id.et_register_account_name_value);
        // All fields are trimmed, so spaces around the name or passwords are not counted or
        // compared.
        String name = nameEt.getText().toString().trim();
        
        EditText passwordEt = (EditText) findViewById(R.id.et_register_account_password_value);
        String password = passwordEt.getText().toString().trim();
        
        EditText passwordAgainEt = (EditText) findViewById(R.id.et_register_account_password_again_value);
        String passwordAgain = passwordAgainEt.getText().toString().trim();
        
        // Checks run in order and only the first failure is shown: empty fields, then a name that
        // is not exactly 11 characters, then a password under 6, then a mismatch. For example, a
        // 10-character name is rejected before the password is checked.
        if (StringUtil.isEmpty(name) || StringUtil.isEmpty(password)) {
            showAlertDialog(R.string.register_input_empty,
                    R.string.register_dialog_title);
        } else if ((name.length() != 11)) {
            showAlertDialog(R.string.register_input_account_name_error,
                    R.string.register_dialog_title);
        } else if ((password.length() < 6)) {
            showAlertDialog(
                    R.string.register_input_account_password_error,
                    R.string.register_dialog_title);
        } else if (!password.equals(passwordAgain)) {
            showAlertDialog(
                    R.string.register_input_account_password_again_error,
                    R.string.register_dialog_title);
        } else {
            // Taps on confirm while a request is pending do nothing.
            if (!mIsRegistering) {
                mIsRegistering = true;
                mUsername = name;
                mPassword = password;
                
                showProgressDialog(getResources().getString(
                        R.string.dialog_loading));
                RegisterReqeust baseHttpRequest = new RegisterReqeust(name,
                        password);
                RegisterResponse baseHttpResponse = new RegisterResponse(this);
                BaseHttpAsyncTask task = new BaseHttpAsyncTask(this,
                        baseHttpRequest, baseHttpResponse);
                task.start();
            }
        }
    }
}
