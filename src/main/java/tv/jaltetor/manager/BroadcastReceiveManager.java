/*
 * Registers one receiver for a fixed set of broadcast actions and turns each action into a call on
 * a single OnNotifyListener. onReceive only unpacks the intent extras into a Message. mHander then
 * makes the listener call on its own thread, skipping it when no listener is set. Registration
 * happens in the constructor with PERMISSION_BROADCAST required of senders. onDestory must be
 * called once to unregister the receiver and detach the listener.
 */
package tv.jaltetor.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;

import java.io.Serializable;

import tv.jaltetor.data.entity.dynamic.Classify;
import tv.jaltetor.data.entity.notification.NotificationNewInfo;
import tv.jaltetor.http.response.BaseHttpResponse;
import tv.jaltetor.image.ImageManager;

public class BroadcastReceiveManager {
	
	/** Held only by this app (signature level): the receivers take broadcasts from the app alone. */
	public static final String PERMISSION_BROADCAST = "tv.jaltetor.permission.BROADCAST";
	
	/**
	 * Each action name is paired with the EXTRA_ key that onReceive reads for it.
	 */
	public static final String ACTION_HTTP_FINISHED = "broadcast_http_finished";
	
	public static final String	EXTRA_HTTP_FINISHED	= "extra_http_finished";
	
	public static final String ACTION_LOGOUT = "broadcast_logout";
	
	public static final String ACTION_BIND_WEIBO = "broadcast_bind_weibo";
	
	public static final String ACTION_LOGIN_WEIBO = "broadcast_login_weibo";
	
	public static final String EXTRA_BIND_WEIBO = "extra_bind_weibo";
	
	public static final String EXTRA_LOGIN_WEIBO = "extra_login_weibo";
	
	/**
	 * Packs two strings into one message object, which mHander splits apart again. split treats
	 * this as a regex, but none of its characters has special meaning there.
	 */
	public static final String	SPILT_STRING = "#%#";
	
	public static final String ACTION_OTHER_BITMAP_COMPLETE = "broadcast_other_bitmap_complete";
	
	public static final String EXTRA_OTHER_BITMAP_URL = "extra_normal_bitmap_url";
	
	public static final String EXTRA_OTHER_BITMAP_TYPE = "extra_normal_bitmap_type";
	
	public static final String ACTION_UPDATE_LOCATION = "broadcast_update_location";
	
	public static final String EXTRA_NEW_LOCATION = "extra_new_location";
	
	public static final String ACTION_DIG = "broadcast_dig";
	
	public static final String ACTION_NOTIFICATION = "broadcast_notification";
	
	public static final String EXTRA_NOTIFICATION_NEW = "extra_notification_new";
	
	public static final String ACTION_CLICK_DYNAMIC_CLASSIFY = "broadcast_click_dynamic_classify";
	
	public static final String EXTRA_DYNAMIC_CLASSIFY = "extra_dynamic_classify";
	
	/**
	 * Private message codes that only link onReceive to mHander; they are unrelated to the action
	 * strings.
	 */
	private static final int MSG_HTTP_FINISHED = 1;
	
	private static final int MSG_LOGOUT = 2;
	
	private static final int MSG_BIND_WEIBO = 3;

	private static final int MSG_BIND_TENCENT = 4;
	
	private static final int MSG_OTHER_BITMAP_COMPLETE = 5;
	
	private static final int MSG_UPDATE_LOCATION = 6;
	
	private static final int MSG_DIG = 7;
	
	private static final int MSG_NOTIFICATION = 8;
	
	private static final int MSG_DYNAMIC_CLASSIFY = 9;
	
	private static final int MSG_LOGIN_WEIBO = 10;
	
	private final Context mContext;
	
	/**
	 * Read when a message is delivered, not when the broadcast arrives, so a listener set in
	 * between still receives that message.
	 */
	private OnNotifyListener mOnNotifyListener;
	
	public void setOnNotifyListener(OnNotifyListener l) {
		mOnNotifyListener = l;
	}
	
