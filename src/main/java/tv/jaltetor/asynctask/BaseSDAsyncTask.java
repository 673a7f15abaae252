/*
 * Decodes queued image files from external storage into bitmaps on a worker thread. Items are
 * offered to a synchronized queue, and excuteTask wakes the worker. For each polled task, when the
 * SD card is mounted, the file at its path is decoded, stored on the task and reported through
 * onNotifyBitmapComplete. A failed decode or an unmounted card reports onNotifyBitmapNull instead.
 * An empty queue makes poll wait on this object until it is notified or interrupted.
 */
package tv.jaltetor.asynctask;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;

import tv.jaltetor.image.ImageTask;
import tv.jaltetor.util.AndroidSystemStatus;

public class BaseSDAsyncTask extends BaseAsyncTask {

	public static interface OnNotifyBitmapCompleteListener {
		public void onNotifyBitmapComplete(ImageTask imageTask);
		public void onNotifyBitmapNull(ImageTask imageTask);
	}

	private OnNotifyBitmapCompleteListener mOnNotifyBitmapCompleteListener;

	private Queue<ImageTask> mSDTaskQueue = new LinkedList<ImageTask>();

	public OnNotifyBitmapCompleteListener getOnNotifyBitmapCompleteListener() {
		return mOnNotifyBitmapCompleteListener;
	}

	public void setOnNotifyBitmapCompleteListener(
		OnNotifyBitmapCompleteListener onNotifyBitmapCompleteListener) {
		mOnNotifyBitmapCompleteListener = onNotifyBitmapCompleteListener;
	}

	@Override
	protected void taskExecuteCode() {
		while (!mIsCancelled) {
			ImageTask imageTask = poll();

			if (imageTask != null && AndroidSystemStatus.isSDCardMounted()) {
				Bitmap bitmap = BitmapFactory.decodeFile(imageTask
					.getFullPath());

				if (bitmap != null) {
					imageTask.setBitmap(bitmap);

					if (mOnNotifyBitmapCompleteListener != null) {
						mOnNotifyBitmapCompleteListener
							.onNotifyBitmapComplete(imageTask);
					}
				} else {
					if (mOnNotifyBitmapCompleteListener != null) {
						mOnNotifyBitmapCompleteListener
							.onNotifyBitmapNull(imageTask);
					}
				}
			} else {
				// The null check keeps the empty return from a woken poll from being reported as a
				// missing bitmap.
				if (mOnNotifyBitmapCompleteListener != null && imageTask != null) {
					mOnNotifyBitmapCompleteListener
						.onNotifyBitmapNull(imageTask);
				}
			}
		}
	}

	public synchronized boolean offer(ImageTask imageTask) {
		return mSDTaskQueue.offer(imageTask);
	}

	public synchronized void clear() {
		for (Iterator<ImageTask> iterator = mSDTaskQueue.iterator(); iterator
			.hasNext();) {
			// Unlike the download queue, this removes every cancellable task, whatever the queue
			// size.
			if (iterator.hasNext()) {
				ImageTask imageTask = iterator.next();
				if (imageTask.isAllowCancel()) {
					iterator.remove();
				}
			}
		}
	}

	private synchronized ImageTask poll() {
		ImageTask imageTask = mSDTaskQueue.poll();
		if (imageTask == null) {
			try {
				this.wait();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		}
		return imageTask;
	}

	private synchronized boolean isEmpty() {
		return mSDTaskQueue.size() <= 0 ? true : false;
	}

	public synchronized void excuteTask() {
		if (!isEmpty()) {
			this.notifyAll();
		}
	}
}
