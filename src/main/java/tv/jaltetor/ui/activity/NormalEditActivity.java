/*
 * Lets the user edit one account field, chosen by an int extra: real name, display name,
 * signature, mobile or email. onCreate reads the type and wires the back and save buttons. It then
 * runs initEditText, refreshTitle and refreshContent in that order, because the last two use the
 * EditText picked by the first. On save, the input is checked and save() starts a
 * BaseHttpAsyncTask. The typed value is kept in shared fields so that notifyHttpFinished can copy
 * it into the GlobalManager account on success, or show the server's error message otherwise.
 */
package tv.jaltetor.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tv.jaltetor.R;
import tv.jaltetor.asynctask.BaseHttpAsyncTask;
import tv.jaltetor.http.request.user.UpdateDisplayNameRequest;
import tv.jaltetor.http.request.user.UpdateEmailRequest;
import tv.jaltetor.http.request.user.UpdateMobileRequest;
import tv.jaltetor.http.request.user.UpdateRealNameRequest;
import tv.jaltetor.http.request.user.UpdateSignatureRequest;
import tv.jaltetor.http.response.BaseHttpResponse;
import tv.jaltetor.http.response.user.UpdateDisplayNameResponse;
import tv.jaltetor.http.response.user.UpdateEmailResponse;
import tv.jaltetor.http.response.user.UpdateMobileResponse;
import tv.jaltetor.http.response.user.UpdateRealNameResponse;
import tv.jaltetor.http.response.user.UpdateSignatureResponse;
import tv.jaltetor.manager.GlobalManager;
import tv.jaltetor.ui.activity.base.BaseActivity;
import tv.jaltetor.util.AndroidViewUtil;
import tv.jaltetor.util.NormalFilter;
import tv.jaltetor.util.StringUtil;

public class NormalEditActivity extends BaseActivity {

    /**
     * Intent extra key holding one of the TYPE_ constants; when it is absent, onCreate falls back
     * to TYPE_REAL_NAME.
     */
    public static final String EXTRA_TYPE = "extra_type";
    public static final int TYPE_REAL_NAME = 1;
    public static final int TYPE_DISPLAY_NAME = 2;
    public static final int TYPE_SIGNATURE = 3;
    public static final int TYPE_MOBILE = 4;
    public static final int TYPE_EMAIL = 5;

    /**
     * The input view for the current type, set once by initEditText and then read by
     * refreshContent, the signature watcher, the save click and save().
     */
    private EditText et;

