package tv.jaltetor.asynctask;

public abstract class BaseAsyncTask extends Thread {
	protected volatile boolean mIsCancelled = false;
	protected String mIdentifier = null;

	public final static int ERROR_NONE = 0;
	public final static int ERROR_UNAVAILABLE_NETWORK = 1;
	public final static int ERROR_SERVICE_EXCEPTION = 2;
	public final static int ERROR_SERVICE_ERROR = 3;
	public final static int ERROR_SERVICE_DATA_ERROR = 4;

	protected int mErrorId = ERROR_NONE;
	protected String mErrorMessage = "";

	/**
	 * 线程生命周期
	 * 
	 */
	public static enum Status {
		/**
		 * 等待中
		 */
		PENDING,
		/**
		 * 执行中
		 */
		RUNNING,
		/**
		 * 已完成
		 */
		FINISHED,
		/**
		 * 已取消
		 */
		CANCELLED
	}

	protected volatile Status mStatus = Status.PENDING;// 当前状态

	public void cancel() {
		super.interrupt();
		mIsCancelled = true;
	}

	@Override
	public void interrupt() {
		cancel();
	}

	public void run() {
		mStatus = Status.RUNNING;
		if (!mIsCancelled) {
			onTaskStarted();
		}
		if (!mIsCancelled) {
			this.taskExecuteCode();
		}
		if (mIsCancelled) {
			mStatus = Status.CANCELLED;
			onTaskCancelled();
		} else {
			mStatus = Status.FINISHED;
			onTaskCompleted();
		}
	}

	/**
	 * 耗时操作
	 */
	protected abstract void taskExecuteCode();

	/**
	 * 开始
	 */
	protected void onTaskStarted() {
	};

	/**
	 * 完成
	 */
	protected void onTaskCompleted() {
	};

	/**
	 * 取消
	 */
	protected void onTaskCancelled() {
	};

	/**
	 * 发表进度
	 */
	protected void onPostProgress() {
	};
}
