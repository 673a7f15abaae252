/*
 * Follows account activation with a two-page ViewPager: the first page lets the user pick a new
 * avatar and the second sends a display name. Page changes move the highlighted dot. The confirm
 * button on the name page sends an UpdateDisplayNameRequest, guarded by mIsUpdateNameRunning, and
 * a tap on the avatar opens showPickDialog from the base class. notifyHttpFinished handles both
 * results: a successful name update is copied into the global account and closes the screen, and a
 * successful avatar update reloads the image from the account's large avatar URL.
 * mViewUploadAvatar and mEtName are set in onCreate and read later by the click listener and the
 * response handling.
 */
package tv.jaltetor.ui.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import tv.jaltetor.R;
import tv.jaltetor.asynctask.BaseHttpAsyncTask;
import tv.jaltetor.http.request.user.UpdateDisplayNameRequest;
import tv.jaltetor.http.response.BaseHttpResponse;
import tv.jaltetor.http.response.user.UpdateAvatarResponse;
import tv.jaltetor.http.response.user.UpdateDisplayNameResponse;
import tv.jaltetor.image.ImageManager;
import tv.jaltetor.manager.GlobalManager;
import tv.jaltetor.ui.activity.base.BaseUploadAvatarActivity;
import tv.jaltetor.ui.adapter.HelpPagerAdapter;
import tv.jaltetor.ui.widget.BaseImageView;
import tv.jaltetor.util.AndroidViewUtil;
import tv.jaltetor.util.StringUtil;

public class UploadUserInfoActivity extends BaseUploadAvatarActivity {

    /**
     * Holds one indicator per page. Its length must match ivDotsResId, because onCreate walks both
     * arrays with the same index, and setDot relies on it covering every pager position.
     */
    private ImageView[] mIvDots = new ImageView[2];
    private int[] ivDotsResId = { R.id.iv_dot1, R.id.iv_dot2 };
    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(final int position) {
            // Keeps the dots in step with the selected page. The scroll callbacks are left empty
            // because only the final selected page changes the dots.
            UploadUserInfoActivity.this.setDot(position);
        }

        @Override
        public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(final int state) {
        }
    };

    /**
     * Holds the name that was sent, not whatever the field shows later. On success the account
     * gets the submitted value even if the field was edited while the request was pending.
     */
    private String mUserName;
    private EditText mEtName;

    private View mViewUploadAvatar;

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(final View v) {
            switch (v.getId()) {
                case R.id.btn_comfirm:
                    String name = UploadUserInfoActivity.this.mEtName.getText().toString().trim();
                    if (StringUtil.isEmpty(name)) {
                        UploadUserInfoActivity.this.showAlertDialog(R.string.upload_name_empty_prompt, R.string.dialog_title);

                    } else {

                        // A tap while a name request is pending is dropped with no message.
                        // notifyHttpFinished clears the flag on both success and failure, so the
                        // user can retry after an error.
                        if (!UploadUserInfoActivity.this.mIsUpdateNameRunning) {
                            UploadUserInfoActivity.this.mUserName = name;
                            UploadUserInfoActivity.this.mIsUpdateNameRunning = true;
                            UploadUserInfoActivity.this.showProgressDialog(UploadUserInfoActivity.this.getResources().getString(R.string.dialog_loading));
                            UpdateDisplayNameRequest request = new UpdateDisplayNameRequest(name);
                            UpdateDisplayNameResponse response = new UpdateDisplayNameResponse(UploadUserInfoActivity.this.mBaseActivity);
                            BaseHttpAsyncTask task = new BaseHttpAsyncTask(UploadUserInfoActivity.this.mBaseActivity, request, response);
                            task.start();
                        }

                    }
                    break;
                case R.id.biv_avatar:
                    UploadUserInfoActivity.this.showPickDialog();
                    break;
                default:
                    break;
            }
        }
    };

    private boolean mIsUpdateNameRunning;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_upload_userinfo);
        for (int i = 0; i < this.mIvDots.length; i++) {
            this.mIvDots[i] = (ImageView) this.findViewById(this.ivDotsResId[i]);
        }

        ViewPager vp = (ViewPager) this.findViewById(R.id.vp);
        List<View> viewList = new ArrayList<View>();

        // The avatar page is kept in a field because the avatar response handler later looks up
        // its image view there to show the new picture.
        this.mViewUploadAvatar = this.mLayoutInflater.inflate(R.layout.upload_userinfo_avatar, null);
        viewList.add(this.mViewUploadAvatar);
        View v = this.mViewUploadAvatar.findViewById(R.id.biv_avatar);
        v.setOnClickListener(this.mOnClickListener);

        v = this.mLayoutInflater.inflate(R.layout.upload_userinfo_name, null);
        viewList.add(v);
        this.mEtName = (EditText) v.findViewById(R.id.et_name);
        Button btnConfirm = (Button) v.findViewById(R.id.btn_comfirm);
        btnConfirm.setOnClickListener(this.mOnClickListener);
        // Pages appear in list order, with the avatar at position 0 and the name at 1. This
        // matches the dot order in ivDotsResId.
        vp.setAdapter(new HelpPagerAdapter(viewList));
        vp.setOnPageChangeListener(this.mOnPageChangeListener);

        // Shown each time this screen is created, to confirm the verification step that leads
        // here.
        this.showAlertDialog(R.string.verfication_sccuess, R.string.dialog_title);

    }

    @Override
    public void notifyHttpFinished(final BaseHttpResponse baseHttpResponse) {
        super.notifyHttpFinished(baseHttpResponse);
        if (baseHttpResponse instanceof UpdateDisplayNameResponse) {
            this.mIsUpdateNameRunning = false;
            this.dismissProgressDialog();
            if (baseHttpResponse.getErrorId() == 0) {
                AndroidViewUtil.showToast(this, R.string.upload_name_success);
                GlobalManager globalManager = GlobalManager.getInstance();
                globalManager.getAccount().setDisplayName(this.mUserName);
                this.finish();
            } else {
                AndroidViewUtil.showToast(this, baseHttpResponse.getErrorMessage());
            }
        }

        // The image is reloaded from the global account's large avatar URL rather than from the
        // response object. A failed avatar update is not reported here.
        if (baseHttpResponse instanceof UpdateAvatarResponse) {
            if (baseHttpResponse.getErrorId() == 0) {
                GlobalManager globalManager = GlobalManager.getInstance();
                String avatarUrl = globalManager.getAccount().getAvatarBig();
                BaseImageView biv = (BaseImageView) this.mViewUploadAvatar.findViewById(R.id.biv_avatar);
                ImageManager imageManager = GlobalManager.getImageManager();
                imageManager.requestBitmapInfo(avatarUrl, ImageManager.TYPE_AVATAR, false, biv, false);

            }
        }
    }

    /**
     * Example: for position 1, the first dot gets the gray drawable and the second gets the white
     * one. A position outside 0 to 1 would leave every dot gray.
     */
    private void setDot(final int selected) {
        for (int i = 0; i < this.mIvDots.length; i++) {
            if (i == selected) {
                this.mIvDots[i].setBackgroundResource(R.drawable.help_white_dot);
            } else {
                this.mIvDots[i].setBackgroundResource(R.drawable.help_gray_dot);
            }
        }

    }

    @Override
    public void onBackPressed() {
        this.finish();
        animationUpToDown();
    }

}
