/*
 * Keeps a logged-in session alive in the background and polls the server every 30 seconds for
 * programme reminders and notification history, turning the results into status-bar notifications.
 * Each load method checks that GlobalManager holds both an account and a token, then starts a
 * BaseHttpAsyncTask. The finished response comes back as a broadcast, is posted to mHandler, and
 * httpFinished dispatches it by response type. A successful login triggers the settings and
 * history loads, a successful settings load triggers the reminder load, and the reminder and
 * history branches reschedule themselves, so all polling is chained through handler messages.
 * mHandler runs on the main thread, so the two reminder lists are only touched there.
 */
package tv.jaltetor.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import tv.jaltetor.R;
import tv.jaltetor.asynctask.BaseHttpAsyncTask;
import tv.jaltetor.data.entity.notification.NotificationHistory;
import tv.jaltetor.data.entity.notification.NotificationHistoryList;
import tv.jaltetor.data.entity.notification.NotificationNewInfo;
import tv.jaltetor.data.entity.program.Reminder;
import tv.jaltetor.data.entity.program.ReminderList;
import tv.jaltetor.data.entity.user.User;
import tv.jaltetor.data.entity.user.UserSetting;
import tv.jaltetor.http.request.notification.NotificationHistoryRequest;
import tv.jaltetor.http.request.program.ReminderRequest;
import tv.jaltetor.http.request.user.LoginByTokenRequest;
import tv.jaltetor.http.request.user.UserSettingRequest;
import tv.jaltetor.http.response.BaseHttpResponse;
import tv.jaltetor.http.response.notification.NotificationHistoryResponse;
import tv.jaltetor.http.response.program.ReminderResponse;
import tv.jaltetor.http.response.user.LoginByTokenResponse;
import tv.jaltetor.http.response.user.UserSettingResponse;
import tv.jaltetor.manager.BroadcastReceiveManager;
import tv.jaltetor.manager.GlobalManager;
import tv.jaltetor.manager.SharePreferenceManager;
import tv.jaltetor.ui.activity.FansActivity;
import tv.jaltetor.ui.activity.FindFriendActivity;
import tv.jaltetor.ui.activity.InvitationActivity;
import tv.jaltetor.ui.activity.NotificationActivity;
import tv.jaltetor.ui.activity.ProgarmDetailActivity;
import tv.jaltetor.ui.activity.SlideShowActivity;
import tv.jaltetor.util.StringUtil;
import tv.jaltetor.util.TimeHelper;

public class MyService extends Service {
    /**
     * Holds reminders that have already produced a notification and are still inside the reminder
     * window. It is kept across polls so the same reminder is not announced again every 30
     * seconds, and an entry is pruned once TimeHelper says it no longer needs reminding.
     */
    private List<Reminder> mAlreadyReminderList = new ArrayList<Reminder>();
    /**
     * Rebuilt on each successful reminder poll. After deduplication against mAlreadyReminderList
     * it holds only the reminders being notified for the first time, which showNotifications then
     * posts.
     */
    private List<Reminder> mNeedReminderList = new ArrayList<Reminder>();
    public static final String CLASS_NAME = "tv.jaltetor.service.MyService";
    /**
     * This 30 000 ms delay is used for every retry and every repeating poll in the class.
     */
    private static final int REMINDER_DELAY_TIME = 30 * 1000;
    /**
     * These are mHandler message codes: 1 to 4 each trigger a load and 5 carries a finished HTTP
     * response, so the values must stay distinct.
     */
    private static final int HANDLER_REMINDER = 1;
    private static final int HANDLER_USER_SETTING = 2;
    private static final int HANDLER_LOGIN = 3;
    private static final int HANDLER_NOTIFICATION_HISTORY = 4;
    private static final int HANDLER_HTTP_FINISHED = 5;

