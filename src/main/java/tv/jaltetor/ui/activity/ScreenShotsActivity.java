/*
 * Shows one large screenshot of a channel's current program, lets the user step through shots a
 * second at a time and through pages of four thumbnails, and posts a three-line comment on the
 * shot or forwards an existing feed. onCreate wires the views, reads the intent, then either loads
 * the program and channel list (normal publish) or loads or reads a Feed (forward). Every HTTP
 * result returns through notifyHttpFinished, which chains requests: a program result asks for the
 * latest shot, whose timestamp then asks for four thumbnails. The shared mStatus field (normal,
 * writing, choosing a channel) decides which panel the click, touch, keyboard and Handler paths
 * show or hide.
 */
package tv.jaltetor.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.tauth.TAuthView;

import java.util.List;

import tv.jaltetor.R;
import tv.jaltetor.asynctask.BaseHttpAsyncTask;
import tv.jaltetor.data.entity.dynamic.Feed;
import tv.jaltetor.data.entity.program.Channel;
import tv.jaltetor.data.entity.program.ChannelList;
import tv.jaltetor.data.entity.program.Program;
import tv.jaltetor.data.entity.screenshots.ScreenShots;
import tv.jaltetor.data.entity.screenshots.ScreenShotsList;
import tv.jaltetor.data.entity.user.Provider;
import tv.jaltetor.data.entity.user.User;
import tv.jaltetor.http.request.dynamic.FeedRequest;
import tv.jaltetor.http.request.program.ChannelRequest;
import tv.jaltetor.http.request.program.ProgramShotsRequest;
import tv.jaltetor.http.request.screenshots.ForwardScreenShotsCommentRequest;
import tv.jaltetor.http.request.screenshots.PublishScreenShotsCommentRequest;
import tv.jaltetor.http.request.screenshots.ScreenShotsRequest;
import tv.jaltetor.http.response.BaseHttpResponse;
import tv.jaltetor.http.response.dynamic.FeedResponse;
import tv.jaltetor.http.response.program.ChannelResponse;
import tv.jaltetor.http.response.program.ProgramShotsResponse;
import tv.jaltetor.http.response.screenshots.ForwardScreenShotsCommentResponse;
import tv.jaltetor.http.response.screenshots.PublishScreenShotsCommentResponse;
import tv.jaltetor.http.response.screenshots.ScreenShotsResponse;
import tv.jaltetor.http.response.user.BindWeiboResponse;
import tv.jaltetor.http.response.user.LoginResponse;
import tv.jaltetor.image.ImageManager;
import tv.jaltetor.manager.GlobalManager;
import tv.jaltetor.manager.SharePreferenceManager;
import tv.jaltetor.ui.activity.base.BaseWeiboActivity;
import tv.jaltetor.ui.widget.BaseImageView;
import tv.jaltetor.ui.widget.InputModeRelativeLayout;
import tv.jaltetor.util.AndroidViewUtil;
import tv.jaltetor.util.EditTextStringLengthFilter;
import tv.jaltetor.util.StringUtil;
import tv.jaltetor.util.TimeHelper;

public class ScreenShotsActivity extends BaseWeiboActivity {
    /**
     * Intent extra keys read in initDatas: an int publish type, a serializable Feed, a boolean
     * slideshow flag, and a long feed id that is read only when the slideshow flag is true.
     */
    public static final String EXTRA_PUBLISH_TYPE = "extra_publish_type";
    public static final String EXTRA_FEED = "extra_feed";
    public static final String EXTRA_IS_FROM_SLID_SHOW = "extra_is_from_slid_show";
    public static final String EXTRA_FEED_ID = "extra_feed_id";

    /**
     * Values of EXTRA_PUBLISH_TYPE. PUBLISH_NORMAL comments on a live shot of mProgram;
     * PUBLISH_FORWARD comments on mFeed. A true EXTRA_IS_FROM_SLID_SHOW forces PUBLISH_FORWARD
     * whatever the type extra says.
     */
    public static final int PUBLISH_NORMAL = 1;
    public static final int PUBLISH_FORWARD = 2;

    /**
     * Values of mStatus. STATUS_WRITE_COMMENT is set only by the Handler after a keyboard change;
     * displayChannels and displaySmallScreen move between the other two.
     */
    private static final int STATUS_NORMAL = 1;
    private static final int STATUS_WRITE_COMMENT = 2;
    private static final int STATUS_CHOOSE_CHANNEL = 3;


    /**
     * Message codes for mHandler. The two move codes are posted 500 ms after a swipe, so the
     * timestamp and image change after the slide-out animation has played.
     */
    private static final int HANDLER_MOVE_LEFT = 1;
    private static final int HANDLER_MOVE_RIGHT = 2;
    private static final int HANDLER_DO_PUBLISH = 3;
    private static final int HANDLER_DISPLAY_COMMENT = 4;
    private static final int HANDLER_DISPLAY_SMALL_SHOTS = 5;
    private static final int HANDLER_DISPLAY_CHANNELS = 6;

    /**
     * Placeholders in URL_SCREEN_SHOTS that refreshContent fills with replaceAll; a channel p_name
     * of abc and timestamp 1300000000 give /abc/large/1300000000.jpg.
     */
    private static final String TYPE_IMAGE_LARGE = "large";

    private static final String KEY_IMAGE_TYPE = ":style";
    private static final String KEY_TIMESTAMP = ":timestamp";
    private static final String KEY_CHANNEL_PNAME = ":p_name";
    private static final String URL_SCREEN_SHOTS = "/:p_name/:style/:timestamp.jpg";

    /**
     * X of the last ACTION_DOWN, shared by both swipe handlers; a swipe is a horizontal move of
     * more than 5 pixels between down and up.
     */
    private float mDownX;

    /**
     * Set when publish is tapped without a login; the next successful LoginResponse clears it and
     * posts HANDLER_DO_PUBLISH.
     */
    private boolean mDoPublish;
    /**
     * Share toggles flipped by doBindTencent and doBindSina; doPublish turns them into the
     * platform list sent with the comment.
     */
    private boolean mIsShareTencent;
    private boolean mIsShareSina;
    /**
     * Keep at most one program request and one channel request in flight; each is cleared when its
     * response arrives, on success or error, so a failed load can be retried.
     */
    private boolean mIsProgramRunning;
    private boolean mIsChannelRunning;
    /**
     * Set before a publish or forward request starts and cleared when its response arrives, so
     * repeated taps on publish do not send the comment twice.
     */
    private boolean mIsDoPublishRunning;
    private boolean mIsFromSlidShow;

    private int mPublishType = PUBLISH_NORMAL;
    private int mStatus = STATUS_NORMAL;
    /**
     * Path of the large shot built in refreshContent; null until the first shot is shown, and
     * doPublish sends nothing in normal mode while it is null.
     */
    private String mCurrentUrl;
    /**
     * True while the forward view shows the source feed text instead of the edit boxes; set by
     * doForwardComment and sent with the forward request.
     */
    private boolean mIsSourceShare;
    /**
     * Remembers whether the keyboard was opened from the channel picker, so closing it returns to
     * the picker instead of the thumbnails.
     */
    private boolean mIsChannelComment;

    /**
     * Unix seconds of the shot in the large view. It starts at the current time and is replaced by
     * the latest shot's timestamp; each swipe steps it by one.
     */
    private long mCurrentLargeTimestamp;

    /**
     * Centre of the minute stepper in changeTime; zero means unset, so the first step starts from
     * mCurrentLargeTimestamp.
     */
    private long mSmallShotsTimestamp;
    /**
     * Timestamp of the first entry of the last thumbnail page; moveSmallShots pages from it and
     * refuses to go past now or earlier than ten minutes ago.
     */
    private long mSmallShotsCurrentTimestamp;

    /**
     * Null until ProgramShotsResponse arrives; moveScreenShots ignores swipes and requestUrl and
     * refreshContent need it set.
     */
    private Program mProgram;
    /**
     * Null until ChannelResponse succeeds; a tap on ll_channel shows a loading toast instead of
     * the picker while it is null.
     */
    private ChannelList mChannelList;
    /**
     * Last page of thumbnails; the small-strip animation listeners page from its first entry.
     */
    private ScreenShotsList mScreenShotsList;

