/*
 * Downloads queued images to files on one long-lived worker thread. Callers offer ImageTask items
 * into a synchronized queue, then call excuteTask to wake the worker. The loop polls one task and,
 * if the network is up, streams its URL into the task's file path and notifies the listener. poll
 * waits on this object's monitor when the queue is empty, so the loop sleeps until excuteTask
 * notifies it or cancel() interrupts it.
 */
package tv.jaltetor.asynctask;

import android.content.Context;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;

import tv.jaltetor.image.ImageTask;
import tv.jaltetor.util.AndroidSystemStatus;
import tv.jaltetor.util.JavaFileUtil;

public class BaseImageHttpAsyncTask extends BaseAsyncTask {

	public static interface OnNotifyBitmapDownloadListener {
		public void onNotifyBitmapDownload(ImageTask imageTask);
	}

	private Context mContext;

	private OnNotifyBitmapDownloadListener mOnNotifyBitmapDownloadListener;

	private Queue<ImageTask> mHttpTaskQueue = new LinkedList<ImageTask>();

	public BaseImageHttpAsyncTask(Context context) {
		mContext = context;
	}

	public OnNotifyBitmapDownloadListener getOnNotifyBitmapDownloadListener() {
		return mOnNotifyBitmapDownloadListener;
	}

	public void setOnNotifyBitmapDownloadListener(
		OnNotifyBitmapDownloadListener onNotifyBitmapDownloadListener) {
		mOnNotifyBitmapDownloadListener = onNotifyBitmapDownloadListener;
	}

	@Override
	protected void taskExecuteCode() {
		while (!mIsCancelled) {
			ImageTask imageTask = poll();

			// A null task means poll has just returned from waiting, so the loop goes back to
			// poll; a task taken while the network is down is dropped, not requeued.
			if (imageTask != null
				&& AndroidSystemStatus.isNetworkAvailable(mContext)) {
				InputStream is = null;
				OutputStream os = null;
				HttpURLConnection connection = null;

				try {
					URL url = new URL(imageTask.getFullUrl());
					connection = (HttpURLConnection) url.openConnection();
					connection.connect();
					is = connection.getInputStream();
					os = new FileOutputStream(imageTask.getFullPath());
					JavaFileUtil.saveBitmapToFile(is, os);

					if (mOnNotifyBitmapDownloadListener != null) {
						mOnNotifyBitmapDownloadListener
							.onNotifyBitmapDownload(imageTask);
					}
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					if (is != null) {
						try {
							is.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if (os != null) {
						try {
							os.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if (connection != null) {
						connection.disconnect();
					}
				}
			}
		}
	}

	public synchronized boolean offer(ImageTask imageTask) {
		return mHttpTaskQueue.offer(imageTask);
	}
	
	// 只取消超出最近 6 个之外的可取消任务
	public synchronized void clear() {
		for (Iterator<ImageTask> iterator = mHttpTaskQueue.iterator(); iterator.hasNext();) {
			// Removal goes on only while more than six tasks remain, walking from the oldest. For
			// example, with nine cancellable tasks queued, three are removed from the head and six
			// are left; non-cancellable tasks are stepped over and kept.
			if (iterator.hasNext() && mHttpTaskQueue.size() > 6) {
				ImageTask imageTask = iterator.next();
				if (imageTask.isAllowCancel()) {
					iterator.remove();
				}
			} else {
				break;
			}
		}
	}

	private synchronized ImageTask poll() {
		ImageTask imageTask = mHttpTaskQueue.poll();
		if (imageTask == null) {
			try {
				// Waiting releases the monitor, so offer and excuteTask can run in the meantime;
				// after waking, null is returned and the caller polls again.
				this.wait();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		return imageTask;
	}

	private synchronized boolean isEmpty() {
		return mHttpTaskQueue.size() <= 0 ? true : false;
	}

	public synchronized void excuteTask() {
		if (!isEmpty()) {
			this.notifyAll();
		}
	}
}
