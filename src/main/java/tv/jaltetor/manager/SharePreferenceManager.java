/*
 * Keeps the app's user and settings values in one private SharedPreferences file, using static
 * getter and setter pairs that each work on one key constant. Every getter opens the file through
 * getSharedPreferences and gives a fallback value for a key that was never written. Every setter
 * opens an editor, puts one value and commits it before returning. The class holds no state of its
 * own, so callers only need a Context. logout resets the account-related values by calling the
 * setters one after another.
 */
package tv.jaltetor.manager;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * All members are static and the only fields are key constants, so nothing is kept between calls
 * inside this class.
 */
public class SharePreferenceManager {

    /**
     * The file name on disk; changing it would make every getter return its fallback on devices
     * that already hold values under the old name.
     */
    private static final String SHARE_PREFERENCE_NAME = "jaltetor.pre";

    /**
     * These strings are the keys actually stored, so renaming one drops the value saved under it.
     * Each key must be read with the same type it was written with, because SharedPreferences
     * throws ClassCastException on a type mismatch.
     */
    private static final String USER_TOKEN = "token";
    private static final String IS_FIRST_USE_APP = "is_first_use_app";
    private static final String SCREEN_SHOTS_DEFAULT_CHANNEL_ID = "screen_shots_default_channel_id";
    private static final String BIND_SINA = "bind_sina";
    private static final String BIND_TENCENT = "bind_tencent";
    private static final String REMINDER_TIME = "reminder_time";
    /**
     * Unlike the keys above, these are public, so other classes can refer to the same key strings.
     */
    public static final String NOTIFICATION_TS = "notification_ts";
    public static final String NOTIFICATION_FANS_INC = "notification_fans_inc";
    public static final String NOTIFICATION_FEED_NEW = "notification_feed_new";
    public static final String NOTIFICATION_NOTIFY_INC = "notification_notify_inc";
    public static final String NOTIFICATION_INVITATION = "notification_invitation";
    public static final String NOTIFICATION_SLIDESHOW = "notification_slideshow";
    public static final String NOTIFICATION_FRIEND_SHIP = "notification_friend_ship";
    public static final String CURRENT_PROVINCE = "current_province";
    public static final String CURRENT_PROVINCE_ID = "current_province_id";
    public static final String CURRENT_CITY = "current_city";
    public static final String CURRENT_CITY_ID = "current_city_id";

    /**
     * Read with a fallback of true, so each of these flags counts as set until its setter stores
     * false.
     */
    public static final String SHOW_MASK_DYNAMIC = "show_mask_dynamic";
    public static final String SHOW_MASK_DETAIL = "show_mask_detail";
    public static final String SHOW_MASK_PROGRAM = "show_mask_program";
    public static final String SHOW_MASK_SHOTS = "show_mask_shots";