    private int mType;
    /**
     * True from the moment save() starts a request until notifyHttpFinished sees any of the five
     * update responses; while set, further save taps send nothing.
     */
    private boolean mIsHttpRunning;
    /**
     * The trimmed text that was sent, stored so the success branch writes exactly that value to
     * the account rather than whatever is in the field when the response arrives.
     */
    private String mValue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_normal_edit);

        mType = getIntent().getIntExtra(EXTRA_TYPE,
                NormalEditActivity.TYPE_REAL_NAME);

        View v = findViewById(R.id.btn_back);
        v.setOnClickListener(mOnClickListener);
        v = findViewById(R.id.btn_save);
        v.setOnClickListener(mOnClickListener);
        // initEditText must run first: refreshTitle and refreshContent both rely on et, and the
        // signature watcher has to be attached before refreshContent appends the stored text.
        initEditText();
        refreshTitle();
        refreshContent();
    }

    /**
     * Real name, display name and signature all share et_normal, while mobile and email each have
     * their own view; whichever view is picked is made visible and given focus.
     */
    private void initEditText() {
        switch (mType) {
        case TYPE_REAL_NAME:
        case TYPE_DISPLAY_NAME:
            et = (EditText) findViewById(R.id.et_normal);
            break;
        case TYPE_SIGNATURE:
            et = (EditText) findViewById(R.id.et_normal);
            // Signature only: after every edit, the remaining-character prompt is recomputed from
            // the full, untrimmed text length.
            et.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start,
                        int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                        int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // For example, 12 characters give freshPrompt(12), which shows 30 - 12 = 18.
                    freshPrompt(et.getText().toString().length());
                }
            });
            break;
        case TYPE_MOBILE:
            et = (EditText) findViewById(R.id.et_phone);
            break;

        case TYPE_EMAIL:
            et = (EditText) findViewById(R.id.et_email);
            break;
        }
        et.setVisibility(View.VISIBLE);
        et.requestFocus();
    }

    /**
     * The system back key does the same as the on-screen back button: finish, then the
     * left-to-right transition.
     */
    @Override
    public void onBackPressed() {
        finish();
        animationLeftToRight();
    }

    private final View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.btn_back:
                finish();
                animationLeftToRight();
                break;

            case R.id.btn_save:
                String str=et.getText().toString();
                // email and mobile are only saved when the input is well-formed
                if (mType==TYPE_EMAIL) {
                    if(isEmail(str))
                      save();
                }else if(mType==TYPE_MOBILE){
                    if(isCellphone(str))
                      save();                
                }else{
                    save();
                }
                break;

            default:
                break;
            }
        }
    };
    
    /**
     * Each update response type has its own branch, and every branch first dismisses the dialog
     * and clears mIsHttpRunning, whether the call succeeded or not. An errorId of 0 means success.
     */
    @Override
    public void notifyHttpFinished(BaseHttpResponse baseHttpResponse) {
        super.notifyHttpFinished(baseHttpResponse);
        if (baseHttpResponse instanceof UpdateDisplayNameResponse) {
            dismissProgressDialog();
            mIsHttpRunning = false;
            if (baseHttpResponse.getErrorId() == 0) {

                GlobalManager.getInstance().getAccount()
                        .setDisplayName(mValue);
                finish();
                animationLeftToRight();
            } else {
                AndroidViewUtil.showToast(NormalEditActivity.this,
                        baseHttpResponse.getErrorMessage());
            }
        }
        if (baseHttpResponse instanceof UpdateRealNameResponse) {
            dismissProgressDialog();
            mIsHttpRunning = false;
            if (baseHttpResponse.getErrorId() == 0) {

                GlobalManager.getInstance().getAccount().setRealName(mValue);
                finish();
                animationLeftToRight();
            } else {
                AndroidViewUtil.showToast(NormalEditActivity.this,
                        baseHttpResponse.getErrorMessage());
            }
        }
        if (baseHttpResponse instanceof UpdateSignatureResponse) {
            dismissProgressDialog();
            mIsHttpRunning = false;
            if (baseHttpResponse.getErrorId() == 0) {

                GlobalManager.getInstance().getAccount().setIntroduce(mValue);
                finish();
                animationLeftToRight();
            } else {
                AndroidViewUtil.showToast(NormalEditActivity.this,
                        baseHttpResponse.getErrorMessage());
            }
        }
        if (baseHttpResponse instanceof UpdateEmailResponse) {
            dismissProgressDialog();
            mIsHttpRunning = false;
            if (baseHttpResponse.getErrorId() == 0) {

                GlobalManager.getInstance().getAccount().setEmail(mValue);
                // A successful email update also marks the account's email as valid; the mobile
                // branch below does the same for the phone number.
                GlobalManager.getInstance().getAccount().setIsEmailValid(true);
                finish();
                animationLeftToRight();
            } else {
                AndroidViewUtil.showToast(NormalEditActivity.this,
                        baseHttpResponse.getErrorMessage());
            }
        }
        if (baseHttpResponse instanceof UpdateMobileResponse) {
            dismissProgressDialog();
            mIsHttpRunning = false;
            if (baseHttpResponse.getErrorId() == 0) {

                GlobalManager.getInstance().getAccount().setMobile(mValue);
                GlobalManager.getInstance().getAccount().setIsMobileValid(true);
                finish();
                animationLeftToRight();
            } else {
                AndroidViewUtil.showToast(NormalEditActivity.this,
                        baseHttpResponse.getErrorMessage());
            }
        }
    }

    /**
     * Preloads the current account value for the real name, display name and signature types.
     * Mobile and email start with an empty string, so their field starts blank.
     */
    private void refreshContent() {

        GlobalManager globalManager = GlobalManager.getInstance();
        String str = "";
        switch (mType) {
        case TYPE_REAL_NAME:
            str = globalManager.getAccount().getRealName();
            break;
        case TYPE_DISPLAY_NAME:
            str = globalManager.getAccount().getDisplayName();
            break;
        case TYPE_SIGNATURE:
            str = globalManager.getAccount().getIntroduce();
            // freshPrompt(0) first shows 30. The append below then fires the watcher added in
            // initEditText, which corrects it. For a stored 8-character signature, the prompt ends
            // up at 22.
            et.setMinLines(4);
            freshPrompt(0);
            break;
        }

        et.append(str);  
        et.requestFocus();
        // The filters are installed after append, so the preloaded text is inserted without
        // passing through them. The limit given to NormalFilter is 30 for signatures and 10 for
        // both name types.
        if(mType == TYPE_SIGNATURE||mType==TYPE_REAL_NAME||mType==TYPE_DISPLAY_NAME){
            int count=mType==TYPE_SIGNATURE?30:10;
            NormalFilter filter = new NormalFilter(count);
            InputFilter[] filters = {filter};
            et.setFilters(filters);
        }
        
    }

    
    /**
     * Shows 30 minus count in the prompt view. Nothing clamps the result, so a count of 35 would
     * display -5.
     */
    private void freshPrompt(int count) {
        TextView tv = (TextView) findViewById(R.id.tv_prompt);
        tv.setVisibility(View.VISIBLE);
        String prompt = this.getResources().getString(
                R.string.normal_edit_prompt, (30 - count) + "");
        tv.setText(prompt);
    }

    /**
     * Only the real name, display name and signature types set a title; mobile and email leave the
     * title text empty.
     */
    private void refreshTitle() {
        String str = "";
        switch (mType) {
        case TYPE_REAL_NAME:
            str = getString(R.string.normal_edit_real_name);
            break;
        case TYPE_DISPLAY_NAME:
            str = getString(R.string.normal_edit_display_name);
            break;
        case TYPE_SIGNATURE:
            str = getString(R.string.normal_edit_signature);
            break;
        }
        TextView tv = (TextView) findViewById(R.id.tv_title);
        tv.setText(str);
    }

    /**
     * The text is trimmed before use. Empty input is rejected with a toast only for the two name
     * types; signature, mobile and email go straight to the request branch.
     */
    private void save() {
        String str = et.getText().toString().trim();

        switch (mType) {
        case TYPE_REAL_NAME:
            if (StringUtil.isEmpty(str)) {
                AndroidViewUtil.showToast(this,
                        R.string.normal_edit_real_name_empty);
            } else {
                if (!mIsHttpRunning) {
                    // The flag and mValue are set before the task starts, so a second tap while
                    // the dialog is up is ignored and the response handler reads the value that
                    // was sent.
                    mIsHttpRunning = true;
                    mValue = str;
                    showProgressDialog(getString(R.string.dialog_loading));
                    UpdateRealNameRequest updateRealNameRequest = new UpdateRealNameRequest(
                            str);
                    UpdateRealNameResponse updateRealNameResponse = new UpdateRealNameResponse(
                            NormalEditActivity.this);
                    BaseHttpAsyncTask task = new BaseHttpAsyncTask(
                            NormalEditActivity.this, updateRealNameRequest,
                            updateRealNameResponse);
                    task.start();
                }
            }
            break;
        case TYPE_DISPLAY_NAME:
            if (StringUtil.isEmpty(str)) {
                AndroidViewUtil.showToast(this,
                        R.string.normal_edit_display_name_empty);
            } else {
                if (!mIsHttpRunning) {
                    mIsHttpRunning = true;
                    mValue = str;
                    showProgressDialog(getString(R.string.dialog_loading));
                    UpdateDisplayNameRequest updateDisplayNameRequest = new UpdateDisplayNameRequest(
                            str);
                    UpdateDisplayNameResponse updateDisplayNameResponse = new UpdateDisplayNameResponse(
                            NormalEditActivity.this);
                    BaseHttpAsyncTask task = new BaseHttpAsyncTask(
                            NormalEditActivity.this, updateDisplayNameRequest,
                            updateDisplayNameResponse);
                    task.start();
                }
            }
            break;
        case TYPE_SIGNATURE:
            // With no emptiness check here, an all-space signature trims to "" and is sent as an
            // empty string.
            if (!mIsHttpRunning) {
                mIsHttpRunning = true;
                mValue = str;
                showProgressDialog(getString(R.string.dialog_loading));
                UpdateSignatureRequest updateSignatureRequest = new UpdateSignatureRequest(
                        str);
                UpdateSignatureResponse updateSignatureResponse = new UpdateSignatureResponse(
                        NormalEditActivity.this);
                BaseHttpAsyncTask task = new BaseHttpAsyncTask(
                        NormalEditActivity.this, updateSignatureRequest,
                        updateSignatureResponse);
                task.start();
            }
             
            break;
        case TYPE_MOBILE:
            if (!mIsHttpRunning) {
                mIsHttpRunning = true;
                mValue = str;
                showProgressDialog(getString(R.string.dialog_loading));
                UpdateMobileRequest updateMobileRequest = new UpdateMobileRequest(
                        str);
                UpdateMobileResponse updateMobileResponse = new UpdateMobileResponse(
                        mBaseActivity);
                BaseHttpAsyncTask task = new BaseHttpAsyncTask(
                        mBaseActivity, updateMobileRequest,
                        updateMobileResponse);
                task.start();
            }
            break;
        case TYPE_EMAIL:
            if (!mIsHttpRunning) {
                mIsHttpRunning = true;
                mValue = str;
                showProgressDialog(getString(R.string.dialog_loading));
                UpdateEmailRequest updateEmailRequest = new UpdateEmailRequest(
                        str);
                UpdateEmailResponse updateEmailResponse = new UpdateEmailResponse(
                        mBaseActivity);
                BaseHttpAsyncTask task = new BaseHttpAsyncTask(
                        mBaseActivity, updateEmailRequest,
                        updateEmailResponse);
                task.start();
            }
            break;
        }
    }

    public static  boolean isEmail(String strEmail) {
        String strPattern = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
        Pattern p = Pattern.compile(strPattern);
        Matcher m = p.matcher(strEmail);
        return m.matches();
    }
	
	/**
	 * The whole string must be exactly 11 digits starting with 1. "13800000000" passes; ten
	 * digits, a space or a leading + fails.
	 */
	public static boolean isCellphone(String str) {
        Pattern pattern = Pattern.compile("1[0-9]{10}");
        Matcher matcher = pattern.matcher(str);
        return matcher.matches();
    }
}
