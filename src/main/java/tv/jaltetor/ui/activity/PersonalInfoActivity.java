/*
 * Shows a user's home page: a header with avatar, name, gender, signature and follow state, then
 * five counted sections (posts, likes, TV, follows, fans), each with a preview that opens the full
 * list. onCreate takes the user from the intent, or the signed-in account if none was passed,
 * draws the header and zero-count labels at once, and starts an async load. The load's result
 * arrives in notifyHttpFinished, which stores mUserInfor and redraws the header and sections.
 * Following, cancelling and the other handled actions all end by reloading that data, and every
 * click is routed through onClick.
 */
package tv.jaltetor.ui.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import tv.jaltetor.R;
import tv.jaltetor.asynctask.BaseHttpAsyncTask;
import tv.jaltetor.data.entity.user.Friend;
import tv.jaltetor.data.entity.user.User;
import tv.jaltetor.data.entity.user.UserInfor;
import tv.jaltetor.http.request.friend.CancelFollowRequest;
import tv.jaltetor.http.request.friend.FollowRequest;
import tv.jaltetor.http.request.user.UserHomeInforRequest;
import tv.jaltetor.http.response.BaseHttpResponse;
import tv.jaltetor.http.response.dynamic.DiggResponse;
import tv.jaltetor.http.response.friend.CancelFollowResponse;
import tv.jaltetor.http.response.friend.FollowResponse;
import tv.jaltetor.http.response.invitation.SendInvitationResponse;
import tv.jaltetor.http.response.program.CommentHttpResponse;
import tv.jaltetor.http.response.program.LookingHttpResponse;
import tv.jaltetor.http.response.screenshots.ForwardScreenShotsCommentResponse;
import tv.jaltetor.http.response.screenshots.PublishScreenShotsCommentResponse;
import tv.jaltetor.http.response.user.UpdateAvatarResponse;
import tv.jaltetor.http.response.user.UserHomeInforResponse;
import tv.jaltetor.image.ImageManager;
import tv.jaltetor.manager.GlobalManager;
import tv.jaltetor.ui.activity.base.BaseUploadAvatarActivity;
import tv.jaltetor.ui.widget.BaseImageView;
import tv.jaltetor.util.AndroidViewUtil;
import tv.jaltetor.util.StringUtil;

/**
 * 个人主页
 */
public class PersonalInfoActivity extends BaseUploadAvatarActivity implements View.OnClickListener {

    // 根据传过来的user对象来初始化主页，如果传的是空，则默认进自己的个人主页

    private User mUser;// 主要用来初始化顶部个人头像栏
    /**
     * Null until the home-page response for mUserId arrives. initContent, follow and the section
     * clicks all read it, so each of them runs only after that point.
     */
    private UserInfor mUserInfor;// 用来初始化数字以及代词
    /**
     * Worked out once in onCreate and never changed. It decides whether the setting button, avatar
     * picker and signature prompt are shown, or the relation icon instead.
     */
    private boolean mIsLoginUser = false;// 默认是他人主页

    /**
     * Fixed in onCreate. It is used both to build the request and to drop any home-page response
     * whose user id differs.
     */
    private long mUserId;

    /**
     * Prefix for every section label: "me" on your own page, otherwise "she" for female and "he"
     * for male or unknown gender. initHead sets it, so initHead must run before initLabel or
     * initContent, or the labels start with "null".
     */
    private String mAddressing;// 第三者代词

    /**
     * The extra must hold a Serializable User. Leaving it out opens the signed-in user's own page.
     */
    public static final String EXTRA_USER = "extra_user";// 登录用户、他人的user

    private ImageManager mImageManager;

