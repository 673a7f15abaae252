/*
 * Holds the account and the image manager in a static instance. getInstance(Context) builds a new
 * instance with a fresh ImageManager on every call and replaces any earlier one. The static
 * accessors and isLogin throw NullPointerException when no instance is set, for example after
 * onDestory.
 */
package tv.jaltetor.manager;

import android.content.Context;

import tv.jaltetor.data.entity.user.User;
import tv.jaltetor.image.ImageManager;

public class GlobalManager {

	private static GlobalManager mInstance;

	private User mAccount = new User();

	private ImageManager mImageManager;

	private GlobalManager(Context context) {
		mImageManager = new ImageManager(context);
	}

	public synchronized static GlobalManager getInstance(Context context) {
		mInstance = new GlobalManager(context);
		return mInstance;
	}

	public static GlobalManager getInstance() {
		return mInstance;
	}

	public void setUserToken(String token) {
		mAccount.setToken(token);
	}

	public String getUserToken() {
		return mAccount.getToken();
	}

	public User getAccount() {
		return mAccount;
	}

	public void setAccount(User account) {
		mAccount = account;
	}
	
	public static boolean isLogin() {
		// An account counts as logged in only when its id is above zero.
		return mInstance.mAccount.getId() > 0;
	}

	public static ImageManager getImageManager() {
		return mInstance.mImageManager;
	}

	public void onDestory() {
		mInstance = null;
	}

}