    /**
     * Feed being forwarded, taken from the intent or from FeedResponse; refreshFeed and
     * doForwardComment read it.
     */
    private Feed mFeed;

    /**
     * Horizontal slides loaded from anim resources in initAnimations; while a view slides out, its
     * temp twin slides in from the other side.
     */
    private Animation mAnimationLeftOut;
    private Animation mAnimationRightOut;
    private Animation mAnimationLeftIn;
    private Animation mAnimationRightIn;

    /**
     * Vertical slides built in initAnimations from measured heights; the thumbnail strip reuses
     * the channel picker's height.
     */
    private Animation mAnimationSmallScreenIn;
    private Animation mAnimationSmallScreenOut;

    private Animation mAnimationUpIn;
    private Animation mAnimationUpOut;

    /**
     * Thumbnail slide-outs whose end listeners request the previous or next four thumbnails.
     */
    private Animation mAnimationSmallLeftOut;
    private Animation mAnimationSmallRightOut;

    private Animation mAnimationChannelIn;
    private Animation mAnimationChannelOut;

    /**
     * Shared by all three edit boxes; after any change it recounts one budget of 30 across the
     * three boxes and shows the remainder in tv_size, red when it goes negative.
     */
    private final TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Each box costs half its getCharacterNum value rounded up: values 7, 0 and 20 cost 4,
            // 0 and 10, leaving 16.
            int count = 30;
            EditText editText = (EditText) findViewById(R.id.et_content1);
            int changeByte = EditTextStringLengthFilter.getCharacterNum(editText.getText().toString());
            count -= (changeByte + 1) / 2;
            editText = (EditText) findViewById(R.id.et_content2);
            changeByte = EditTextStringLengthFilter.getCharacterNum(editText.getText().toString());
            count -= (changeByte + 1) / 2;
            editText = (EditText) findViewById(R.id.et_content3);
            changeByte = EditTextStringLengthFilter.getCharacterNum(editText.getText().toString());
            count -= (changeByte + 1) / 2;
            TextView textView = (TextView) findViewById(R.id.tv_size);
            textView.setText(count + "");
            if (count < 0) {
                textView.setTextColor(Color.RED);
            } else {
                textView.setTextColor(Color.WHITE);
            }
        }
    };

    /**
     * When a box loses focus, its text is split by getStrings; the box keeps the first part and
     * the second part flows into the following boxes, but only into boxes that are still empty, so
     * text already typed further down is never overwritten.
     */
    private final OnFocusChangeListener mOnFocusChangeListener = new OnFocusChangeListener() {

        public void onFocusChange(View editView, boolean hasFocus) {
            if (!hasFocus) {
                EditText editText = (EditText) editView;
                String originalContent = editText.getText().toString();
                final String[] contents = EditTextStringLengthFilter.getStrings(originalContent);
                EditText editText1 = (EditText) findViewById(R.id.et_content1);
                EditText editText2 = (EditText) findViewById(R.id.et_content2);
                EditText editText3 = (EditText) findViewById(R.id.et_content3);
                // First box: its overflow may fill box two, and box two's overflow may in turn
                // fill box three.
                if (editView.getId() == R.id.et_content1) {
                    editText1.setText("");
                    editText1.append(contents[0]);
                    if (editText2.getText().toString().length() <= 0 && contents[1].length() > 0) {
                        String[] contents2 = EditTextStringLengthFilter.getStrings(contents[1]);
                        editText2.setText(contents2[0]);

                        if (editText3.getText().toString().length() <= 0 && contents2[1].length() > 0) {
                            String[] contents3 = EditTextStringLengthFilter.getStrings(contents2[1]);
                            editText3.setText(contents3[0]);
                        }
                    }
                } else if (editView.getId() == R.id.et_content2) {
                    // Second box: only box three can receive its overflow.
                    editText2.setText(contents[0]);

                    if (editText3.getText().toString().length() <= 0 && contents[1].length() > 0) {
                        String[] contents2 = EditTextStringLengthFilter.getStrings(contents[1]);
                        editText3.setText(contents2[0]);
                    }
                } else {
                    // Third box keeps its first part; the second part has no box to go to and is
                    // dropped.
                    editText3.setText(contents[0]);
                }

            }
        }

    };

    /**
     * Routes touches on the large shot and on the thumbnail strip to their swipe handlers; other
     * views get false so their normal handling runs.
     */
    private final OnTouchListener mOnTouchListener = new OnTouchListener() {

        public boolean onTouch(View view, MotionEvent event) {
            if (view.getId() == R.id.biv_current_screen) {
                return moveScreenShots(event);
            } else if (view.getId() == R.id.ll_small_screen) {
                return moveSmallShots(event);
            }
            return false;
        }
    };

    /**
     * Called by the layout when the soft keyboard is shown or hidden. It swaps edit boxes and text
     * views, slides the upper panel in normal mode, drops pending panel messages so fast toggles
     * do not apply stale ones, then posts the panel change for the current state.
     */
    private final InputModeRelativeLayout.OnInputModeChangedListener mOnInputModeChangedListener = new InputModeRelativeLayout.OnInputModeChangedListener() {

        @Override
        public void onInputModeChanged(boolean show) {
            setEditViewStatus(show);

            if (mPublishType == PUBLISH_NORMAL) {
                writeComment(show);
            }

            mHandler.removeMessages(HANDLER_DISPLAY_COMMENT);
            mHandler.removeMessages(HANDLER_DISPLAY_SMALL_SHOTS);
            mHandler.removeMessages(HANDLER_DISPLAY_CHANNELS);

            // Any change while not writing moves to the comment view, remembering whether it came
            // from the channel picker; any change while writing returns to the picker or to the
            // thumbnails.
            if (mStatus == STATUS_NORMAL
                    || mStatus == STATUS_CHOOSE_CHANNEL) {
                if (mStatus == STATUS_CHOOSE_CHANNEL) {
                    mIsChannelComment = true;
                } else {
                    mIsChannelComment = false;
                }

                mHandler.sendEmptyMessage(HANDLER_DISPLAY_COMMENT);
            } else if (mStatus == STATUS_WRITE_COMMENT) {
                if (mIsChannelComment) {
                    mHandler.sendEmptyMessage(HANDLER_DISPLAY_CHANNELS);
                } else {
                    mHandler.sendEmptyMessage(HANDLER_DISPLAY_SMALL_SHOTS);
                }
            }
        }
    };

    /**
     * Applies panel changes and delayed swipe steps on the main thread. Each display case sets
     * mStatus itself, so the state follows the last handled message rather than the keyboard event
     * that posted it.
     */
    private final Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_MOVE_LEFT:
                    // One step is one second; refreshContent rebuilds the URL and labels for the
                    // new timestamp.
                    mCurrentLargeTimestamp -= 1;
                    refreshContent();
                    break;
                case HANDLER_MOVE_RIGHT:
                    mCurrentLargeTimestamp += 1;
                    refreshContent();
                    break;
                // Posted from the LoginResponse branch when publish was tapped before logging in.
                case HANDLER_DO_PUBLISH:
                    doPublish();
                    break;
                case HANDLER_DISPLAY_COMMENT:
                    // Writing state hides every other panel and shows only the comment bar.
                    mStatus = STATUS_WRITE_COMMENT;
                    displayCommentView(true);
                    View view = findViewById(R.id.ll_small_choosen);
                    view.setVisibility(View.GONE);

                    view = findViewById(R.id.ll_forward);
                    view.setVisibility(View.GONE);

                    view = findViewById(R.id.hsv_channel);
                    view.setVisibility(View.GONE);
                    break;
                case HANDLER_DISPLAY_SMALL_SHOTS:
                    mStatus = STATUS_NORMAL;

                    // Leaving the writing state restores the panel that belongs to the publish
                    // type: thumbnails in normal mode, the forward bar otherwise.
                    if (mPublishType == PUBLISH_NORMAL) {
                        view = findViewById(R.id.ll_small_choosen);
                        view.setVisibility(View.VISIBLE);
                    } else {
                        view = findViewById(R.id.ll_forward);
                        view.setVisibility(View.VISIBLE);
                    }

                    displayCommentView(false);
                    break;
                case HANDLER_DISPLAY_CHANNELS:
                    mStatus = STATUS_CHOOSE_CHANNEL;
                    view = findViewById(R.id.hsv_channel);
                    view.setVisibility(View.VISIBLE);
                    displayCommentView(false);
                    break;
            }
        }
    };

    /**
     * Single click listener for every wired view, dispatched by view id.
     */
    private final OnClickListener mOnClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_back:
                    back();
                    break;
                case R.id.tv_comment:
                    // Switches the forward view to the user's own comment, only while it is
                    // showing the source text.
                    if (mIsSourceShare) {
                        doForwardComment(true);
                    }
                    break;
                case R.id.iv_comment:
                    hideOrDisplayKeyboard();
                    break;
                case R.id.tv_bind_sina:
                case R.id.iv_bind_sina:
                    // Binding is tried only when isLogin returns true; the true argument lets
                    // doBindSina open the bind screen when no provider exists.
                    if (isLogin()) {
                        doBindSina(true);
                    }
                    break;
                case R.id.tv_bind_tencent:
                case R.id.iv_bind_tencent:
                    if (isLogin()) {
                        doBindTencent(true);
                    }
                    break;
                // A channel was picked: close the picker, save the channel as default, then
                // reload. loadProgramInfo reads the saved id, so the save has to come before it.
                case R.id.ll_channel_item:
                    doChannels();
                    Channel channel = (Channel) v.getTag();
                    SharePreferenceManager.setDefaultShotsChannel(mBaseActivity, channel.getId());
                    loadProgramInfo();
                    break;
                case R.id.ll_channel:
                    if (mChannelList == null) {
                        AndroidViewUtil.showToast(mBaseActivity, R.string.screen_shots_channels_loading);
                    } else {
                        doChannels();
                    }
                    break;
                case R.id.ll_edit:
                    doComment();
                    break;
                // A tap on the large shot toggles the comment view or the picker; it is ignored
                // while the source feed text is shown.
                case R.id.biv_current_screen:
                    if (!mIsSourceShare) {
                        switch (mStatus) {
                            case STATUS_NORMAL:
                                doComment();
                                break;
                            case STATUS_CHOOSE_CHANNEL:
                                doChannels();
                                break;
                        }
                    }
                    break;
                case R.id.tv_source_comment:
                    doForwardComment(false);
                    break;
                case R.id.btn_before_mimute:
                    changeTime(true);
                    break;
                case R.id.rl_refresh:
                    loadProgramInfo();
                    break;
                case R.id.btn_next_mimute:
                    changeTime(false);
                    break;
                // Without a login the tap is only remembered; the LoginResponse branch of
                // notifyHttpFinished publishes later.
                case R.id.btn_publish:
                    if (isLogin()) {
                        doPublish();
                    } else {
                        mDoPublish = true;
                    }
                    break;
            }
        }
    };

    /**
     * Wires views, reads the intent and builds animations, then restores the saved share toggles.
     * Called with false, doBindSina and doBindTencent flip their flag from false to true when the
     * account is bound and open no login screen when it is not.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_screen_shots);

        initViews();
        initDatas();
        initAnimations();

        if (SharePreferenceManager.isBindSinaWeibo(this)) {
            doBindSina(false);
        }
        if (SharePreferenceManager.isBindTencentWeibo(this)) {
            doBindTencent(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Single callback for every request this screen starts, dispatched by independent instanceof
     * checks. Results chain: the program result requests the latest shot, and the latest shot
     * requests four thumbnails for its timestamp.
     */
    @Override
    public void notifyHttpFinished(BaseHttpResponse baseHttpResponse) {
        super.notifyHttpFinished(baseHttpResponse);

        if (baseHttpResponse instanceof ChannelResponse) {
            // Cleared before the error check so a failed channel load can be started again.
            mIsChannelRunning = false;
            if (baseHttpResponse.getErrorId() == 0) {
                ChannelResponse channelResponse = (ChannelResponse) baseHttpResponse;
                mChannelList = channelResponse.getChannelList();

                initChannelsView();
            } else {
                AndroidViewUtil.showToast(this, baseHttpResponse.getErrorMessage());
            }
        }

        if (baseHttpResponse instanceof ProgramShotsResponse) {
            mIsProgramRunning = false;
            if (baseHttpResponse.getErrorId() == 0) {
                ProgramShotsResponse programShotsResponse = (ProgramShotsResponse) baseHttpResponse;
                mProgram = programShotsResponse.getProgram();

                // The program is stored before requestUrl, which reads its channel.
                refreshProgram();
                requestUrl(1, 0, ScreenShotsResponse.TYPE_LATEST);
            } else {
                AndroidViewUtil.showToast(this, baseHttpResponse.getErrorMessage());
            }
        }

        if (baseHttpResponse instanceof ScreenShotsResponse) {
            if (baseHttpResponse.getErrorId() == 0) {
                ScreenShotsResponse screenShotsResponse = (ScreenShotsResponse) baseHttpResponse;

                switch (screenShotsResponse.getType()) {
                    case ScreenShotsResponse.TYPE_LATEST:
                        ScreenShotsList screenShotsList = screenShotsResponse.getScreenShotsList();
                        // Only the first entry of the latest list is used; its timestamp becomes
                        // the large shot and the base of the thumbnail request.
                        ScreenShots screenShots = screenShotsList.getScreenShotsList().get(0);
                        mCurrentLargeTimestamp = screenShots.getTimestamp();
                        refreshContent();
                        requestUrl(4, mCurrentLargeTimestamp, ScreenShotsResponse.TYPE_SPECIFIC_SMALL);
                        break;
                    case ScreenShotsResponse.TYPE_LASEST_SMALL:
                    case ScreenShotsResponse.TYPE_SPECIFIC_SMALL:
                        // Both thumbnail types replace the whole page; paging and the ten-minute
                        // limits are based on the first entry.
                        mScreenShotsList = screenShotsResponse.getScreenShotsList();
                        mSmallShotsCurrentTimestamp = mScreenShotsList.getScreenShotsList().get(0)
                                .getTimestamp();
                        refreshSmallScreen(true);
                        break;
                }
            }
        }

        if (baseHttpResponse instanceof BindWeiboResponse) {
            if (baseHttpResponse.getErrorId() == 0) {
                BindWeiboResponse bindWeiboResponse = (BindWeiboResponse) baseHttpResponse;
                // A weibo type ending in tsina toggles the Sina share; every other type toggles
                // Tencent.
                if (bindWeiboResponse.getWeiboType().endsWith("tsina")) {
                    doBindSina(false);
                } else {
                    doBindTencent(false);
                }
            }
        }

        if (baseHttpResponse instanceof LoginResponse) {
            if (baseHttpResponse.getErrorId() == 0) {
                // Only a login that follows a pending publish tap triggers a publish, and the flag
                // is cleared first so it fires once.
                if (mDoPublish) {
                    mDoPublish = false;
                    mHandler.sendEmptyMessage(HANDLER_DO_PUBLISH);
                }
            }
        }

        if (baseHttpResponse instanceof PublishScreenShotsCommentResponse) {
            // Cleared on success and on error, so the user can retry after a failed publish.
            mIsDoPublishRunning = false;
            dismissProgressDialog();

            if (baseHttpResponse.getErrorId() == 0) {
                AndroidViewUtil.showToast(this, R.string.screen_shots_comment_publish_success);

                clearComment();
                // hideOrDisplayKeyboard toggles, so it is called only in the writing state, when
                // the keyboard is up.
                if (mStatus == STATUS_WRITE_COMMENT) {
                    hideOrDisplayKeyboard();
                }
            } else {
                AndroidViewUtil.showToast(this, baseHttpResponse.getErrorMessage());
            }
        }

        if (baseHttpResponse instanceof ForwardScreenShotsCommentResponse) {
            mIsDoPublishRunning = false;
            dismissProgressDialog();

            if (baseHttpResponse.getErrorId() == 0) {
                AndroidViewUtil.showToast(this, R.string.screen_shots_comment_publish_success);
                // When opened from a slideshow, the raw response data is returned to the caller as
                // the data extra before the screen closes.
                if (mIsFromSlidShow) {
                    ForwardScreenShotsCommentResponse forwardResponse = (ForwardScreenShotsCommentResponse) baseHttpResponse;
                    Intent intent = new Intent();
                    intent.putExtra("data", forwardResponse.getHttpData().getData());
                    setResult(RESULT_OK, intent);
                }
                if (mStatus == STATUS_WRITE_COMMENT) {
                    hideOrDisplayKeyboard();
                }
                finish();
            } else {
                AndroidViewUtil.showToast(this, baseHttpResponse.getErrorMessage());
            }
        }

        if (baseHttpResponse instanceof FeedResponse) {
            dismissProgressDialog();
            if (baseHttpResponse.getErrorId() == 0) {
                FeedResponse feedResponse = (FeedResponse) baseHttpResponse;
                mFeed = feedResponse.getFeed();

                refreshFeed();
            } else {
                AndroidViewUtil.showToast(this, baseHttpResponse.getErrorMessage());
            }
        }
    }

    @Override
    public void onBackPressed() {
        back();
    }

    /**
     * Back closes the keyboard while writing and finishes the screen in every other state.
     */
    private void back() {
        if (mStatus == STATUS_WRITE_COMMENT) {
            hideOrDisplayKeyboard();
        } else {
            finish();
        }
    }

    /**
     * Starts a screenshot query of num shots at timestamp for mProgram's channel. The type is
     * stored on the response so notifyHttpFinished knows how to use the list; mProgram must be
     * set.
     */
    private void requestUrl(int num, long timestamp, int type) {
        ScreenShotsRequest request = new ScreenShotsRequest(mProgram.getChannel().getPName(), num,
                timestamp);
        ScreenShotsResponse response = new ScreenShotsResponse(this, type);
        BaseHttpAsyncTask httpAsyncTask = new BaseHttpAsyncTask(this, request, response);
        httpAsyncTask.start();
    }

    /**
     * Reads the intent and sets up one of two modes: normal mode loads program and channels,
     * forward mode shows the edit boxes and the forward bar and needs a Feed.
     */
    private void initDatas() {
        // Placeholder until the latest shot's timestamp arrives.
        mCurrentLargeTimestamp = System.currentTimeMillis() / 1000;
        mPublishType = getIntent().getIntExtra(EXTRA_PUBLISH_TYPE, PUBLISH_NORMAL);
        mIsFromSlidShow = getIntent().getBooleanExtra(EXTRA_IS_FROM_SLID_SHOW, false);

        if (mIsFromSlidShow) {
            mPublishType = PUBLISH_FORWARD;
        }

        if (mPublishType == PUBLISH_NORMAL) {
            // The mask hint is shown once: the preference is cleared as soon as it is displayed,
            // and a tap on the mask hides it.
            if (SharePreferenceManager.getShowMaskShots(this)) {
                ImageView iv = (ImageView) findViewById(R.id.iv_mask);
                iv.setBackgroundResource(R.drawable.mask_shots);
                iv.setVisibility(View.VISIBLE);
                iv.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        v.setVisibility(View.GONE);
                    }
                });
                SharePreferenceManager.setShowMaskShots(this, false);
            }

            loadProgramInfo();
            loadChannels();
        } else {
            // Forward mode starts with the edit boxes visible and the normal-mode pickers hidden.
            setEditViewStatus(true);

            View view = findViewById(R.id.ll_choosen);
            view.setVisibility(View.GONE);

            view = findViewById(R.id.ll_small_choosen);
            view.setVisibility(View.GONE);

            view = findViewById(R.id.ll_forward);
            view.setVisibility(View.VISIBLE);

            TextView textView = (TextView) findViewById(R.id.tv_title);
            textView.setText(R.string.screen_shots_forward_title);

            if (mIsFromSlidShow) {
                // A missing extra gives -1.
                long feedId = getIntent().getLongExtra(EXTRA_FEED_ID, -1);
                loadFeed(feedId);
            } else {
                // Without a slideshow the caller passes the whole Feed, so no request is needed.
                mFeed = (Feed) getIntent().getSerializableExtra(EXTRA_FEED);
                refreshFeed();
            }
        }
    }

    /**
     * Fetches one feed by id behind a progress dialog; the FeedResponse branch dismisses the
     * dialog and calls refreshFeed.
     */
    private void loadFeed(long feedId) {
        showProgressDialog(getString(R.string.dialog_loading));
        FeedRequest request = new FeedRequest(feedId);
        FeedResponse response = new FeedResponse(this, false, false, false, false);
        BaseHttpAsyncTask httpAsyncTask = new BaseHttpAsyncTask(this, request, response);
        httpAsyncTask.start();
    }

    /**
     * Shows the feed's snapshot in the large view and its schedule subtitle; mFeed must hold
     * screenshot feed data.
     */
    private void refreshFeed() {
        BaseImageView baseImageView = (BaseImageView) findViewById(R.id.biv_current_screen);
        ImageManager imageManager = GlobalManager.getImageManager();
        imageManager.requestBitmapInfo(mFeed.getScreenShotsFeed().getSnapUrl(), ImageManager.TYPE_NORMAL,
                false, baseImageView, false);

        TextView textView = (TextView) findViewById(R.id.tv_program_time);
        textView.setText(mFeed.getScreenShotsFeed().getScheduleSubtitle());
    }

    /**
     * Attaches the shared click listener to every control, the touch listener to the large shot
     * and the thumbnail strip, and the keyboard listener to the root layout.
     */
    private void initViews() {
        View view = findViewById(R.id.btn_back);
        view.setOnClickListener(mOnClickListener);

        view = findViewById(R.id.btn_publish);
        view.setOnClickListener(mOnClickListener);

        view = findViewById(R.id.ll_edit);
        view.setOnClickListener(mOnClickListener);

        view = findViewById(R.id.ll_channel);
        view.setOnClickListener(mOnClickListener);

        view = findViewById(R.id.iv_comment);
        view.setOnClickListener(mOnClickListener);

        view = findViewById(R.id.rl_refresh);
        view.setOnClickListener(mOnClickListener);

        view = findViewById(R.id.iv_bind_sina);
        view.setOnClickListener(mOnClickListener);

        view = findViewById(R.id.iv_bind_tencent);
        view.setOnClickListener(mOnClickListener);

        view = findViewById(R.id.tv_bind_sina);
        view.setOnClickListener(mOnClickListener);

        view = findViewById(R.id.tv_bind_tencent);
        view.setOnClickListener(mOnClickListener);

        view = findViewById(R.id.tv_comment);
        view.setOnClickListener(mOnClickListener);

        view = findViewById(R.id.tv_source_comment);
        view.setOnClickListener(mOnClickListener);

        view = findViewById(R.id.btn_before_mimute);
        view.setOnClickListener(mOnClickListener);

        view = findViewById(R.id.btn_next_mimute);
        view.setOnClickListener(mOnClickListener);

        view = findViewById(R.id.ll_small_choosen);
        view.setOnClickListener(mOnClickListener);

        // The large shot gets both listeners; moveScreenShots returns false for non-swipes so taps
        // still reach the click listener.
        view = findViewById(R.id.biv_current_screen);
        view.setOnTouchListener(mOnTouchListener);
        view.setOnClickListener(mOnClickListener);

        view = findViewById(R.id.ll_small_screen);
        view.setOnTouchListener(mOnTouchListener);

        InputModeRelativeLayout inputModeRelativeLayout = (InputModeRelativeLayout) findViewById(R.id.imrl);
        inputModeRelativeLayout.setOnInputModeChangedListener(mOnInputModeChangedListener);

        initEditViews();
    }

    /**
     * All three boxes share one watcher and one focus listener, which look up all three boxes by
     * id each time.
     */
    private void initEditViews() {
        EditText editText = (EditText) findViewById(R.id.et_content1);
        editText.addTextChangedListener(mTextWatcher);
        editText.setOnFocusChangeListener(mOnFocusChangeListener);
        editText = (EditText) findViewById(R.id.et_content2);
        editText.addTextChangedListener(mTextWatcher);
        editText.setOnFocusChangeListener(mOnFocusChangeListener);
        editText = (EditText) findViewById(R.id.et_content3);
        editText.addTextChangedListener(mTextWatcher);
        editText.setOnFocusChangeListener(mOnFocusChangeListener);
    }

    /**
     * Measures views before layout so vertical slides can use their real heights; fillAfter holds
     * the end position until the end listeners call clearAnimation and set the final visibility.
     */
    private void initAnimations() {
        View view = findViewById(R.id.hsv_channel);
        AndroidViewUtil.measureView(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        int layoutHeight = view.getMeasuredHeight();
        // Slides up from one picker-height below into place; the view becomes visible as soon as
        // the slide starts.
        mAnimationChannelIn = new TranslateAnimation(0, 0, layoutHeight, 0);
        mAnimationChannelIn.setDuration(500L);
        mAnimationChannelIn.setFillAfter(true);
        mAnimationChannelIn.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                View view = findViewById(R.id.hsv_channel);
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                View view = findViewById(R.id.hsv_channel);
                view.clearAnimation();
            }
        });

        mAnimationChannelOut = new TranslateAnimation(0, 0, 0, layoutHeight);
        mAnimationChannelOut.setDuration(500L);
        mAnimationChannelOut.setFillAfter(true);
        mAnimationChannelOut.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                View view = findViewById(R.id.hsv_channel);
                // INVISIBLE keeps the picker's layout space after it slides down.
                view.setVisibility(View.INVISIBLE);
                view.clearAnimation();
            }
        });

        // The thumbnail strip slides by the channel picker's height, measured above.
        mAnimationSmallScreenIn = new TranslateAnimation(0, 0, layoutHeight, 0);
        mAnimationSmallScreenIn.setDuration(500L);
        mAnimationSmallScreenIn.setFillAfter(true);
        mAnimationSmallScreenIn.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                View view = findViewById(R.id.ll_small_choosen);
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                View view = findViewById(R.id.ll_small_choosen);
                view.clearAnimation();
            }
        });

        mAnimationSmallScreenOut = new TranslateAnimation(0, 0, 0, layoutHeight);
        mAnimationSmallScreenOut.setDuration(500L);
        mAnimationSmallScreenOut.setFillAfter(true);
        mAnimationSmallScreenOut.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                View view = findViewById(R.id.ll_small_choosen);
                view.setVisibility(View.INVISIBLE);
                view.clearAnimation();
            }
        });

        mAnimationLeftOut = AnimationUtils.loadAnimation(this, R.anim.right_out);
        mAnimationRightOut = AnimationUtils.loadAnimation(this, R.anim.left_out);
        mAnimationRightIn = AnimationUtils.loadAnimation(this, R.anim.right_in);
        mAnimationLeftIn = AnimationUtils.loadAnimation(this, R.anim.left_in);

        view = findViewById(R.id.ll_choosen);
        AndroidViewUtil.measureView(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutHeight = view.getMeasuredHeight();
        // Slides the upper content down from ll_choosen's height above; fillBefore and fillAfter
        // hold the start and end positions.
        mAnimationUpIn = new TranslateAnimation(0, 0, -layoutHeight, 0);
        mAnimationUpIn.setDuration(200L);
        mAnimationUpIn.setFillBefore(true);
        mAnimationUpIn.setFillAfter(true);
        mAnimationUpIn.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                View view = findViewById(R.id.ll_choosen);
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The animation is cleared on ll_content, the view writeComment animates, not on
                // ll_choosen.
                View view = findViewById(R.id.ll_content);
                view.clearAnimation();
            }
        });

        mAnimationUpOut = new TranslateAnimation(0, 0, 0, -layoutHeight);
        mAnimationUpOut.setDuration(200L);
        mAnimationUpOut.setFillBefore(true);
        mAnimationUpOut.setFillAfter(true);
        mAnimationUpOut.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                View view = findViewById(R.id.ll_choosen);
                // Once slid up, ll_choosen is removed from layout.
                view.setVisibility(View.GONE);

                view = findViewById(R.id.ll_content);
                view.clearAnimation();
            }
        });

        mAnimationSmallLeftOut = AnimationUtils.loadAnimation(this, R.anim.right_out);
        mAnimationSmallLeftOut.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            // After the strip slides right, it is blanked and four shots from the first entry
            // minus 4 are requested; a first entry at 1000 gives a request at 996.
            @Override
            public void onAnimationEnd(Animation animation) {
                if (mScreenShotsList != null && mScreenShotsList.getScreenShotsList().get(0) != null) {
                    clearSmallImageViews();
                    requestUrl(4, mScreenShotsList.getScreenShotsList().get(0).getTimestamp() - 4, ScreenShotsResponse.TYPE_SPECIFIC_SMALL);
                }
            }
        });

        mAnimationSmallRightOut = AnimationUtils.loadAnimation(this, R.anim.left_out);
        mAnimationSmallRightOut.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // After the strip slides left, four shots from the first entry plus 4 are
                // requested; a first entry at 1000 gives 1004.
                if (mScreenShotsList != null && mScreenShotsList.getScreenShotsList().get(0) != null) {
                    clearSmallImageViews();
                    requestUrl(4, mScreenShotsList.getScreenShotsList().get(0).getTimestamp() + 4, ScreenShotsResponse.TYPE_SPECIFIC_SMALL);
                }
            }
        });
    }

    /**
     * Asks for the program airing now, in Unix seconds, on the saved default channel; skipped
     * while a program request is already running.
     */
    private void loadProgramInfo() {
        if (!mIsProgramRunning) {
            mIsProgramRunning = true;
            long channelId = SharePreferenceManager.getDefaultShotsChannelId(this);
            long showTime = System.currentTimeMillis() / 1000;
            ProgramShotsRequest request = new ProgramShotsRequest(channelId, showTime);
            ProgramShotsResponse response = new ProgramShotsResponse(this);
            BaseHttpAsyncTask httpAsyncTask = new BaseHttpAsyncTask(this, request, response);
            httpAsyncTask.start();
        }
    }

    /**
     * Shows the channel name and program title from mProgram.
     */
    private void refreshProgram() {
        TextView textView = (TextView) findViewById(R.id.tv_channel);
        textView.setText(mProgram.getChannel().getName());

        textView = (TextView) findViewById(R.id.tv_program);
        textView.setText(mProgram.getTitle());
    }

    /**
     * Starts the channel list request unless one is running; ChannelResponse then builds the
     * picker.
     */
    private void loadChannels() {
        if (!mIsChannelRunning) {
            mIsChannelRunning = true;
            ChannelRequest request = new ChannelRequest(this);
            ChannelResponse response = new ChannelResponse(this);
            BaseHttpAsyncTask httpAsyncTask = new BaseHttpAsyncTask(this, request, response);
            httpAsyncTask.start();
        }
    }

    /**
     * Splits channels into two rows by index parity: five channels go 0, 2, 4 into the first row
     * and 1, 3 into the second.
     */
    private void initChannelsView() {
        List<Channel> channels = mChannelList.getChannelList();

        LinearLayout linearLayoutFirst = (LinearLayout) findViewById(R.id.ll_channel_first);
        LinearLayout linearLayoutSecond = (LinearLayout) findViewById(R.id.ll_channel_second);
        for (int i = 0; i < channels.size(); i++) {
            Channel channel = channels.get(i);
            if (i % 2 == 0) {
                initChannelItem(channel, linearLayoutFirst);
            } else {
                initChannelItem(channel, linearLayoutSecond);
            }
        }
    }

    /**
     * Inflates one picker entry into the given row; the tag carries the Channel that the click
     * handler saves as default.
     */
    private void initChannelItem(Channel channel, LinearLayout linearLayout) {
        View view = mLayoutInflater.inflate(R.layout.screen_shots_channel_item, null);
        linearLayout.addView(view);

        View llItem = view.findViewById(R.id.ll_channel_item);
        llItem.setTag(channel);
        llItem.setOnClickListener(mOnClickListener);

        ImageManager imageManager = GlobalManager.getImageManager();
        BaseImageView baseImageView = (BaseImageView) view.findViewById(R.id.biv_channel_icon);
        imageManager.requestBitmapInfo(channel.getImage(), ImageManager.TYPE_CHANNEL, false, baseImageView, false);

        TextView textView = (TextView) view.findViewById(R.id.tv_channel_name);
        textView.setText(channel.getName());
    }

    /**
     * Toggles between thumbnails and picker. In the normal state displayChannels runs second, so
     * its STATUS_CHOOSE_CHANNEL is the state that remains.
     */
    private void doChannels() {
        if (mStatus == STATUS_NORMAL) {
            displaySmallScreen(false);
            displayChannels(true);
        } else if (mStatus == STATUS_CHOOSE_CHANNEL) {
            displayChannels(false);
            displaySmallScreen(true);
        }
    }

    /**
     * Sets mStatus from show, swaps the picker button's image and starts the slide.
     */
    private void displayChannels(boolean show) {
        mStatus = show ? STATUS_CHOOSE_CHANNEL : STATUS_NORMAL;

        View view = findViewById(R.id.ll_channel);
        view.setBackgroundResource(show ? R.drawable.btn_channel_up : R.drawable.btn_channel_down);

        view = findViewById(R.id.hsv_channel);
        view.startAnimation(show ? mAnimationChannelIn : mAnimationChannelOut);
    }

    /**
     * Resets mStatus to normal whether showing or hiding, which is why doChannels calls it before
     * displayChannels when opening the picker.
     */
    private void displaySmallScreen(boolean show) {
        mStatus = STATUS_NORMAL;

        View view = findViewById(R.id.ll_small_choosen);
        view.startAnimation(show ? mAnimationSmallScreenIn : mAnimationSmallScreenOut);
    }

    /**
     * Fills the four slots from entries 0 to 3 of the page: entry 0 goes to slot four and entry 3
     * to slot one. Each slot's tag stores its timestamp for tap selection, the slot equal to
     * mCurrentLargeTimestamp gets the highlight, and a null entry stops filling the remaining
     * slots.
     */
    private void refreshSmallScreen(boolean clear) {
        if (clear) {
            clearSmallImageViews();
        }

        List<ScreenShots> list = mScreenShotsList.getScreenShotsList();

        ScreenShots screenShots = list.get(0);
        if (screenShots != null) {
            BaseImageView baseImageView = (BaseImageView) findViewById(R.id.biv_small_screen_four);
            String url = screenShots.getSmallUrl();

            ImageManager imageManager = GlobalManager.getImageManager();
            // Pending image loads are cancelled once, before the first slot, so all four slot
            // requests of this page remain queued.
            imageManager.cancelTasks();
            imageManager.requestBitmapInfo(url, ImageManager.TYPE_NORMAL, true, baseImageView, true);
            View view = findViewById(R.id.rl_small_screen_four);
            view.setTag(screenShots.getTimestamp());

            if (mCurrentLargeTimestamp == screenShots.getTimestamp()) {
                view.setBackgroundResource(R.drawable.shots_small_screen_bg);
            } else {
                view.setBackgroundDrawable(null);
            }

            screenShots = list.get(1);
            if (screenShots != null) {
                baseImageView = (BaseImageView) findViewById(R.id.biv_small_screen_three);
                url = screenShots.getSmallUrl();
                imageManager.requestBitmapInfo(url, ImageManager.TYPE_NORMAL, true, baseImageView, true);
                view = findViewById(R.id.rl_small_screen_three);
                view.setTag(screenShots.getTimestamp());
                if (mCurrentLargeTimestamp == screenShots.getTimestamp()) {
                    view.setBackgroundResource(R.drawable.shots_small_screen_bg);
                } else {
                    view.setBackgroundDrawable(null);
                }

                screenShots = list.get(2);
                if (screenShots != null) {
                    baseImageView = (BaseImageView) findViewById(R.id.biv_small_screen_two);
                    url = screenShots.getSmallUrl();
                    imageManager.requestBitmapInfo(url, ImageManager.TYPE_NORMAL, true, baseImageView, true);
                    view = findViewById(R.id.rl_small_screen_two);
                    view.setTag(screenShots.getTimestamp());
                    if (mCurrentLargeTimestamp == screenShots.getTimestamp()) {
                        view.setBackgroundResource(R.drawable.shots_small_screen_bg);
                    } else {
                        view.setBackgroundDrawable(null);
                    }

                    screenShots = list.get(3);
                    if (screenShots != null) {
                        baseImageView = (BaseImageView) findViewById(R.id.biv_small_screen_one);
                        url = screenShots.getSmallUrl();
                        imageManager.requestBitmapInfo(url, ImageManager.TYPE_NORMAL, true, baseImageView, true);
                        view = findViewById(R.id.rl_small_screen_one);
                        view.setTag(screenShots.getTimestamp());
                        if (mCurrentLargeTimestamp == screenShots.getTimestamp()) {
                            view.setBackgroundResource(R.drawable.shots_small_screen_bg);
                        } else {
                            view.setBackgroundDrawable(null);
                        }
                    }
                }
            }
        }
    }

    /**
     * Shows the default image on a black background in all four slots while a new page loads.
     */
    private void clearSmallImageViews() {
        BaseImageView biv = (BaseImageView) findViewById(R.id.biv_small_screen_one);
        View view = findViewById(R.id.rl_small_screen_one);
        biv.setImageResource(R.drawable.default_feed_img);
        view.setBackgroundColor(Color.BLACK);

        biv = (BaseImageView) findViewById(R.id.biv_small_screen_two);
        view = findViewById(R.id.rl_small_screen_two);
        biv.setImageResource(R.drawable.default_feed_img);
        view.setBackgroundColor(Color.BLACK);

        biv = (BaseImageView) findViewById(R.id.biv_small_screen_three);
        view = findViewById(R.id.rl_small_screen_three);
        biv.setImageResource(R.drawable.default_feed_img);
        view.setBackgroundColor(Color.BLACK);

        biv = (BaseImageView) findViewById(R.id.biv_small_screen_four);
        view = findViewById(R.id.rl_small_screen_four);
        biv.setImageResource(R.drawable.default_feed_img);
        view.setBackgroundColor(Color.BLACK);
    }

    /**
     * Steps the thumbnail window by 60 seconds and accepts it only within the last ten minutes.
     * With now at 10000 and the window at 9450, back gives 9390, below 9400, so nothing changes;
     * forward gives 9510, which is stored and requested.
     */
    private void changeTime(boolean isReduce) {
        if (mSmallShotsTimestamp == 0)
            mSmallShotsTimestamp = mCurrentLargeTimestamp;
        long timestamp = mSmallShotsTimestamp;
        if (isReduce) {
            timestamp -= 60;
        } else {
            timestamp += 60;
        }

        long currentTimestamp = System.currentTimeMillis() / 1000;
        if (timestamp <= currentTimestamp
                && timestamp >= currentTimestamp - 600) {
            mSmallShotsTimestamp = timestamp;
            requestUrl(4, mSmallShotsTimestamp, ScreenShotsResponse.TYPE_SPECIFIC_SMALL);

            TextView textView = (TextView) findViewById(R.id.tv_time);
            // Appending 000 gives the seconds value in milliseconds as text.
            textView.setText(TimeHelper.getShotsTime(mSmallShotsTimestamp + "000"));
        }
    }

    /**
     * Consumes every event. Moving the finger more than 5 px left pages to later thumbnails and
     * right to earlier ones, limited to the last ten minutes around mSmallShotsCurrentTimestamp;
     * smaller moves count as a tap on a slot.
     */
    private boolean moveSmallShots(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mDownX = event.getX();
        }

        if (event.getAction() == MotionEvent.ACTION_UP
                || event.getAction() == MotionEvent.ACTION_CANCEL) {
            boolean isOnClick = true;
            long currentTimestamp = System.currentTimeMillis() / 1000;
            if (event.getX() - mDownX < -5) {
                View smallScreenView = findViewById(R.id.ll_small_screen);
                View smallScreenTempView = findViewById(R.id.ll_small_screen_temp);

                // Refused when the next page would start after now: a first entry at 998 with now
                // at 1000 gives 1002, so the swipe is ignored.
                if (mSmallShotsCurrentTimestamp + 4 > currentTimestamp) {
                    return true;
                }

                smallScreenView.startAnimation(mAnimationSmallRightOut);
                smallScreenTempView.startAnimation(mAnimationLeftIn);

                isOnClick = false;
            }
            if (event.getX() - mDownX > 5) {
                View smallScreenView = findViewById(R.id.ll_small_screen);
                View smallScreenTempView = findViewById(R.id.ll_small_screen_temp);
                // Refused when the previous page would start more than ten minutes ago.
                if (mSmallShotsCurrentTimestamp - 4 < currentTimestamp - 600) {
                    return true;
                }

                smallScreenView.startAnimation(mAnimationSmallLeftOut);
                smallScreenTempView.startAnimation(mAnimationRightIn);

                isOnClick = false;
            }

            if (isOnClick) {
                View view = null;
                int widthPixels = getResources().getDimensionPixelOffset(R.dimen.size320);
                // Splits the size320 width into four equal slots; if it is 320 px each slot is 80
                // px wide, so x = 170 gives slot 2, rl_small_screen_three, and x past the strip
                // gives no slot.
                int position = (int) event.getX() / (widthPixels / 4);
                switch (position) {
                    case 0:
                        view = findViewById(R.id.rl_small_screen_one);
                        break;
                    case 1:
                        view = findViewById(R.id.rl_small_screen_two);
                        break;
                    case 2:
                        view = findViewById(R.id.rl_small_screen_three);
                        break;
                    case 3:
                        view = findViewById(R.id.rl_small_screen_four);
                        break;
                }

                // a tap outside the four thumbnails selects nothing
                if (view != null && view.getTag() != null) {
                    // Tags hold the Long timestamps set in refreshSmallScreen; toString and
                    // parseLong turn them back into a number.
                    long timestamp = Long.parseLong(view.getTag().toString());

                    if (timestamp > 0) {
                        mCurrentLargeTimestamp = timestamp;
                        refreshContent();
                        // false keeps the slot images and only moves the highlight to the chosen
                        // timestamp.
                        refreshSmallScreen(false);
                    }
                }
            }
        }

        return true;
    }

    /**
     * Redraws the large view for mCurrentLargeTimestamp: time label, placeholder image, rebuilt
     * URL, image request, and the play time relative to the program's show time. mProgram must be
     * set.
     */
    private void refreshContent() {
        TextView textView = (TextView) findViewById(R.id.tv_time);
        textView.setText(TimeHelper.getShotsTime(mCurrentLargeTimestamp + "000"));

        BaseImageView biv = (BaseImageView) findViewById(R.id.biv_current_screen);
        biv.setImageResource(R.drawable.default_feed_img);
        mCurrentUrl = URL_SCREEN_SHOTS.replaceAll(KEY_CHANNEL_PNAME, mProgram.getChannel().getPName())
                .replaceAll(KEY_IMAGE_TYPE, TYPE_IMAGE_LARGE)
                .replaceAll(KEY_TIMESTAMP, mCurrentLargeTimestamp + "");
        ImageManager imageManager = GlobalManager.getImageManager();
        imageManager.cancelTasks();
        // Not cancellable, so the cancelTasks of a thumbnail page that comes while this shot is
        // still waiting to download does not drop it.
        imageManager.requestBitmapInfo(mCurrentUrl, ImageManager.TYPE_NORMAL, false, biv, true);

        TextView tvProgramTime = (TextView) findViewById(R.id.tv_program_time);
        String time = TimeHelper.getPlayTime(mCurrentLargeTimestamp, mProgram.getShowTime());
        tvProgramTime.setText("" + time);

        TextView tvProgram = (TextView) findViewById(R.id.tv_program_title);
        tvProgram.setText(mProgram.getTitle() + "");

    }

    /**
     * Pages the large shot by one second only in the normal state, in normal publish mode, once a
     * program is loaded. It returns true only for a completed swipe, so a tap still fires the
     * click listener.
     */
    private boolean moveScreenShots(MotionEvent event) {
        if (mStatus != STATUS_NORMAL || mPublishType == PUBLISH_FORWARD || mProgram == null) {
            return false;
        }

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mDownX = event.getX();
        }

        if (event.getAction() == MotionEvent.ACTION_UP
                || event.getAction() == MotionEvent.ACTION_CANCEL) {
            if (event.getX() - mDownX < -5) {
                // Finger moved left: the next second is shown 500 ms later through the Handler,
                // after the slide-out.
                mHandler.sendEmptyMessageDelayed(HANDLER_MOVE_RIGHT, 500);

                View view = findViewById(R.id.biv_current_screen);
                view.startAnimation(mAnimationRightOut);

                view = findViewById(R.id.iv_current_screen_temp);
                view.startAnimation(mAnimationLeftIn);

                return true;
            }
            if (event.getX() - mDownX > 5) {
                // Finger moved right: the previous second is shown 500 ms later.
                mHandler.sendEmptyMessageDelayed(HANDLER_MOVE_LEFT, 500);

                View view = findViewById(R.id.biv_current_screen);
                view.startAnimation(mAnimationLeftOut);

                view = findViewById(R.id.iv_current_screen_temp);
                view.startAnimation(mAnimationRightIn);

                return true;
            }
        }

        return false;
    }

    /**
     * Publishes a comment on the current shot or forwards mFeed. The three trimmed boxes are
     * joined by newlines and empty lines are kept, so a, empty and c give a, a blank line, then c;
     * all three empty only shows a toast.
     */
    private void doPublish() {
        EditText editText1 = (EditText) findViewById(R.id.et_content1);
        String content1 = editText1.getText().toString().trim();
        EditText editText2 = (EditText) findViewById(R.id.et_content2);
        String content2 = editText2.getText().toString().trim();
        EditText editText3 = (EditText) findViewById(R.id.et_content3);
        String content3 = editText3.getText().toString().trim();

        if (StringUtil.isEmpty(content1) && StringUtil.isEmpty(content2)
                && StringUtil.isEmpty(content3)) {
            AndroidViewUtil.showToast(this, R.string.screen_shots_comment_empty);
        } else {
            String content = "";
            if (!StringUtil.isEmpty(content1))
                content = content1;
            content += "\n";
            if (!StringUtil.isEmpty(content2))
                content += content2;

            content += "\n";
            if (!StringUtil.isEmpty(content3))
                content += content3;

            String platform = "";
            // Platform list: tsina,qq when both toggles are on, one name when only one is, empty
            // when neither.
            if (mIsShareSina && mIsShareTencent) {
                platform += "tsina,";
                platform += "qq";
            } else if (mIsShareSina) {
                platform += "tsina";
            } else if (mIsShareTencent) {
                platform += "qq";
            }

            // Normal mode needs a program and a shot URL, forward mode needs a feed; both are
            // skipped while a publish is running.
            if (mPublishType == PUBLISH_NORMAL) {
                if (mProgram != null && mCurrentUrl != null && !mIsDoPublishRunning) {
                    mIsDoPublishRunning = true;
                    showProgressDialog(getString(R.string.dialog_loading));
                    PublishScreenShotsCommentRequest request = new PublishScreenShotsCommentRequest(
                            content, platform, mCurrentUrl, mCurrentLargeTimestamp,
                            mProgram.getId());
                    PublishScreenShotsCommentResponse response = new PublishScreenShotsCommentResponse(
                            this);
                    BaseHttpAsyncTask httpAsyncTask = new BaseHttpAsyncTask(this, request, response);
                    httpAsyncTask.start();
                }
            } else {
                if (mFeed != null && !mIsDoPublishRunning) {
                    mIsDoPublishRunning = true;
                    showProgressDialog(getString(R.string.dialog_loading));
                    ForwardScreenShotsCommentRequest request = new ForwardScreenShotsCommentRequest(
                            content, platform, mFeed.getObjectId(), mIsSourceShare);
                    ForwardScreenShotsCommentResponse response = new ForwardScreenShotsCommentResponse(
                            this, mFeed.getId());
                    BaseHttpAsyncTask httpAsyncTask = new BaseHttpAsyncTask(this, request, response);
                    httpAsyncTask.start();
                }
            }
        }
    }

    /**
     * Empties both the edit boxes and the read-only text views that mirror them.
     */
    public void clearComment() {
        ((EditText) findViewById(R.id.et_content1)).setText("");
        ((EditText) findViewById(R.id.et_content2)).setText("");
        ((EditText) findViewById(R.id.et_content3)).setText("");

        ((TextView) findViewById(R.id.tv_content1)).setText("");
        ((TextView) findViewById(R.id.tv_content2)).setText("");
        ((TextView) findViewById(R.id.tv_content3)).setText("");
    }

    /**
     * With a bound provider it toggles Sina sharing and saves the choice; without one it opens
     * SinaActivity only when update is true, so calls from onCreate and bind responses never open
     * a screen.
     */
    private void doBindSina(boolean update) {
        if (isBindSina()) {
            mIsShareSina = !mIsShareSina;
            SharePreferenceManager.setBindSinaWeibo(this, mIsShareSina);

            ImageView iv = (ImageView) findViewById(R.id.iv_bind_sina);
            iv.setBackgroundResource(mIsShareSina ? R.drawable.btn_sina_on : R.drawable.btn_sina_off);

            View view = findViewById(R.id.tv_bind_sina);
            view.setBackgroundResource(mIsShareSina ? R.drawable.screen_shots_forward_sina_on
                    : R.drawable.screen_shots_forward_sina_off);
        } else if (update) {
            Intent intent = new Intent(mBaseActivity, SinaActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Bound means the current account has a Sina provider.
     */
    private boolean isBindSina() {
        GlobalManager globalManager = GlobalManager.getInstance();
        User user = globalManager.getAccount();
        Provider provider = user.getSinaProvider();
        return provider != null;
    }

    /**
     * Same toggle as doBindSina for Tencent; without a provider and with update true it resets
     * mIsTencentLogin and starts TAuthView with client id, target and scope extras.
     */
    private void doBindTencent(boolean update) {
        if (isBindTencent()) {
            mIsShareTencent = !mIsShareTencent;
            SharePreferenceManager.setBindTencentWeibo(this, mIsShareTencent);

            ImageView iv = (ImageView) findViewById(R.id.iv_bind_tencent);
            iv.setBackgroundResource(mIsShareTencent ? R.drawable.btn_tencent_on
                    : R.drawable.btn_tencent_off);

            View view = findViewById(R.id.tv_bind_tencent);
            view.setBackgroundResource(mIsShareTencent ? R.drawable.screen_shots_forward_tencent_on
                    : R.drawable.screen_shots_forward_tencent_off);
        } else if (update) {
            mIsTencentLogin = false;
            Intent intent = new Intent(mBaseActivity, TAuthView.class);
            intent.putExtra("client_id", "YOUR_QQ_APP_ID");
            intent.putExtra("target", TENCENT_TARGET);
            intent.putExtra("scope", TENCENT_SCOPE);
            startActivity(intent);
        }
    }

    /**
     * Unlike isBindSina, this first requires an account id above zero.
     */
    private boolean isBindTencent() {
        boolean bound = false;
        GlobalManager globalManager = GlobalManager.getInstance();
        User user = globalManager.getAccount();
        if (user.getId() > 0) {
            Provider provider = user.getTencentProvider();
            bound = provider != null;
        }
        return bound;
    }

    /**
     * Hides the current state's panel at once, then toggles the keyboard; the state change that
     * follows is made by the keyboard listener and the Handler.
     */
    private void doComment() {
        if (mStatus == STATUS_NORMAL) {
            if (mPublishType == PUBLISH_NORMAL) {
                View view = findViewById(R.id.ll_small_choosen);
                view.setVisibility(View.GONE);
            } else {
                View view = findViewById(R.id.ll_forward);
                view.setVisibility(View.GONE);
            }
        } else if (mStatus == STATUS_CHOOSE_CHANNEL) {
            View view = findViewById(R.id.hsv_channel);
            view.setVisibility(View.GONE);
        }

        hideOrDisplayKeyboard();
    }

    /**
     * enabled true writes the user's own comment with cleared, editable boxes; false shows the
     * source feed text, read-only, split across three lines. mIsSourceShare is always the opposite
     * of enabled.
     */
    private void doForwardComment(boolean enabled) {
        mIsSourceShare = !enabled;

        View viewComment = findViewById(R.id.tv_comment);
        View viewSourceComment = findViewById(R.id.tv_source_comment);

        // Both tabs get the same padding in both branches; only the highlighted background moves
        // between them.
        int paddingTop = getResources().getDimensionPixelSize(R.dimen.size12);
        int paddingSide = getResources().getDimensionPixelSize(R.dimen.size4);
        if (enabled) {
            clearComment();
            setEditViewStatus(true);

            viewComment.setBackgroundResource(R.drawable.btn_screen_shots_comment);
            viewComment.setPadding(paddingSide, paddingTop, paddingSide, paddingSide);
            viewSourceComment.setBackgroundDrawable(null);
            viewSourceComment.setPadding(paddingSide, paddingTop, paddingSide, paddingSide);
        } else {
            setEditViewStatus(false);

            viewComment.setBackgroundDrawable(null);
            viewComment.setPadding(paddingSide, paddingTop, paddingSide, paddingSide);
            viewSourceComment.setBackgroundResource(R.drawable.btn_screen_shots_comment);
            viewSourceComment.setPadding(paddingSide, paddingTop, paddingSide, paddingSide);

            TextView tvContent1 = (TextView) findViewById(R.id.tv_content1);
            TextView tvContent2 = (TextView) findViewById(R.id.tv_content2);
            TextView tvContent3 = (TextView) findViewById(R.id.tv_content3);

            // Newlines are removed so the feed text re-flows across the three lines using the same
            // split as the focus listener.
            String content = mFeed.getContent().replaceAll("\n", "");
            String[] contents = EditTextStringLengthFilter.getStrings(content);
            tvContent1.setText(contents[0]);
            String[] contents2 = EditTextStringLengthFilter.getStrings(contents[1]);
            tvContent2.setText(contents2[0]);
            String[] contents3 = EditTextStringLengthFilter.getStrings(contents2[1]);
            tvContent3.setText(contents3[0]);
        }
    }

    /**
     * INVISIBLE rather than GONE keeps rl_bottom's space in the layout.
     */
    private void displayCommentView(boolean show) {
        View view = findViewById(R.id.rl_bottom);
        view.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Slides the upper content out while writing and back in afterwards; forward mode never
     * animates it.
     */
    private void writeComment(boolean isWrite) {
        if (mPublishType == PUBLISH_NORMAL) {
            View view = findViewById(R.id.ll_content);
            view.startAnimation(isWrite ? mAnimationUpOut : mAnimationUpIn);
        }
    }

    private void setEditViewStatus(boolean isWrite) {
        setEditTextStatus(isWrite, R.id.et_content1, R.id.tv_content1);
        setEditTextStatus(isWrite, R.id.et_content2, R.id.tv_content2);
        setEditTextStatus(isWrite, R.id.et_content3, R.id.tv_content3);
    }

    /**
     * Leaving edit mode copies the trimmed box text into the TextView, so the read-only view shows
     * what was typed.
     */
    private void setEditTextStatus(boolean isWrite, int resEditText, int resTextView) {
        EditText editText = (EditText) findViewById(resEditText);
        TextView textView = (TextView) findViewById(resTextView);
        if (isWrite) {
            editText.setVisibility(View.VISIBLE);
            textView.setVisibility(View.INVISIBLE);
        } else {
            editText.setVisibility(View.INVISIBLE);
            textView.setVisibility(View.VISIBLE);
            String content = editText.getText().toString().trim();
            textView.setText(content);
        }
    }

    /**
     * toggleSoftInput flips the keyboard, opening it when hidden and hiding it when shown, so
     * callers choose when to call it from mStatus.
     */
    private void hideOrDisplayKeyboard() {
        View view = findViewById(R.id.et_content1);
        InputMethodManager inputMethodManager = (InputMethodManager) view.getContext()
                .getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
