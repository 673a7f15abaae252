/*
 * Lets its content be dragged or flung sideways to one of three resting scroll offsets, minus
 * mMaxScrollDistance, zero and plus mMaxScrollDistance, named LEFT, CENTER and RIGHT.
 * dispatchTouchEvent follows each gesture: moves that isEnableMove accepts scroll the view
 * directly. On release, a fast fling calls moveToLeft or moveToRight, and anything else goes to
 * autoMoving, which snaps to a resting offset. These paths animate through moveToPosition and the
 * shared Scroller, which computeScroll advances frame by frame. onScrollChanged watches the
 * resulting offsets and reports each departure and arrival to an optional OnStatusListener.
 */
package tv.jaltetor.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.widget.FrameLayout;
import android.widget.Scroller;

import tv.jaltetor.R;

/**
 * 三屏移动控件，主要是用于控制三屏切换的移动效果
 * */
public class SlidingDoorLayout extends FrameLayout
{
	private static final float ENABLE_MOVE_XY_PERCENTAGE = 2.5f; // X/Y>=此数值时，认定为X轴移动
	public static final float MAX_SCROLL_DISTANCE_PERCENTAGE = 0.85f;
	private static final int MIN_SCROLL_VELOCITY = 1000; // 设定滑动最小向量速度
	/**
	 * The three statuses are consecutive numbers so moveToLeft and moveToRight can step
	 * mLayoutStatus by one.
	 */
	public static final int STATUS_LEFT = 1;
	public static final int STATUS_CENTER = 2;
	public static final int STATUS_RIGHT = 3;

	private Scroller mScroller;

	private int mLayoutStatus = STATUS_CENTER; // 当前状态
	/**
	 * Last status reported through onAlreadyMoveTo, kept apart from mLayoutStatus so each arrival
	 * is reported once even when onScrollChanged fires repeatedly at the same offset.
	 */
	private int mListenerAlreadyStatus = STATUS_CENTER; // 监听器的当前状态

	private int mMaxScrollDistance; // 最大左右可移动值
	private float mLastMotionX;
	private float mLastMotionY;
	/**
	 * True from the start, so until it is cleared isEnableMove refuses any positive scroll target
	 * and moveToRight from the centre only settles back to 0.
	 */
	private boolean mIsDisableMoveRight = true; // 是否禁止向右移
	private boolean mIsDisableMoveLeft; // 是否禁止向左移
	private boolean mIsChildViewDisable; // 是否禁用子View
	private boolean mIsMoving; // X轴上的移动
	private boolean mIsYMoving; // Y轴上的移动

	private VelocityTracker mVelocityTracker;
	private int mScreenWidth;
	private OnStatusListener mOnStatusListener;

	public SlidingDoorLayout(Context context)
	{
		this(context, null);
	}

	public SlidingDoorLayout(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public SlidingDoorLayout(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);

		mScroller = new Scroller(context);
		int screenWidth = context.getResources().getDimensionPixelSize(
				R.dimen.size320);

		int maxScrollWidth = context.getResources().getDimensionPixelSize(
				R.dimen.size200);

		setScreenWidth(screenWidth, maxScrollWidth);
	}

	public void setScreenWidth(int screenWidth, int maxScrollDistance)
	{
		mScreenWidth = screenWidth;
		mMaxScrollDistance = maxScrollDistance;
	}

	/**
	 * A dx of 0 is rejected, and a dy of 0 passes. Otherwise, the move must keep scrollX within
	 * ±mMaxScrollDistance, unless it heads back toward the centre. It is also refused once a
	 * vertical drag has started. A disabled right move forbids any positive target, and a disabled
	 * left move forbids any negative target.
	 */
	private boolean isEnableMove(int differenceX, int differenceY)
	{
		int absDifferenceX = Math.abs(differenceX);
		int absDifferenceY = Math.abs(differenceY);
		boolean enable = false;
		// For example, dx 10 with dy 5 gives a ratio of 2.0, below 2.5, and is refused; dx 13 with
		// dy 5 gives 2.6 and goes on to the bounds checks.
		if (absDifferenceX == 0
				|| (float) absDifferenceX / absDifferenceY < ENABLE_MOVE_XY_PERCENTAGE)
		{
			return enable;
		}
		int scrollX = getScrollX();

		// With both disable flags off, max 200 and scrollX 150, dx 60 would reach 210 and is
		// refused, while dx -60 heads back toward the centre and passes.
		if (!mIsYMoving
				&& ((scrollX + differenceX) > -mMaxScrollDistance || differenceX >= 0)
				&& ((scrollX + differenceX) < mMaxScrollDistance || differenceX <= 0)
				&& (!mIsDisableMoveRight || (scrollX + differenceX) < 0)
				&& (!mIsDisableMoveLeft || (scrollX + differenceX) > 0))
		{
			return true;
		}
		return enable;
	}