    /**
     * Every accessor below goes through here, so all keys share one file.
     */
    private static SharedPreferences getSharedPreferences(Context context) {
        // Only this app can read the file.
        return context.getSharedPreferences(SHARE_PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static String getUserToken(Context context) {
        SharedPreferences sp = getSharedPreferences(context);

        // An absent token yields an empty string, the same value logout writes, so callers see a
        // never-set token and a logged-out one alike.
        return sp.getString(USER_TOKEN, "");
    }

    public static void setUserToken(Context context, String token) {
        SharedPreferences sp = getSharedPreferences(context);

        SharedPreferences.Editor editor = sp.edit();
        editor.putString(USER_TOKEN, token);

        // commit() writes to storage synchronously before returning and reports success as a
        // boolean; that result is not used here.
        editor.commit();
    }

    public static boolean isFirstUseApp(Context context) {
        SharedPreferences sp = getSharedPreferences(context);

        // True until setFirstUserApp stores false; logout does not touch this key, so it survives
        // a logout.
        return sp.getBoolean(IS_FIRST_USE_APP, true);
    }

    public static void setFirstUserApp(Context context, boolean isFirst) {
        SharedPreferences sp = getSharedPreferences(context);

        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(IS_FIRST_USE_APP, isFirst);

        editor.commit();
    }

    public static long getDefaultShotsChannelId(Context context) {
        SharedPreferences sp = getSharedPreferences(context);

        // Falls back to channel id 1 when nothing was stored; logout leaves this key as it is.
        return sp.getLong(SCREEN_SHOTS_DEFAULT_CHANNEL_ID, 1);
    }

    public static void setDefaultShotsChannel(Context context, long channelId) {
        SharedPreferences sp = getSharedPreferences(context);

        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(SCREEN_SHOTS_DEFAULT_CHANNEL_ID, channelId);

        editor.commit();
    }

    public static boolean isBindSinaWeibo(Context context) {
        SharedPreferences sp = getSharedPreferences(context);

        // False until bound; logout writes false again at logout time.
        return sp.getBoolean(BIND_SINA, false);
    }

    public static void setBindSinaWeibo(Context context, boolean bind) {
        SharedPreferences sp = getSharedPreferences(context);

        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(BIND_SINA, bind);

        editor.commit();
    }

    public static boolean isBindTencentWeibo(Context context) {
        SharedPreferences sp = getSharedPreferences(context);

        return sp.getBoolean(BIND_TENCENT, false);
    }

    public static void setBindTencentWeibo(Context context, boolean bind) {
        SharedPreferences sp = getSharedPreferences(context);

        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(BIND_TENCENT, bind);

        editor.commit();
    }

    public static int getReminderTime(Context context) {
        SharedPreferences sp = getSharedPreferences(context);
        // The fallback 15 matches the value logout writes, so a fresh install and a logged-out
        // user read the same number; change both together.
        return sp.getInt(REMINDER_TIME, 15);
    }

    public static void setReminderTime(Context context, int reminderTime) {
        SharedPreferences sp = getSharedPreferences(context);

        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(REMINDER_TIME, reminderTime);

        editor.commit();
    }

    public static long getNotificationTs(Context context) {
        SharedPreferences sp = getSharedPreferences(context);
        // Stored as a long and 0 when never set; logout does not reset it.
        return sp.getLong(NOTIFICATION_TS, 0);
    }

    public static void setNotificationTs(Context context, long ts) {
        SharedPreferences sp = getSharedPreferences(context);

        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(NOTIFICATION_TS, ts);

        editor.commit();
    }

    public static int getNotificationFansInc(Context context) {
        SharedPreferences sp = getSharedPreferences(context);
        // These counters are ints with a fallback of 0, and logout writes 0 back, so after logout
        // they read as if never set.
        return sp.getInt(NOTIFICATION_FANS_INC, 0);
    }

    public static void setNotificationFansInc(Context context, int count) {
        SharedPreferences sp = getSharedPreferences(context);

        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(NOTIFICATION_FANS_INC, count);

        editor.commit();
    }

    public static int getNotificationFeedNew(Context context) {
        SharedPreferences sp = getSharedPreferences(context);
        return sp.getInt(NOTIFICATION_FEED_NEW, 0);
    }

    public static void setNotificationFeedNew(Context context, int count) {
        SharedPreferences sp = getSharedPreferences(context);

        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(NOTIFICATION_FEED_NEW, count);

        editor.commit();
    }

    public static int getNotificationNotifyInc(Context context) {
        SharedPreferences sp = getSharedPreferences(context);
        return sp.getInt(NOTIFICATION_NOTIFY_INC, 0);
    }

    public static void setNotificationNotifyInc(Context context, int count) {
        SharedPreferences sp = getSharedPreferences(context);

        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(NOTIFICATION_NOTIFY_INC, count);

        editor.commit();
    }


    /**
     * The boolean notification flags below fall back to false, which is also what logout stores.
     */
    public static boolean getNotificationInvitation(Context context) {
        SharedPreferences sp = getSharedPreferences(context);
        return sp.getBoolean(NOTIFICATION_INVITATION, false);
    }

    public static void setNotificationInvitation(Context context, boolean news) {
        SharedPreferences sp = getSharedPreferences(context);

        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(NOTIFICATION_INVITATION, news);

        editor.commit();
    }

    /**
     * Only this setter and its getter use NOTIFICATION_SLIDESHOW, and the two must agree on the
     * boolean type.
     */
    public static void setNotificationSlideShow(Context context, boolean news) {
        SharedPreferences sp = getSharedPreferences(context);

        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(NOTIFICATION_SLIDESHOW, news);

        editor.commit();
    }

    public static boolean getNotificationSlideShow(Context context) {
        SharedPreferences sp = getSharedPreferences(context);
        return sp.getBoolean(NOTIFICATION_SLIDESHOW, false);
    }


    public static boolean getNotificationFriendShip(Context context) {
        SharedPreferences sp = getSharedPreferences(context);
        return sp.getBoolean(NOTIFICATION_FRIEND_SHIP, false);
    }

    public static void setNotificationFriendShip(Context context, boolean news) {
        SharedPreferences sp = getSharedPreferences(context);

        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(NOTIFICATION_FRIEND_SHIP, news);

        editor.commit();
    }

    /**
     * Resets the account-bound values through the public setters, each of which commits on its
     * own, so this makes ten separate writes in order. First-use, default channel, notification
     * timestamp, location and mask flags are kept.
     */
    public static void logout(Context context) {
        setUserToken(context, "");
        setBindSinaWeibo(context, false);
        setBindTencentWeibo(context, false);
        // Must stay equal to the fallback in getReminderTime.
        setReminderTime(context, 15);
        setNotificationFansInc(context, 0);
        setNotificationFeedNew(context, 0);
        setNotificationNotifyInc(context, 0);

        // Flags are cleared after the counters.
        setNotificationInvitation(context, false);
        setNotificationSlideShow(context, false);
        setNotificationFriendShip(context, false);
    }


    /**
     * Province, city and their ids are all stored as strings and fall back to an empty string;
     * logout keeps them.
     */
    public static String getCurrentProvince(Context context) {
        SharedPreferences sp = getSharedPreferences(context);
        return sp.getString(CURRENT_PROVINCE, "");
    }
    public static String getCurrentProvinceId(Context context) {
        SharedPreferences sp = getSharedPreferences(context);
        return sp.getString(CURRENT_PROVINCE_ID, "");
    }
    public static String getCurrentCity(Context context) {
        SharedPreferences sp = getSharedPreferences(context);
        return sp.getString(CURRENT_CITY, "");
    }
    public static String getCurrentCityId(Context context) {
        SharedPreferences sp = getSharedPreferences(context);
        return sp.getString(CURRENT_CITY_ID, "");
    }
    /**
     * Each location value is written in its own commit, so callers that change a province and city
     * together must call each setter.
     */
    public static void setCurrentProvince(Context context, String value) {
        SharedPreferences sp = getSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(CURRENT_PROVINCE, value);
        editor.commit();
    }
    public static void setCurrentProvinceId(Context context, String value) {
        SharedPreferences sp = getSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(CURRENT_PROVINCE_ID, value);
        editor.commit();
    }
    public static void setCurrentCity(Context context, String value) {
        SharedPreferences sp = getSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(CURRENT_CITY, value);
        editor.commit();
    }
    public static void setCurrentCityId(Context context, String value) {
        SharedPreferences sp = getSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(CURRENT_CITY_ID, value);
        editor.commit();
    }

    public static boolean getShowMaskDynamic(Context context) {
        SharedPreferences sp = getSharedPreferences(context);
        return sp.getBoolean(SHOW_MASK_DYNAMIC, true);
    }
    public static boolean getShowMaskDetail(Context context) {
        SharedPreferences sp = getSharedPreferences(context);
        return sp.getBoolean(SHOW_MASK_DETAIL, true);
    }
    public static boolean getShowMaskProgram(Context context) {
        SharedPreferences sp = getSharedPreferences(context);
        return sp.getBoolean(SHOW_MASK_PROGRAM, true);
    }
    public static boolean getShowMaskShots(Context context) {
        SharedPreferences sp = getSharedPreferences(context);
        return sp.getBoolean(SHOW_MASK_SHOTS, true);
    }

    /**
     * Storing false here is the only way the matching getter returns false, since its fallback is
     * true.
     */
    public static void setShowMaskDynamic(Context context, boolean value) {
        SharedPreferences sp = getSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(SHOW_MASK_DYNAMIC, value);
        editor.commit();
    }
    public static void setShowMaskDetail(Context context, boolean value) {
        SharedPreferences sp = getSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(SHOW_MASK_DETAIL, value);
        editor.commit();
    }
    public static void setShowMaskProgram(Context context, boolean value) {
        SharedPreferences sp = getSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(SHOW_MASK_PROGRAM, value);
        editor.commit();
    }
    public static void setShowMaskShots(Context context, boolean value) {
        SharedPreferences sp = getSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(SHOW_MASK_SHOTS, value);
        editor.commit();
    }
}
