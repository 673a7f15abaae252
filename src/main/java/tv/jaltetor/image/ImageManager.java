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
	
	private static final int BITMAP_COMPLETE = 1;
	private static final int BITMAP_NULL = 2;
	private static final int BITMAP_DOWNLOAD = 3;
	
	public static final int TYPE_NORMAL = 1;
	public static final int TYPE_AVATAR = 2;
	public static final int TYPE_CHANNEL = 3;
	
	private Context mContext;
	
	private BaseSDAsyncTask mBaseSDAsyncTask1;
	private BaseSDAsyncTask mBaseSDAsyncTask2;
	private BaseImageHttpAsyncTask mBaseImageHttpAsyncTask;
	
	public ImageManager(Context context) {
		mContext = context;
		
		// init sd async task
		mBaseSDAsyncTask1 = new BaseSDAsyncTask();
		mBaseSDAsyncTask1.setOnNotifyBitmapCompleteListener(
				mOnNotifyBitmapCompleteListener1);
		mBaseSDAsyncTask1.start();
		
		// init http async task
		mBaseImageHttpAsyncTask = new BaseImageHttpAsyncTask(context);
		mBaseImageHttpAsyncTask.setOnNotifyBitmapDownloadListener(
				mOnNotifyBitmapDownloadListener);
		mBaseImageHttpAsyncTask.start();
		
		// init sd async task for downloaded bitmaps
		mBaseSDAsyncTask2 = new BaseSDAsyncTask();
		mBaseSDAsyncTask2.setOnNotifyBitmapCompleteListener(
				mOnNotifyBitmapCompleteListener2);
		mBaseSDAsyncTask2.start();
	}
	
	public BitmapInfo requestBitmapInfo(String url,int type, boolean needCancel, 
			BaseImageView baseImageView, boolean isSnap) {
		if (url != null) {
			baseImageView.setTag(url);
			ImageTask task = new ImageTask(url, type, needCancel, baseImageView, isSnap);
			mBaseSDAsyncTask1.offer(task);
			mBaseSDAsyncTask1.excuteTask();
		}
		return null;
	}
	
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
	
	private BaseSDAsyncTask.OnNotifyBitmapCompleteListener mOnNotifyBitmapCompleteListener1 = new BaseSDAsyncTask.OnNotifyBitmapCompleteListener() {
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
	
	
	
	private BaseSDAsyncTask.OnNotifyBitmapCompleteListener mOnNotifyBitmapCompleteListener2 = new BaseSDAsyncTask.OnNotifyBitmapCompleteListener() {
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
				ImageTask task1 = (ImageTask) msg.obj;
				switch (task1.getType()) {
				case TYPE_AVATAR:
					Bitmap bitmap = task1.getBitmap();
					
					float size = mContext.getResources().getDimensionPixelOffset(
							R.dimen.size5);
					Bitmap newBitmap = AndroidViewUtil.getRoundBitmap(
							bitmap, size);
					bitmap.recycle();
					
					task1.setBitmap(newBitmap);
					break;
				case TYPE_NORMAL:
				case TYPE_CHANNEL:
					break;
				default:
					return;
				}
				// only show the bitmap if the view still wants this url
				BaseImageView baseImageView = task1.getBaseImageView();
				if (baseImageView.getTag() != null && baseImageView.getTag()
						.toString().equals(task1.getUrl())) {
					baseImageView.setImageBitmapNormal(task1.getBitmap());
				} else {
					if (task1.getBitmap() != null && !task1.getBitmap().isRecycled()) {
						task1.getBitmap().recycle();
					}
				}
				break;
			case BITMAP_NULL:
				// not cached on sd card, download it
				task1 = (ImageTask) msg.obj;
				mBaseImageHttpAsyncTask.offer(task1);
				mBaseImageHttpAsyncTask.excuteTask();
				break;
			case BITMAP_DOWNLOAD:
				// downloaded, load it from sd card
				task1 = (ImageTask) msg.obj;
				mBaseSDAsyncTask2.offer(task1);
				mBaseSDAsyncTask2.excuteTask();
				break;
			default:
				break;
			}
		}
		
	};

}
