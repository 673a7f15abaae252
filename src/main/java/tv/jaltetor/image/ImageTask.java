/*
 * Carries one image request through the loading stages: the relative url and the absolute url
 * built from it, the cache file name, the image type, the target view and, once loaded, the
 * bitmap. getFullPath maps the type to a folder under external storage and creates that folder on
 * demand.
 */
package tv.jaltetor.image;

import android.graphics.Bitmap;
import android.os.Environment;

import tv.jaltetor.ui.widget.BaseImageView;
import tv.jaltetor.util.JavaFileUtil;

public class ImageTask {
	
	private Bitmap mBitmap;
	
	private String mFileName;
	
	private int mType;
	
	private boolean mAllowCancel;
	
	private BaseImageView mBaseImageView;
	
	private String mUrl;
	
	private String mFullUrl;
	
	/**
	 * Computed once at class load from the external storage directory; the three type folders sit
	 * beneath it.
	 */
	private static final String PATH = Environment.getExternalStorageDirectory() 
			+ "/Jaltetor";
	
	private static final String TYPE_NORMAL_PATH = PATH + "/normal";
	
	private static final String TYPE_CHANNEL_PATH = PATH + "/channel";
	
	private static final String TYPE_AVATAR_PATH = PATH + "/avatar";
	
	/**
	 * url must be non-null because its hashCode names the cache file; for example, a url whose
	 * hashCode is -42 is stored as file "-42". The url is appended to the chosen host with no
	 * separator added, so isSnap changes only the host.
	 */
	public ImageTask(String url, int type, boolean allowCancel, 
			BaseImageView baseImageView, boolean isSnap) {
		mUrl = url;
		if (isSnap) {
			mFullUrl = "http://snap.videoshare.example" + url;
		} else {
			mFullUrl = "http://videoshare.example" + url;
		}
		mType = type;
		mFileName = url.hashCode() + "";
		mAllowCancel = allowCancel;
		mBaseImageView = baseImageView;
	}

	public String getUrl() {
		return mUrl;
	}

	public void setUrl(String url) {
		this.mUrl = url;
	}

	public String getFullUrl() {
		return mFullUrl;
	}

	public void setFullUrl(String fullUrl) {
		this.mFullUrl = fullUrl;
	}

	public String getFileName() {
		return mFileName;
	}

	public void setFileName(String fileName) {
		this.mFileName = fileName;
	}

	public int getType() {
		return mType;
	}

	public void setType(int type) {
		this.mType = type;
	}

	public boolean isAllowCancel() {
		return mAllowCancel;
	}

	public void setAllowCancel(boolean allowCancel) {
		this.mAllowCancel = allowCancel;
	}

	public Bitmap getBitmap() {
		return mBitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.mBitmap = bitmap;
	}

	public BaseImageView getBaseImageView() {
		return mBaseImageView;
	}

	public void setBaseImageView(BaseImageView baseImageView) {
		this.mBaseImageView = baseImageView;
	}

	/**
	 * Creates the root folder and the type's folder on every call, then returns that folder joined
	 * with mFileName. For an unrecognised type, nothing is created and the empty string is
	 * returned.
	 */
	public String getFullPath() {
		String path = "";
		switch (mType) {
		case ImageManager.TYPE_NORMAL:
			JavaFileUtil.createDirs(PATH);
			JavaFileUtil.createDirs(TYPE_NORMAL_PATH);
			path = TYPE_NORMAL_PATH + "/" + mFileName;
			break;
		case ImageManager.TYPE_AVATAR:
			JavaFileUtil.createDirs(PATH);
			JavaFileUtil.createDirs(TYPE_AVATAR_PATH);
			path = TYPE_AVATAR_PATH + "/" + mFileName;
			break;
		case ImageManager.TYPE_CHANNEL:
			JavaFileUtil.createDirs(PATH);
			JavaFileUtil.createDirs(TYPE_CHANNEL_PATH);
			path = TYPE_CHANNEL_PATH + "/" + mFileName;
			break;
		default:
			break;
		}
		return path;
	}
	
}