    /**
     * Registers the receiver before any request starts, so no finished-request broadcast is
     * missed. With no GlobalManager yet, one is created, seeded with the token saved in
     * preferences, and login runs. When one exists with a token, settings and history are loaded
     * directly, and their account checks fall back to login when needed.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        registerBroadCast();
        GlobalManager globalManager = GlobalManager.getInstance();
        if (globalManager == null) {
            globalManager = GlobalManager.getInstance(this);
            String token = SharePreferenceManager.getUserToken(this);
            globalManager.setUserToken(token);
            login();
        } else {
            if (StringUtil.isEmpty(globalManager.getUserToken())) {
                login();
            } else {
                loadUserSetting();
                loadNotificationHistory();
            }
        }
    }

    /**
     * Returns null because the service is only started, never bound.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call made in onCreate.
        unregisterBroadCast();
        // The null token removes every pending message, which stops all retry and polling chains.
        // Otherwise the handler would keep firing loads after the service is gone.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Forwards each finished-request broadcast to mHandler, so httpFinished runs on the handler's
     * thread one response at a time.
     */
    private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(BroadcastReceiveManager.ACTION_HTTP_FINISHED)) {
                Serializable response = intent.getSerializableExtra(BroadcastReceiveManager.EXTRA_HTTP_FINISHED);
                Message msg = new Message();
                msg.what = HANDLER_HTTP_FINISHED;
                msg.obj = response;
                mHandler.sendMessage(msg);

            }
        }
    };

    // 注册广播
    private void registerBroadCast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BroadcastReceiveManager.ACTION_HTTP_FINISHED);
        // Only broadcasters holding BroadcastReceiveManager.PERMISSION_BROADCAST are delivered
        // here, and the null scheduler makes onReceive run on the main thread.
        registerReceiver(mBroadcastReceiver, intentFilter, BroadcastReceiveManager.PERMISSION_BROADCAST, null);
    }

    // 注销广播
    private void unregisterBroadCast() {
        unregisterReceiver(mBroadcastReceiver);
    }

    /**
     * Built without a Looper, so it binds to the thread constructing the service, which is the
     * main thread. All loads and response handling therefore run there in message order.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_REMINDER:
                    loadReminders();
                    break;

                case HANDLER_USER_SETTING:
                    loadUserSetting();
                    break;

                case HANDLER_LOGIN:
                    login();
                    break;

                case HANDLER_NOTIFICATION_HISTORY:
                    loadNotificationHistory();
                    break;

                case HANDLER_HTTP_FINISHED:
                    BaseHttpResponse baseHttpResponse = (BaseHttpResponse) msg.obj;
                    httpFinished(baseHttpResponse);
                    break;
            }
        }
    };

    /**
     * The token login is sent only when an account object and a token are both present. Otherwise
     * any queued login message is replaced by one due in 30 seconds, so at most one login retry is
     * pending. The result arrives later through httpFinished.
     */
    private void login() {
        GlobalManager globalManager = GlobalManager.getInstance();
        if (globalManager == null || globalManager.getAccount() == null || StringUtil.isEmpty(globalManager.getUserToken())) {
            mHandler.removeMessages(HANDLER_LOGIN);
            mHandler.sendEmptyMessageDelayed(HANDLER_LOGIN, REMINDER_DELAY_TIME);
        } else {
            {
                LoginByTokenRequest baseHttpRequest = new LoginByTokenRequest();
                LoginByTokenResponse baseHttpResponse = new LoginByTokenResponse(this, true);
                BaseHttpAsyncTask task = new BaseHttpAsyncTask(this, baseHttpRequest, baseHttpResponse);
                task.start();
            }
        }
    }

    /**
     * Uses the same guard as login, but on failure only queues a login retry. A successful login
     * then queues HANDLER_USER_SETTING, which comes back here.
     */
    private void loadUserSetting() {
        GlobalManager globalManager = GlobalManager.getInstance();
        if (globalManager == null || globalManager.getAccount() == null || StringUtil.isEmpty(globalManager.getUserToken())) {
            mHandler.removeMessages(HANDLER_LOGIN);
            mHandler.sendEmptyMessageDelayed(HANDLER_LOGIN, REMINDER_DELAY_TIME);
        } else {
            {
                UserSettingRequest baseHttpRequest = new UserSettingRequest(this);
                UserSettingResponse baseHttpResponse = new UserSettingResponse(this, true);
                BaseHttpAsyncTask task = new BaseHttpAsyncTask(this, baseHttpRequest, baseHttpResponse);
                task.start();
            }
        }
    }

    /**
     * Asks for notifications since the timestamp saved after the last successful history load. If
     * the session is incomplete it calls login directly, which either sends the token request or
     * queues a retry.
     */
    private void loadNotificationHistory() {
        GlobalManager globalManager = GlobalManager.getInstance();
        if (globalManager == null || globalManager.getAccount() == null || StringUtil.isEmpty(globalManager.getUserToken())) {
            login();
        } else {
            {
                long ts = SharePreferenceManager.getNotificationTs(this);
                NotificationHistoryRequest baseHttpRequest = new NotificationHistoryRequest(ts);
                NotificationHistoryResponse baseHttpResponse = new NotificationHistoryResponse(this);
                BaseHttpAsyncTask task = new BaseHttpAsyncTask(this, baseHttpRequest, baseHttpResponse);
                task.start();
            }
        }
    }

    /**
     * Fetches the user's whole reminder list; filtering against the reminder interval happens in
     * httpFinished.
     */
    private void loadReminders() {
        GlobalManager globalManager = GlobalManager.getInstance();
        if (globalManager == null || globalManager.getAccount() == null || StringUtil.isEmpty(globalManager.getUserToken())) {
            login();
        } else {
            {
                ReminderRequest baseHttpRequest = new ReminderRequest(this);
                ReminderResponse baseHttpResponse = new ReminderResponse(this, true);
                BaseHttpAsyncTask task = new BaseHttpAsyncTask(this, baseHttpRequest, baseHttpResponse);
                task.start();
            }
        }
    }

    /**
     * Handles each finished response by its type. A failed login or settings call schedules a
     * retry of itself. The reminder and history branches schedule their next poll whether or not
     * the call succeeded, which keeps both loops running 30 seconds apart.
     */
    private void httpFinished(BaseHttpResponse baseHttpResponse) {
        if (baseHttpResponse instanceof ReminderResponse) {
            ReminderResponse response = (ReminderResponse) baseHttpResponse;
            // A response whose isService() is false returns here without rescheduling, so it
            // neither notifies nor extends the poll loop.
            if (!response.isService()) {
                return;
            }
            {
                if (baseHttpResponse.getErrorId() == 0) {
                    ReminderList reminderList = response.getReminderList();
                    List<Reminder> reminders = reminderList.getReminderList();
                    // This is the window stored by the settings branch below, which writes either
                    // the server value or 15 when that value is not positive.
                    int intervalTime = SharePreferenceManager.getReminderTime(this);
                    mNeedReminderList.clear();
                    for (int i = 0; i < reminders.size(); i++) {
                        Reminder reminder = reminders.get(i);
                        if (TimeHelper.isNeedReminder(reminder.getProgram().getShowTime(), intervalTime)) {
                            mNeedReminderList.add(reminder);
                        }
                    }
                    // Drops reminders already announced and records the rest as announced.
                    // Example: need [A,B] and already [A]. A matches and is removed, then B is
                    // kept and added, leaving need [B] and already [A,B].
                    for (int i = 0; i < mNeedReminderList.size(); i++) {
                        Reminder reminder = mNeedReminderList.get(i);
                        boolean isAlready = false;
                        for (int j = 0; j < mAlreadyReminderList.size(); j++) {
                            Reminder alreadyReminder = mAlreadyReminderList.get(j);
                            if (reminder.getId() == alreadyReminder.getId()) {
                                // remove(Object) shifts later items left, so i-- makes the next
                                // pass read the item that moved into this index.
                                mNeedReminderList.remove(reminder);
                                i--;
                                isAlready = true;
                                break;
                            }
                        }
                        if (!isAlready) {
                            mAlreadyReminderList.add(reminder);
                        }
                    }
                    // Forgets reminders that have left the window, so the list does not grow
                    // without bound.
                    for (int i = 0; i < mAlreadyReminderList.size(); i++) {
                        Reminder reminder = mAlreadyReminderList.get(i);
                        if (!TimeHelper.isNeedReminder(reminder.getProgram().getShowTime(), intervalTime)) {
                            // This removes by index, again followed by i-- so no entry is skipped.
                            mAlreadyReminderList.remove(i);
                            i--;
                        }
                    }
                    showNotifications();
                }
                // Does not clear earlier pending HANDLER_REMINDER messages, so each completed
                // reminder response queues exactly one more poll.
                mHandler.sendEmptyMessageDelayed(HANDLER_REMINDER, REMINDER_DELAY_TIME);
            }
        }
        if (baseHttpResponse instanceof UserSettingResponse) {
            UserSettingResponse userSettingResponse = (UserSettingResponse) baseHttpResponse;
            if (!userSettingResponse.isService()) {
                return;
            }
            {
                if (baseHttpResponse.getErrorId() == 0) {
                    UserSetting userSetting = userSettingResponse.getUserSetting();
                    // Any positive server value is stored; otherwise 15 is stored. Either way the
                    // reminder load starts at once, beginning the reminder polling loop.
                    if (userSetting.getReminderTime() > 0) {
                        SharePreferenceManager.setReminderTime(this, userSetting.getReminderTime());
                    } else {
                        SharePreferenceManager.setReminderTime(this, 15);
                    }
                    mHandler.sendEmptyMessage(HANDLER_REMINDER);
                } else {
                    mHandler.sendEmptyMessageDelayed(HANDLER_USER_SETTING, REMINDER_DELAY_TIME); // 30秒load一次
                }
            }
        }
        if (baseHttpResponse instanceof LoginByTokenResponse) {
            LoginByTokenResponse loginByTokenResponse = (LoginByTokenResponse) baseHttpResponse;
            if (!loginByTokenResponse.isService()) {
                return;
            }
            {
                if (loginByTokenResponse.getErrorId() == 0) {
                    GlobalManager globalManager = GlobalManager.getInstance();
                    User account = loginByTokenResponse.getUser();
                    // Storing the account is what lets the other load methods pass their account
                    // check, which is why the two loads are queued only after it.
                    globalManager.setAccount(account);
                    mHandler.sendEmptyMessage(HANDLER_USER_SETTING);
                    mHandler.sendEmptyMessage(HANDLER_NOTIFICATION_HISTORY);
                } else {
                    mHandler.sendEmptyMessageDelayed(HANDLER_LOGIN, REMINDER_DELAY_TIME); // 30秒load一次
                }
            }
        }

        // Handled for every NotificationHistoryResponse, with no isService() test.
        if (baseHttpResponse instanceof NotificationHistoryResponse) {
            if (baseHttpResponse.getErrorId() == 0) {
                NotificationHistoryResponse response = (NotificationHistoryResponse) baseHttpResponse;
                // The next request asks from this moment, stored in seconds. It is written only on
                // success, so after a failed call the next poll repeats the previous window.
                SharePreferenceManager.setNotificationTs(this, System.currentTimeMillis() / 1000);
                NotificationHistoryList notificationHistoryList = response.getNotificationHistoryList();
                dowithNotificationHistory(notificationHistoryList);
            }
            mHandler.sendEmptyMessageDelayed(HANDLER_NOTIFICATION_HISTORY, REMINDER_DELAY_TIME); // 30秒load一次
        }
    }

    private void dowithNotificationHistory(NotificationHistoryList notificationHistoryList) {
        // Each count is stored only when positive, so a zero leaves the value saved earlier in
        // preferences untouched.
        int fansCount = notificationHistoryList.getFansInc();
        if (fansCount > 0) {
            SharePreferenceManager.setNotificationFansInc(this, fansCount);
        }
        int feedCount = notificationHistoryList.getFeedsNew();
        if (feedCount > 0) {
            SharePreferenceManager.setNotificationFeedNew(this, feedCount);
        }
        int notifyCount = notificationHistoryList.getNotificationInc();
        if (notifyCount > 0) {
            SharePreferenceManager.setNotificationNotifyInc(this, notifyCount);
        }

        // Each flag becomes true if any item of that kind appears, and is passed on in the
        // broadcast below.
        boolean isInvitation = false;
        boolean isSlideShow = false;
        boolean isFriendShip = false;

        List<NotificationHistory> list = notificationHistoryList.getNotificationList();
        for (int i = 0; i < list.size(); i++) {
            NotificationHistory his = list.get(i);
            if ("k_BeInvited".equals(his.getType()) || "k_chat_incoming".equals(his.getType())) {
                Log.e("Invitation_ser", (feedCount) + "");
                SharePreferenceManager.setNotificationInvitation(this, true);
                isInvitation = true;
            }
            if ("k_slideshow_change".equals(his.getType()) || "k_slideshow_new".equals(his.getType())) {
                SharePreferenceManager.setNotificationSlideShow(this, true);
                isSlideShow = true;
            }
            if ("k_sugg_user".equals(his.getType())) {
                SharePreferenceManager.setNotificationFriendShip(this, true);
                isFriendShip = true;
            }
            // Called for every item; invitation and chat items are skipped inside
            // showNotification, so for them only the preference flag above is set.
            showNotification(his);
        }
        // The broadcast is sent even when the list is empty, carrying the counts as received.
        NotificationNewInfo info = new NotificationNewInfo(fansCount, feedCount, notifyCount, isInvitation, isSlideShow, isFriendShip);
        sendBroadcast(info);
    }

    // 发送广播更新新消息
    private void sendBroadcast(NotificationNewInfo info) {
        // Inside this overload, the sendBroadcast(intent) call resolves to
        // Context.sendBroadcast(Intent) because its argument is an Intent.
        Intent intent = new Intent(BroadcastReceiveManager.ACTION_NOTIFICATION);
        intent.putExtra(BroadcastReceiveManager.EXTRA_NOTIFICATION_NEW, info);
        sendBroadcast(intent);
    }

    // 显示新通知
    private void showNotification(NotificationHistory his) {
        // Invitation and chat items never get a system notification.
        if (!("k_BeInvited".equals(his.getType()) || "k_chat_incoming".equals(his.getType()))) {
            Notification notification = new Notification(R.drawable.ic_launcher, his.getAlert(),
                    System.currentTimeMillis());
            notification.defaults = Notification.DEFAULT_SOUND;
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The time-based data URI makes each Intent distinct, so PendingIntent.getActivity
            // with request code 0 creates a separate PendingIntent rather than reusing an earlier
            // one.
            intent.setData(Uri.parse("custom://" + System.currentTimeMillis()));
            // The id picks one notification slot per category: 2 for slideshow items and by
            // default, 3 for replies and diggs, 5 for suggested users, and 6 for new followers. A
            // newer item of the same category replaces the earlier notification instead of
            // stacking.
            int id = 2;
            if ("k_slideshow_change".equals(his.getType()) || "k_slideshow_new".equals(his.getType())) {
                intent.setClass(this, SlideShowActivity.class);
                id = 2;
            }
            if ("k_BeReplied".equals(his.getType()) || "k_BeDigged".equals(his.getType())) {
                intent.setClass(this, NotificationActivity.class);
                id = 3;
            }
            if ("k_BeInvited".equals(his.getType()) || "k_chat_incoming".equals(his.getType())) {
                intent.setClass(this, InvitationActivity.class);
                id = 4;
            }
            if ("k_sugg_user".equals(his.getType())) {
                intent.setClass(this, FindFriendActivity.class);
                id = 5;
            }
            if ("k_BeFollowed".equals(his.getType())) {
                intent.setClass(this, FansActivity.class);
                // Reads the current account again; the history request was only sent while an
                // account was present.
                intent.putExtra(FansActivity.EXTRA_USER_ID, GlobalManager.getInstance().getAccount().getId());
                id = 6;
            }
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            notification.setLatestEventInfo(this, getString(R.string.notification_title), his.getAlert(), pendingIntent);

            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(id, notification);
        }
    }

    private void showNotifications() {
        for (int i = 0; i < mNeedReminderList.size(); i++) {
            Reminder reminder = mNeedReminderList.get(i);
            // Every reminder uses id 1 but its own tag, the reminder id. Different reminders
            // therefore get separate notifications, while a reminder shown again replaces its own.
            int id = 1;
            // The ticker text includes notification_prompt1 between channel and title; the
            // expanded content text below leaves it out.
            Notification notification = new Notification(R.drawable.ic_launcher,
                    reminder.getProgram().getChannel().getName() + getString(R.string.notification_prompt1)
                            + reminder.getProgram().getTitle() + getString(R.string.notification_prompt2) + getTime(reminder.getProgram().getShowTime())
                            + getString(R.string.notification_prompt3), System.currentTimeMillis());
            notification.defaults = Notification.DEFAULT_SOUND;
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            Intent intent = new Intent(this, ProgarmDetailActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setData(Uri.parse("custom://" + System.currentTimeMillis()));
            long programId = reminder.getProgram().getId();
            // The program's id is passed under PARAM_SCHEDULE_ID, so tapping the notification
            // opens that programme's detail screen.
            intent.putExtra(ProgarmDetailActivity.PARAM_SCHEDULE_ID, programId);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            notification.setLatestEventInfo(this, getString(R.string.notification_title), reminder.getProgram().getChannel().getName()
                    + reminder.getProgram().getTitle() + getString(R.string.notification_prompt2) + getTime(reminder.getProgram().getShowTime())
                    + getString(R.string.notification_prompt3), pendingIntent);

            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(String.valueOf(reminder.getId()), id, notification);

        }
    }

    // 距离开播还有多少分钟
    private String getTime(String showTime) {
        String timeString = null;

        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 设置日期格式
        try {
            // Replacing every 'T' with a space and deleting the literal +08:00 reduces the value
            // to the pattern above. Without the offset, SimpleDateFormat parses it in the device's
            // default time zone.
            showTime = showTime.replace("T", " ");
            showTime = showTime.replace("+08:00", "");
            Date date = df.parse(showTime);
            Date now = new Date();
            long millisLeft = date.getTime() - now.getTime();
            // Gives whole minutes left, truncated, plus one. For example, 90 000 ms gives 90/60 =
            // 1, then 2, and 59 999 ms gives 0, then 1. A start 90 seconds in the past gives
            // -90/60 = -1, then 0.
            timeString = (millisLeft / 1000 / 60 + 1) + "";

        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Stays null when parsing fails; the ParseException is only printed.
        return timeString;
    }
}