	/**
	 * Each of the ten callbacks matches one action in the filter and runs on mHander's thread.
	 */
	public interface OnNotifyListener {
		void notifyHttpFinished(BaseHttpResponse baseHttpResponse);
		
		void notifyLogout();
		
		void bindTencent(String accessToken, String expiresIn);
		
		void bindWeibo(String[] accessToken);
		
		void loginWeibo(String[] accessToken);
		
		void notifyOtherBitmapComplete(String url, int type);
		
		void notifyLocationUpdated(boolean hasNew);
		
		void notifyDigUpdated();
		
		void notifyNotification(NotificationNewInfo newInfo);
		
		void clickDynamicClassify(Classify classify);
	}
	
	private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// Extras are copied out here and the listener is called later through mHander, so this
			// method returns quickly.
			String action = intent.getAction();
			if (action.equals(ACTION_HTTP_FINISHED)) {
				Serializable result = intent.getSerializableExtra(EXTRA_HTTP_FINISHED);
				
				Message msg = new Message();
				msg.what = MSG_HTTP_FINISHED;
				msg.obj = result;
				mHander.sendMessage(msg);
			} else if (action.equals(ACTION_LOGOUT)) {
				mHander.sendEmptyMessage(MSG_LOGOUT);
			} else if (action.equals("com.tencent.auth.BROWSER")) {
				String access_token = intent.getStringExtra("access_token");
				String expires_in = intent.getStringExtra("expires_in");
				
				Message msg = new Message();
				msg.what = MSG_BIND_TENCENT;
				msg.obj = access_token + SPILT_STRING + expires_in;
				mHander.sendMessage(msg);
			} else if (action.equals(ACTION_BIND_WEIBO)) {
				String[] token = intent.getStringArrayExtra(EXTRA_BIND_WEIBO);
				
				Message msg = new Message();
				msg.what = MSG_BIND_WEIBO;
				msg.obj = token;
				mHander.sendMessage(msg);
			} else if (action.equals(ACTION_LOGIN_WEIBO)) {
				String[] token = intent.getStringArrayExtra(EXTRA_LOGIN_WEIBO);
				
				Message msg = new Message();
				msg.what = MSG_LOGIN_WEIBO;
				msg.obj = token;
				mHander.sendMessage(msg);
			} else if (action.equals(ACTION_OTHER_BITMAP_COMPLETE)) {
				Message msg = new Message();
				msg.what = MSG_OTHER_BITMAP_COMPLETE;
				msg.obj = intent.getStringExtra(EXTRA_OTHER_BITMAP_URL);
				// When the type extra is absent, the image is reported as TYPE_AVATAR.
				msg.arg1 = intent.getIntExtra(EXTRA_OTHER_BITMAP_TYPE, 
						ImageManager.TYPE_AVATAR);
				
				mHander.sendMessage(msg);
			} else if (action.equals(ACTION_UPDATE_LOCATION)) {
				Message msg = new Message();
				// The boolean is boxed into obj and later restored by parsing its text: true
				// becomes the string true, then true again.
				msg.obj = intent.getBooleanExtra(EXTRA_NEW_LOCATION, false);
				msg.what = MSG_UPDATE_LOCATION;
				mHander.sendMessage(msg);
			} else if (action.equals(ACTION_DIG)) {
				mHander.sendEmptyMessage(MSG_DIG);
			} else if (action.equals(ACTION_NOTIFICATION)) {
				Serializable newNotification = 
						intent.getSerializableExtra(EXTRA_NOTIFICATION_NEW);
				
				Message msg = new Message();
				msg.what = MSG_NOTIFICATION;
				msg.obj = newNotification;
				mHander.sendMessage(msg);
			} else if (action.equals(ACTION_CLICK_DYNAMIC_CLASSIFY)) {
				Serializable classify = 
						intent.getSerializableExtra(EXTRA_DYNAMIC_CLASSIFY);
				
				Message msg = new Message();
				msg.what = MSG_DYNAMIC_CLASSIFY;
				msg.obj = classify;
				mHander.sendMessage(msg);
			}
		}
	};
	
	/**
	 * Uses the default constructor, so it binds to the Looper of the thread that constructs this
	 * manager, and that thread must have one. Every listener call runs there.
	 */
	private final Handler mHander = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_HTTP_FINISHED:
				BaseHttpResponse responseInfo = (BaseHttpResponse) msg.obj;
				if (mOnNotifyListener != null) {
					mOnNotifyListener.notifyHttpFinished(responseInfo);
				}
				break;
			case MSG_LOGOUT:
				if (mOnNotifyListener != null) {
					mOnNotifyListener.notifyLogout();
				}
				break;
			case MSG_BIND_TENCENT:
				// Splitting abc#%#3600 gives abc and 3600, which are passed as token and expiry in
				// that order.
				String[] tencentInfo = msg.obj.toString().split(SPILT_STRING);
				if (mOnNotifyListener != null) {
					mOnNotifyListener.bindTencent(tencentInfo[0], tencentInfo[1]);
				}
				break;
			case MSG_BIND_WEIBO:
				String[] token = (String[]) msg.obj;
				if (mOnNotifyListener != null) {
					mOnNotifyListener.bindWeibo(token);
				}
				break;
			case MSG_LOGIN_WEIBO:
				token = (String[]) msg.obj;
				if (mOnNotifyListener != null) {
					mOnNotifyListener.loginWeibo(token);
				}
				break;
			case MSG_OTHER_BITMAP_COMPLETE:
				String url = msg.obj.toString();
				
				if (mOnNotifyListener != null) {
					// arg1 holds the type resolved in onReceive, including its TYPE_AVATAR
					// default.
					mOnNotifyListener.notifyOtherBitmapComplete(url, msg.arg1);
				}
				
				break;
			case MSG_UPDATE_LOCATION:
				boolean hasNew = Boolean.valueOf(msg.obj.toString());
				
				if (mOnNotifyListener != null) {
					mOnNotifyListener.notifyLocationUpdated(hasNew);
				}
				break;
			case MSG_DIG:
				if (mOnNotifyListener != null) {
					mOnNotifyListener.notifyDigUpdated();
				}
				break;
			case MSG_NOTIFICATION:
				NotificationNewInfo newNotification = (NotificationNewInfo) msg.obj;
				if (mOnNotifyListener != null) {
					mOnNotifyListener.notifyNotification(newNotification);
				}
				break;
			case MSG_DYNAMIC_CLASSIFY:
				Classify classify = (Classify) msg.obj;
				if (mOnNotifyListener != null) {
					mOnNotifyListener.clickDynamicClassify(classify);
				}
				break;
			default:
				break;
			}
		}
		
	};
	
	/**
	 * Registers the receiver at construction with PERMISSION_BROADCAST as the required sender
	 * permission. The null scheduler runs onReceive on the main thread.
	 */
	public BroadcastReceiveManager(Context context) {
		mContext = context;
		
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_HTTP_FINISHED);
		filter.addAction(ACTION_LOGOUT);
		filter.addAction(ACTION_BIND_WEIBO);
		filter.addAction(ACTION_LOGIN_WEIBO);
		filter.addAction(ACTION_OTHER_BITMAP_COMPLETE);
		filter.addAction("com.tencent.auth.BROWSER");
		filter.addAction(ACTION_UPDATE_LOCATION);
		filter.addAction(ACTION_DIG);
		filter.addAction(ACTION_NOTIFICATION);
		filter.addAction(ACTION_CLICK_DYNAMIC_CLASSIFY);
		
		context.registerReceiver(mBroadcastReceiver, filter, PERMISSION_BROADCAST, null);
	}
	
	
	/**
	 * Call this exactly once per instance, because unregistering the same receiver twice makes
	 * unregisterReceiver throw IllegalArgumentException. Clearing the listener means messages
	 * still queued in mHander are skipped by their null checks.
	 */
	public void onDestory() {
		mContext.unregisterReceiver(mBroadcastReceiver);
		mOnNotifyListener = null;
	}
	
}