    /**
     * The call order matters. getData only starts the async load, so initHead and initLabel first
     * draw from the passed User and show placeholder counts until notifyHttpFinished fills the
     * real ones.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_info);
        mImageManager = GlobalManager.getImageManager();
        // A missing extra gives null here, which the next check replaces with the account.
        mUser = (User) getIntent().getSerializableExtra(EXTRA_USER);
        if (mUser == null) {
            mUser = GlobalManager.getInstance().getAccount();
        }
        mUserId = mUser.getId();
        // Compares ids rather than objects, so a User passed in for yourself still opens your own
        // editable page.
        mIsLoginUser = mUserId == GlobalManager.getInstance().getAccount().getId();
        getData();
        initTitleBar();
        initHead();
        initLabel();
    }

    /**
     * Also runs right after onCreate, so on your own page the header is drawn twice at start.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mIsLoginUser) {
            // Reads the global account again so changes saved to it while another screen was in
            // front, such as a new signature, show up when returning. Other users' pages keep the
            // last loaded data.
            mUser = GlobalManager.getInstance().getAccount();
            initHead();
        }
    }

    private void initTitleBar() {
        Button back = (Button) findViewById(R.id.back);
        back.setOnClickListener(this);
        if (mIsLoginUser) {
            Button setting = (Button) findViewById(R.id.setting);
            setting.setOnClickListener(this);
            setting.setVisibility(View.VISIBLE);
        }
        // Your own page uses the "me" string plus the title suffix, while another user's page puts
        // their display name before the same suffix.
        TextView title = (TextView) findViewById(R.id.title);
        if (mIsLoginUser) {
            title.setText(getResources().getString(R.string.personal_me) + getResources().getString(R.string.personal_title));
        } else {
            title.setText(mUser.getDisplayName() + getResources().getString(R.string.personal_title));
        }
    }

    /**
     * Called again after every successful load and on resume of your own page. Each branch
     * therefore sets visibility both ways instead of assuming the layout defaults.
     */
    private void initHead() {
        BaseImageView avatar = (BaseImageView) findViewById(R.id.biv_avatar);
        mImageManager.requestBitmapInfo(mUser.getAvatarBig(), ImageManager.TYPE_AVATAR, false, avatar, false);
        if (mIsLoginUser) {
            // Only your own avatar is clickable, and the click opens the picker from the base
            // upload activity.
            avatar.setOnClickListener(this);
            mAddressing = getResources().getString(R.string.personal_me);
        } else {
            ImageView ivCamera = (ImageView) findViewById(R.id.iv_camera);
            ivCamera.setVisibility(View.GONE);
        }

        TextView name = (TextView) findViewById(R.id.tv_name);
        name.setText(mUser.getDisplayName());
        ImageView gender = (ImageView) findViewById(R.id.iv_gender);
        // Female gets the female icon and "she", male gets "he", and any other value hides the
        // icon and still uses "he".
        if (mUser.getGender() == User.GENDER_FEMALE) {
            gender.setVisibility(View.VISIBLE);
            gender.setBackgroundResource(R.drawable.femail);
            if (!mIsLoginUser) {
                mAddressing = getResources().getString(R.string.personal_she);
            }
        } else if (mUser.getGender() == User.GENDER_MALE) {
            gender.setVisibility(View.VISIBLE);
            gender.setBackgroundResource(R.drawable.male);
            if (!mIsLoginUser) {
                mAddressing = getResources().getString(R.string.personal_he);
            }
        } else {
            gender.setVisibility(View.GONE);
            if (!mIsLoginUser) {
                mAddressing = getResources().getString(R.string.personal_he);
            }
        }

        TextView signature = (TextView) findViewById(R.id.tv_signature);
        signature.setText(mUser.getIntroduce());

        // The pen prompt shows only on your own page when the introduction is empty. With no
        // listener attached, it cannot open the editor on other pages.
        if (!mIsLoginUser) {
            findViewById(R.id.tv_signature_prompt).setVisibility(View.GONE);
        } else {
            View pen = findViewById(R.id.tv_signature_prompt);
            if (StringUtil.isEmpty(mUser.getIntroduce())) {
                pen.setVisibility(View.VISIBLE);
                pen.setOnClickListener(this);
            } else {
                pen.setVisibility(View.GONE);
            }
        }

        // On another user's page the relation icon is always clickable, even before data loads,
        // which is why follow checks mUserInfor for null. ALL and FOLLOW show a cancel icon, and
        // any other relation shows the follow icon.
        if (!mIsLoginUser) {
            ImageView ivRelation = (ImageView) findViewById(R.id.iv_relation);
            ivRelation.setVisibility(View.VISIBLE);
            ivRelation.setOnClickListener(this);
            if (mUser.getRelation() == Friend.RELATION_ALL) {
                ivRelation.setBackgroundResource(R.drawable.cancel_follow_all);
            } else if (mUser.getRelation() == Friend.RELATION_FOLLOW) {
                ivRelation.setBackgroundResource(R.drawable.cancel_follow);
            } else {
                ivRelation.setBackgroundResource(R.drawable.comfirm_follow);
            }
        }

        ImageView ivArrow = (ImageView) findViewById(R.id.iv_head_arrow);
        ivArrow.setVisibility(View.GONE);
    }