	/**
	 * 向左移动三屏
	 * */
	public void moveToLeft()
	{
		if (mLayoutStatus == STATUS_LEFT)
		{
			return;
		}
		if (mLayoutStatus == STATUS_CENTER)
		{
			// A disabled side cannot open: the door goes back to the centre and stays CENTER.
			if (mIsDisableMoveLeft)
			{
				moveToPosition(0);
				return;
			}
			moveToPosition(-mMaxScrollDistance);
		}
		if (mLayoutStatus == STATUS_RIGHT)
		{
			moveToPosition(0);
		}
		// The status steps only after the animation has been started; e.g. CENTER (2) becomes LEFT
		// (1), and RIGHT (3) becomes CENTER (2).
		mLayoutStatus -= 1;
	}

	/**
	 * 向右移动三屏
	 * */
	public void moveToRight()
	{
		if (mLayoutStatus == STATUS_RIGHT)
		{
			return;
		}

		if (mLayoutStatus == STATUS_CENTER)
		{
			if (mIsDisableMoveRight)
			{
				moveToPosition(0);
				return;
			}
			moveToPosition(mMaxScrollDistance);
		}
		if (mLayoutStatus == STATUS_LEFT)
		{
			moveToPosition(0);
		}
		mLayoutStatus += 1;
	}

	private void moveToPosition(int position)
	{
		int startX = getScrollX();
		int dx = -startX + position;
		int dy = 0;
		// The animation lasts half the maximum distance in milliseconds, e.g. 100 ms for a
		// distance of 200, however far the door has to travel.
		mScroller.startScroll(startX, 0, dx, dy, mMaxScrollDistance / 2);
		invalidate();
	}

