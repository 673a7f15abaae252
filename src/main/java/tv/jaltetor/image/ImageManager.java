/*
 * Loads bitmaps for image views in the background through three worker stages, then shows them on
 * the handler's thread. A request first goes to the first SD task. A null result there is passed
 * to the HTTP task, and a finished download is passed to the second SD task. A completed bitmap
 * from either SD task is posted back as BITMAP_COMPLETE. Every listener hands its task to
 * mHandler, so view updates and bitmap recycling run on the thread that built the manager. The
 * view's tag holds the url it currently wants, which lets late results for a reused view be
 * discarded.
 */
package tv.jaltetor.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import tv.jaltetor.R;
import tv.jaltetor.asynctask.BaseImageHttpAsyncTask;
import tv.jaltetor.asynctask.BaseSDAsyncTask;
import tv.jaltetor.ui.widget.BaseImageView;
import tv.jaltetor.util.AndroidViewUtil;

public class ImageManager {
	
	/**
	 * Message codes for mHandler; each worker callback maps to exactly one of them.
	 */
	private static final int BITMAP_COMPLETE = 1;
	private static final int BITMAP_NULL = 2;
	private static final int BITMAP_DOWNLOAD = 3;
	
	/**
	 * Image kinds; each selects a storage folder in ImageTask, and TYPE_AVATAR also gets extra
	 * processing before display.
	 */
	public static final int TYPE_NORMAL = 1;
	public static final int TYPE_AVATAR = 2;
	public static final int TYPE_CHANNEL = 3;
	
	private Context mContext;
	
	private BaseSDAsyncTask mCachedSDAsyncTask;
	private BaseSDAsyncTask mDownloadedSDAsyncTask;
	private BaseImageHttpAsyncTask mBaseImageHttpAsyncTask;
	
	/**
	 * Field initializers run before this body, so the listeners passed here are already non-null.
	 * Because mHandler uses the default Handler constructor, the manager must be built on a thread
	 * that has a Looper.
	 */
	public ImageManager(Context context) {
		mContext = context;
		
		// init sd async task
		mCachedSDAsyncTask = new BaseSDAsyncTask();
		mCachedSDAsyncTask.setOnNotifyBitmapCompleteListener(
				mOnNotifyCachedBitmapListener);
		mCachedSDAsyncTask.start();
		
		// init http async task
		mBaseImageHttpAsyncTask = new BaseImageHttpAsyncTask(context);
		mBaseImageHttpAsyncTask.setOnNotifyBitmapDownloadListener(
				mOnNotifyBitmapDownloadListener);
		mBaseImageHttpAsyncTask.start();
		
		// init sd async task for downloaded bitmaps
		mDownloadedSDAsyncTask = new BaseSDAsyncTask();
		mDownloadedSDAsyncTask.setOnNotifyBitmapCompleteListener(
				mOnNotifyDownloadedBitmapListener);
		mDownloadedSDAsyncTask.start();
	}
	
	/**
	 * Tags the view with url before queueing, so a later result is shown only if no newer request
	 * has retagged the view. A null url queues nothing and leaves the tag unchanged, while
	 * baseImageView itself must be non-null. The bitmap arrives later through mHandler, and this
	 * method returns null on every path.
	 */
	public BitmapInfo requestBitmapInfo(String url,int type, boolean needCancel, 
			BaseImageView baseImageView, boolean isSnap) {
		if (url != null) {
			baseImageView.setTag(url);
			ImageTask task = new ImageTask(url, type, needCancel, baseImageView, isSnap);
			mCachedSDAsyncTask.offer(task);
			mCachedSDAsyncTask.excuteTask();
		}
		return null;
	}
	
	/**
	 * Clears only the HTTP queue; tasks already waiting in either SD queue still run and reach the
	 * handler.
	 */
	public void cancelTasks() {
		mBaseImageHttpAsyncTask.clear();
	}
	
	private BaseImageHttpAsyncTask.OnNotifyBitmapDownloadListener mOnNotifyBitmapDownloadListener = new BaseImageHttpAsyncTask.OnNotifyBitmapDownloadListener() {
		@Override
		public void onNotifyBitmapDownload(ImageTask task) {
			Message msg = new Message();
			msg.what = BITMAP_DOWNLOAD;
			msg.obj = task;
			mHandler.sendMessage(msg);
		}
	};
	
	private BaseSDAsyncTask.OnNotifyBitmapCompleteListener mOnNotifyCachedBitmapListener = new BaseSDAsyncTask.OnNotifyBitmapCompleteListener() {
		@Override
		public void onNotifyBitmapComplete(ImageTask task) {
			Message msg = new Message();
			msg.what = BITMAP_COMPLETE;
			msg.obj = task;
			mHandler.sendMessage(msg);
		}
		
		@Override
		public void onNotifyBitmapNull(ImageTask task) {
			Message msg = new Message();
			msg.what = BITMAP_NULL;
			msg.obj = task;
			mHandler.sendMessage(msg);
		}
	};
	
	
	
	/**
	 * Null results from this stage are dropped, so a downloaded image that cannot be read back
	 * ends here without any handler message.
	 */
	private BaseSDAsyncTask.OnNotifyBitmapCompleteListener mOnNotifyDownloadedBitmapListener = new BaseSDAsyncTask.OnNotifyBitmapCompleteListener() {
		@Override
		public void onNotifyBitmapComplete(ImageTask task) {
			Message msg = new Message();
			msg.what = BITMAP_COMPLETE;
			msg.obj = task;
			mHandler.sendMessage(msg);
		}
		
		@Override
		public void onNotifyBitmapNull(ImageTask task) {
		}
	};
	
	private Handler mHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case BITMAP_COMPLETE:
				ImageTask task = (ImageTask) msg.obj;
				switch (task.getType()) {
				// Replaces the bitmap with the result of AndroidViewUtil.getRoundBitmap, passing
				// the size5 dimension in pixels, then recycles the original so that only the new
				// bitmap is held.
				case TYPE_AVATAR:
					Bitmap bitmap = task.getBitmap();
					
					float size = mContext.getResources().getDimensionPixelOffset(
							R.dimen.size5);
					Bitmap newBitmap = AndroidViewUtil.getRoundBitmap(
							bitmap, size);
					bitmap.recycle();
					
					task.setBitmap(newBitmap);
					break;
				case TYPE_NORMAL:
				case TYPE_CHANNEL:
					break;
				// Unknown types return here, and their bitmap is neither shown nor recycled.
				default:
					return;
				}
				// only show the bitmap if the view still wants this url
				BaseImageView baseImageView = task.getBaseImageView();
				if (baseImageView.getTag() != null && baseImageView.getTag()
						.toString().equals(task.getUrl())) {
					baseImageView.setImageBitmapNormal(task.getBitmap());
				} else {
					// A view retagged for another url no longer wants this bitmap, so it is
					// recycled to free its memory; the isRecycled check prevents recycling it
					// twice.
					if (task.getBitmap() != null && !task.getBitmap().isRecycled()) {
						task.getBitmap().recycle();
					}
				}
				break;
			case BITMAP_NULL:
				// not cached on sd card, download it
				task = (ImageTask) msg.obj;
				mBaseImageHttpAsyncTask.offer(task);
				mBaseImageHttpAsyncTask.excuteTask();
				break;
			case BITMAP_DOWNLOAD:
				// downloaded, load it from sd card
				task = (ImageTask) msg.obj;
				mDownloadedSDAsyncTask.offer(task);
				mDownloadedSDAsyncTask.excuteTask();
				break;
			default:
				break;
			}
		}
		
	};

}