    /**
     * Draws each label as prefix + name + "  0" so the page reads sensibly before data arrives.
     * initContent later rewrites the same five views with real counts.
     */
    private void initLabel() {
        Resources resource = getResources();
        TextView publish = (TextView) findViewById(R.id.num_publish);
        publish.setText(mAddressing + resource.getString(R.string.personal_publish) + "  0");

        TextView fav = (TextView) findViewById(R.id.num_fav);
        fav.setText(mAddressing + resource.getString(R.string.personal_fav) + "  0");

        TextView tv = (TextView) findViewById(R.id.num_tv);
        tv.setText(mAddressing + resource.getString(R.string.personal_tv) + "  0");

        TextView notice = (TextView) findViewById(R.id.num_notice);
        notice.setText(mAddressing + resource.getString(R.string.personal_notice) + "  0");

        TextView fans = (TextView) findViewById(R.id.num_fans);
        fans.setText(mAddressing + resource.getString(R.string.personal_fans) + "  0");

    }

    /**
     * Needs a non-null mUserInfor and is called only from the successful home-page branch. Each
     * section shows its preview and gets a click listener only when its count is above zero,
     * otherwise it is hidden.
     */
    private void initContent() {
        Resources resource = getResources();

        TextView publish = (TextView) findViewById(R.id.num_publish);
        publish.setText(mAddressing + resource.getString(R.string.personal_publish) + "  "
                + mUserInfor.getUser().getPostCount());
        if (mUserInfor.getUser().getPostCount() > 0) {
            LinearLayout layout = (LinearLayout) findViewById(R.id.layout_publish);
            layout.setVisibility(View.VISIBLE);
            layout.setOnClickListener(this);

            BaseImageView img = (BaseImageView) findViewById(R.id.img_publish);
            // The preview reads getLastPost, so it relies on a positive post count coming with a
            // last post.
            mImageManager.requestBitmapInfo(mUserInfor.getLastPost().getImage(), ImageManager.TYPE_NORMAL, false, img, false);

            TextView title = (TextView) findViewById(R.id.title_publish);
            title.setText(mUserInfor.getLastPost().getText());

            TextView time = (TextView) findViewById(R.id.time_publish);
            time.setText(mUserInfor.getLastPost().getLength());
        } else {
            findViewById(R.id.layout_publish).setVisibility(View.GONE);
        }

        TextView fav = (TextView) findViewById(R.id.num_fav);
        fav.setText(mAddressing + resource.getString(R.string.personal_fav) + "  " + mUserInfor.getUser().getDiggsCount());
        if (mUserInfor.getUser().getDiggsCount() > 0) {
            LinearLayout layout = (LinearLayout) findViewById(R.id.layout_fav);
            layout.setVisibility(View.VISIBLE);
            layout.setOnClickListener(this);

            BaseImageView img = (BaseImageView) findViewById(R.id.img_fav);
            mImageManager.requestBitmapInfo(mUserInfor.getLastDig().getImage(), ImageManager.TYPE_NORMAL, false, img, false);

            TextView title = (TextView) findViewById(R.id.title_fav);
            title.setText(mUserInfor.getLastDig().getText());

            TextView time = (TextView) findViewById(R.id.time_fav);
            time.setText(mUserInfor.getLastDig().getLength());

        } else {
            findViewById(R.id.layout_fav).setVisibility(View.GONE);
        }

        TextView tv = (TextView) findViewById(R.id.num_tv);
        // Unlike the other sections, the TV count comes from the last schedule object, not from
        // the user's counters.
        tv.setText(mAddressing + resource.getString(R.string.personal_tv) + "  " + mUserInfor.getLastSchedule().getCount());
        if (mUserInfor.getLastSchedule().getCount() > 0) {
            LinearLayout layout = (LinearLayout) findViewById(R.id.layout_tv);
            layout.setVisibility(View.VISIBLE);
            layout.setOnClickListener(this);

            BaseImageView img = (BaseImageView) findViewById(R.id.img_tv);
            mImageManager.requestBitmapInfo(mUserInfor.getLastSchedule().getImage(), ImageManager.TYPE_NORMAL, false, img, false);

            TextView title = (TextView) findViewById(R.id.title_tv);
            title.setText(mUserInfor.getLastSchedule().getText());

            TextView channel = (TextView) findViewById(R.id.channel_tv);
            channel.setText(mUserInfor.getLastSchedule().getChannel());
        } else {
            findViewById(R.id.layout_tv).setVisibility(View.GONE);
        }

        TextView notice = (TextView) findViewById(R.id.num_notice);
        notice.setText(mAddressing + resource.getString(R.string.personal_notice) + "  " + mUserInfor.getUser().getFollowsCount());

        RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout_notice);
        LinearLayout avatarLayout = (LinearLayout) findViewById(R.id.avatars_notice);
        // Cleared first because this method runs on every reload. Without it each refresh would
        // add another row of avatars.
        avatarLayout.removeAllViews();
        if (mUserInfor.getUser().getFollowsCount() > 0) {
            layout.setVisibility(View.VISIBLE);
            List<String> urls = mUserInfor.getFollowImgs();
            addAvatar(avatarLayout, urls);
            // The listener is set on the avatar strip, not the outer layout, so only taps on the
            // avatars open the follows list.
            avatarLayout.setOnClickListener(this);
        } else {
            layout.setVisibility(View.GONE);
        }