	@Override
	public void computeScroll()
	{
		if (mScroller.computeScrollOffset())
		{
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
		else
		{
			super.computeScroll();
		}
	}

	private void autoMoving()
	{
		int scrollX = getScrollX();
		// Worked with max 200: scrollX 80 goes back to 0, 150 goes on to 200 as RIGHT, and exactly
		// 200 returns to 0, so a release at an open edge closes the door.
		if (Math.abs(scrollX) > mMaxScrollDistance / 2)
		{
			if (scrollX > 0)
			{
				if (scrollX == mMaxScrollDistance)
				{
					moveToPosition(0);
					mLayoutStatus = STATUS_CENTER;
				}
				else
				{
					moveToPosition(mMaxScrollDistance);
					mLayoutStatus = STATUS_RIGHT;
				}
			}
			else
			{
				if (scrollX == -mMaxScrollDistance)
				{
					moveToPosition(0);
					mLayoutStatus = STATUS_CENTER;
				}
				else
				{
					moveToPosition(-mMaxScrollDistance);
					mLayoutStatus = STATUS_LEFT;
				}
			}
		}
		else
		{
			moveToPosition(0);
			mLayoutStatus = STATUS_CENTER;
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt)
	{
		super.onScrollChanged(l, t, oldl, oldt);
		// Without a listener nothing below runs, so mIsChildViewDisable and mListenerAlreadyStatus
		// are not updated either.
		if (mOnStatusListener == null)
		{
			return;
		}
		// Crossing from zero or above into negative offsets reports a move toward LEFT and
		// disables child views until the offset is back at 0.
		if ((l < 0) & (oldl >= 0))
		{
			mOnStatusListener.onStartMoveTo(STATUS_LEFT);
			mIsChildViewDisable = true;
		}
		if ((l > 0) & (oldl <= 0))
		{
			mOnStatusListener.onStartMoveTo(STATUS_RIGHT);
			mIsChildViewDisable = true;
		}
		if (l == -mMaxScrollDistance)
		{
			if (mListenerAlreadyStatus != STATUS_LEFT)
			{
				mListenerAlreadyStatus = STATUS_LEFT;
				mOnStatusListener.onAlreadyMoveTo(STATUS_LEFT);
			}
		}
		if (l == 0)
		{
			if (mListenerAlreadyStatus != STATUS_CENTER)
			{
				mListenerAlreadyStatus = STATUS_CENTER;
				mOnStatusListener.onAlreadyMoveTo(STATUS_CENTER);
			}
			mIsChildViewDisable = false;
		}
		if (l == mMaxScrollDistance)
		{
			if (mListenerAlreadyStatus != STATUS_RIGHT)
			{
				mListenerAlreadyStatus = STATUS_RIGHT;
				mOnStatusListener.onAlreadyMoveTo(STATUS_RIGHT);
			}
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		int action = ev.getAction();
		float y = ev.getY();
		float x = ev.getX();
		switch (action)
		{
		case MotionEvent.ACTION_DOWN:
			// While a side is open, a press inside the strip of width mMaxScrollDistance on that
			// side is refused, so the gesture is neither tracked nor passed to children.
			if (mLayoutStatus == STATUS_LEFT && x < mMaxScrollDistance || mLayoutStatus == STATUS_RIGHT
					&& x > (mScreenWidth - mMaxScrollDistance))
			{
				return false;
			}
			// A tracker is created per gesture and released on UP or CANCEL; the down event is
			// recorded only when a new tracker is made.
			if (mVelocityTracker == null)
			{
				mVelocityTracker = VelocityTracker.obtain();
				mVelocityTracker.addMovement(ev);
			}
			if (!mScroller.isFinished())
			{
				mScroller.abortAnimation();
			}
			mLastMotionX = x;
			mLastMotionY = y;
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			mIsMoving = false;
			mIsYMoving = false;

			int differenceX = (int) (mLastMotionX - x);
			int differenceY = (int) (mLastMotionY - y);

			// A cancelled gesture is no fling: with xVelocity 0 the door only settles.
			int xVelocity = 0;
			if (mVelocityTracker != null && action == MotionEvent.ACTION_UP)
			{
				mVelocityTracker.addMovement(ev);
				// Velocity is in pixels per second; a positive value means the finger moved right,
				// which opens the left side through moveToLeft.
				mVelocityTracker.computeCurrentVelocity(1000);
				xVelocity = (int) mVelocityTracker.getXVelocity();
			}
			if (xVelocity > MIN_SCROLL_VELOCITY)
			{
				// A fling is honoured when its last step counts as a horizontal move, or when the
				// vertical change since the last accepted move is under 5 pixels; otherwise the
				// door just settles.
				if (isEnableMove(differenceX, differenceY)
						|| Math.abs(differenceY) < 5)
				{
					moveToLeft();
				}
				else
				{
					autoMoving();
				}
			}
			else if (xVelocity < -MIN_SCROLL_VELOCITY)
			{
				if (isEnableMove(differenceX, differenceY)
						|| Math.abs(differenceY) < 5)
				{
					moveToRight();
				}
				else
				{
					autoMoving();
				}
			}
			else
			{
				autoMoving();
			}
			if (mVelocityTracker != null)
			{
				mVelocityTracker.recycle();
				mVelocityTracker = null;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			differenceX = (int) (mLastMotionX - x);
			differenceY = (int) (mLastMotionY - y);
			// The last motion values advance only on accepted moves, so refused movement adds up
			// into the next difference.
			if (isEnableMove(differenceX, differenceY))
			{
				mIsMoving = true;
				if (mVelocityTracker != null)
				{
					mVelocityTracker.addMovement(ev);
				}
				mLastMotionX = x;
				mLastMotionY = y;
				scrollBy(differenceX, 0);
			}
			else if (Math.abs(differenceY) > 5 && !mIsMoving)
			{
				mIsYMoving = true;
			}
			if (mIsMoving)
			{
				return true;
			}
			break;
		}
		// Every event that reaches this point is passed to the children, and the layout reports it
		// as handled whatever they return.
		super.dispatchTouchEvent(ev);
		return true;
	}

	/**
	 * onStartMoveTo fires when the offset leaves the centre toward a side; onAlreadyMoveTo fires
	 * once each time the offset reaches LEFT, CENTER or RIGHT.
	 */
	public static interface OnStatusListener
	{
		public void onStartMoveTo(int status);

		public void onAlreadyMoveTo(int status);
	}

	public OnStatusListener getOnStatusListener()
	{
		return mOnStatusListener;
	}

	public void setOnStatusListener(OnStatusListener onScrollStatusListener)
	{
		mOnStatusListener = onScrollStatusListener;
	}

	public boolean isChildViewDisable()
	{
		return mIsChildViewDisable;
	}

	public void setChildViewDisable(boolean isChildViewDisable)
	{
		this.mIsChildViewDisable = isChildViewDisable;
	}

	public boolean isDisableMoveRight()
	{
		return mIsDisableMoveRight;
	}

	public void setDisableMoveRight(boolean isDisableMoveRight)
	{
		mIsDisableMoveRight = isDisableMoveRight;
	}

	public boolean isDisableMoveLeft()
	{
		return mIsDisableMoveLeft;
	}

	public void setDisableMoveLeft(boolean isDisableMoveLeft)
	{
		mIsDisableMoveLeft = isDisableMoveLeft;
	}

	public boolean isStatusCenter()
	{
		return mLayoutStatus == STATUS_CENTER;
	}
}