        TextView fans = (TextView) findViewById(R.id.num_fans);
        fans.setText(mAddressing + resource.getString(R.string.personal_fans) + "  " + mUserInfor.getUser().getFansCount());

        layout = (RelativeLayout) findViewById(R.id.layout_fans);
        LinearLayout avatarFansLayout = (LinearLayout) findViewById(R.id.avatars_fans);
        // Cleared for the same reason as the follows strip, so reloads replace the avatars rather
        // than stacking them.
        avatarFansLayout.removeAllViews();
        if (mUserInfor.getUser().getFansCount() > 0) {
            layout.setVisibility(View.VISIBLE);
            List<String> urls = mUserInfor.getFansImgs();
            addAvatar(avatarFansLayout, urls);
            avatarFansLayout.setOnClickListener(this);
        } else {
            layout.setVisibility(View.GONE);
        }

    }

    /**
     * 添加头像（最多5个）
     *
     * @param layout
     */
    private void addAvatar(LinearLayout layout, List<String> urls) {
        // Caps the row at five: a list of 8 URLs adds views for indices 0 to 4 only, while a list
        // of 3 adds all three. An empty list adds nothing.
        int len = urls.size();
        if (len > 5) {
            len = 5;
        }
        for (int i = 0; i < len; i++) {
            String url = urls.get(i);
            BaseImageView biv = new BaseImageView(this);
            // The default head is shown until the requested avatar loads into the same view.
            biv.setImageResource(R.drawable.default_head);
            ImageManager imageManager = GlobalManager.getImageManager();
            imageManager.requestBitmapInfo(url, ImageManager.TYPE_AVATAR, false, biv, false);

            // Each avatar is a square sized from the size45 dimension. The margins below are raw
            // pixels, not density-scaled values.
            int size = getResources().getDimensionPixelOffset(R.dimen.size45);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.leftMargin = 10;
            params.topMargin = 15;
            params.bottomMargin = 15;
            biv.setLayoutParams(params);
            biv.setScaleType(ImageView.ScaleType.FIT_XY);

            layout.addView(biv);
        }
    }

    /**
     * Shows a loading dialog and starts the async request. The response carries mUserId so
     * notifyHttpFinished can match it, and that handler dismisses the dialog whether the load
     * succeeded or failed.
     */
    private void getData() {
        showProgressDialog(getResources().getString(R.string.dialog_loading));
        UserHomeInforRequest userHomeInforRequest = new UserHomeInforRequest(mUserId);
        UserHomeInforResponse userHomeInforResponse = new UserHomeInforResponse(mBaseActivity, mUserId);
        BaseHttpAsyncTask task = new BaseHttpAsyncTask(mBaseActivity, userHomeInforRequest, userHomeInforResponse);
        task.start();
    }

    private void follow() {
        // 主页数据尚未加载成功
        if (mUserInfor == null) {
            return;
        }
        // No branch of notifyHttpFinished dismisses this dialog for the follow or cancel reply. It
        // is closed only when the reload started by that reply returns its home-page response.
        showProgressDialog(getString(R.string.dialog_loading));
        // RELATION_ALL or RELATION_FOLLOW is drawn with a cancel icon in initHead, so a tap cancels. Any other
        // value follows. This test must stay in step with the icon choice in initHead.
        if (mUserInfor.getRelation() == Friend.RELATION_ALL
                || mUserInfor.getRelation() == Friend.RELATION_FOLLOW) {
            // Both requests carry the id of the user from the loaded home data, which is the user
            // this page shows.
            CancelFollowRequest req = new CancelFollowRequest(mUserInfor.getUser().getId());
            CancelFollowResponse response = new CancelFollowResponse(this, mUserInfor.getUser().getId());
            BaseHttpAsyncTask task = new BaseHttpAsyncTask(this, req, response);
            task.start();
        } else {
            FollowRequest req = new FollowRequest(mUserInfor.getUser().getId());
            FollowResponse response = new FollowResponse(this, mUserInfor.getUser().getId());
            BaseHttpAsyncTask task = new BaseHttpAsyncTask(this, req, response);
            task.start();
        }
    }

    @Override
    public void notifyHttpFinished(BaseHttpResponse baseHttpResponse) {
        // The base activity handles the response first. The branches below then act by response
        // type.
        super.notifyHttpFinished(baseHttpResponse);
        if (baseHttpResponse instanceof UserHomeInforResponse) {
            if (baseHttpResponse.getErrorId() == 0) {
                // Drops a successful response for any other user, so only data for this page's
                // user is drawn.
                if (((UserHomeInforResponse) baseHttpResponse).getUserId() == mUserId) {
                    mUserInfor = ((UserHomeInforResponse) baseHttpResponse).getUser();
                    // Replaces the intent's User with the server's copy, so the header, including
                    // the relation icon, reflects the latest data.
                    mUser = mUserInfor.getUser();
                    initHead();
                    initContent();
                }
            } else {
                AndroidViewUtil.showToast(this, baseHttpResponse.getErrorMessage());
            }
            // Runs for both success and error, so the loading dialog never stays up after a
            // home-page reply.
            dismissProgressDialog();
        } else if (baseHttpResponse instanceof UpdateAvatarResponse) {
            if (baseHttpResponse.getErrorId() == 0) {
                GlobalManager globalManager = GlobalManager.getInstance();
                User account = globalManager.getAccount();
                BaseImageView biv = (BaseImageView) findViewById(R.id.biv_avatar);
                ImageManager imageManager = GlobalManager.getImageManager();
                // Redraws only the header avatar from the global account's large avatar. No data
                // reload is needed for this.
                imageManager.requestBitmapInfo(account.getAvatarBig(), ImageManager.TYPE_AVATAR, false, biv, false);
            }
        } else if (baseHttpResponse instanceof CancelFollowResponse || baseHttpResponse instanceof FollowResponse) {
            if (baseHttpResponse.getErrorId() != 0) {
                AndroidViewUtil.showToast(this, baseHttpResponse.getErrorMessage());
            }
            // Reloads even on error, so the relation icon and counts always match what the server
            // now holds.
            getData();
        } else if (baseHttpResponse instanceof PublishScreenShotsCommentResponse || baseHttpResponse instanceof ForwardScreenShotsCommentResponse
                || baseHttpResponse instanceof DiggResponse || baseHttpResponse instanceof LookingHttpResponse
                || baseHttpResponse instanceof CommentHttpResponse || baseHttpResponse instanceof SendInvitationResponse) {
            // These responses only trigger a refresh when they succeed. Failures leave the shown
            // data as it is.
            if (baseHttpResponse.getErrorId() == 0) {
                getData();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back:// 返回键
            finish();
            break;
        // Only reachable on your own page, as initTitleBar attaches this listener only then.
        case R.id.setting:// 设置键，登入用户才有
            Intent intent = new Intent(mBaseActivity, SettingActivity.class);
            startActivity(intent);
            break;
        case R.id.biv_avatar:// 最上方头像
            showPickDialog();
            break;
        case R.id.iv_relation:// 更换关系
            follow();
            break;
        case R.id.tv_signature_prompt:// 签名
            Intent si = new Intent(mBaseActivity, NormalEditActivity.class);
            si.putExtra(NormalEditActivity.EXTRA_TYPE, NormalEditActivity.TYPE_SIGNATURE);
            startActivity(si);
            break;
        // These section cases read mUserInfor without a null check. That works because initContent
        // attaches their listeners only after mUserInfor has been set.
        case R.id.layout_publish:// 发布
            Intent pi = new Intent(mBaseActivity, PublishFeedActivity.class);
            pi.putExtra(PublishFeedActivity.EXTRA_USER_ID, mUserId);
            pi.putExtra(PublishFeedActivity.EXTRA_USER_NAME, mUserInfor.getUser().getDisplayName());
            startActivity(pi);
            break;
        case R.id.layout_fav:// 喜欢
            Intent fi = new Intent(mBaseActivity, DiggFeedActivity.class);
            fi.putExtra(DiggFeedActivity.EXTRA_USER_ID, mUserId);
            fi.putExtra(DiggFeedActivity.EXTRA_USER_NAME, mUserInfor.getUser().getDisplayName());
            startActivity(fi);
            break;
        case R.id.layout_tv:// 电视
            Intent ti = new Intent(mBaseActivity, ScheduleActivity.class);
            ti.putExtra(ScheduleActivity.EXTRA_USER_ID, mUserId);
            ti.putExtra(ScheduleActivity.EXTRA_USER_NAME, mUserInfor.getUser().getDisplayName());
            startActivity(ti);
            break;
        // Only the avatar strip has this id as a listener, so taps elsewhere in the follows row do
        // nothing.
        case R.id.avatars_notice:// 关注
            Intent ni = new Intent(mBaseActivity, FollowsActivity.class);
            ni.putExtra(FollowsActivity.EXTRA_USER_ID, mUserId);
            ni.putExtra(FollowsActivity.EXTRA_USER_NAME, mUserInfor.getUser().getDisplayName());
            startActivity(ni);
            break;
        case R.id.avatars_fans:// 粉丝
            Intent fai = new Intent(mBaseActivity, FansActivity.class);
            fai.putExtra(FansActivity.EXTRA_USER_ID, mUserId);
            fai.putExtra(FansActivity.EXTRA_USER_NAME, mUserInfor.getUser().getDisplayName());
            startActivity(fai);
            break;
        default:
            break;
        }
    }
}
