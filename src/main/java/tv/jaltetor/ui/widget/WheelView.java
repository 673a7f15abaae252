/*
 * Draws a vertical number picker: adapter items around mCurrentItem, shifted by mScrollingOffset,
 * with the current item highlighted at rest. A GestureDetector gets every touch. Drags call
 * doScroll directly, while flings and the final settle run a Scroller that mHandler steps every
 * FRAME_DELAY ms, feeding each delta into doScroll. doScroll moves mCurrentItem whenever the
 * offset passes a whole item, and setCurrentItem tells the listeners of each change. When a scroll
 * ends or a finger lifts without a fling, justify() animates the leftover offset to the nearest
 * item.
 */
package tv.jaltetor.ui.widget;

import java.util.LinkedList;
import java.util.List;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import tv.jaltetor.R;

/**
 * A vertical wheel picker: the items of a WheelAdapter drawn one below another, the one in the
 * centre band (with the label beside it) being the current item. Dragging or flinging moves
 * between items; when the wheel stops it settles on the nearest item. Every change of the
 * current item is reported to the changing listeners with the old and new index.
 */
public class WheelView extends View {

	/**
	 * onDraw draws VISIBLE_ITEMS / 2 + 1 = 3 rows on each side of the centre, one more than fits,
	 * so rows slide in during a scroll.
	 */
	private static final int VISIBLE_ITEMS = 5;
	private static final int ITEM_HEIGHT_DP = 36;
	private static final int TEXT_SIZE_DP = 22;
	private static final int LABEL_OFFSET_DP = 10;
	private static final int SCROLL_DURATION = 300;
	private static final int MSG_SCROLL = 1;
	/**
	 * Milliseconds between two scroll steps posted by mHandler.
	 */
	private static final int FRAME_DELAY = 10;

	private WheelAdapter mAdapter;
	private String mLabel;
	private int mCurrentItem = 0;
	private int mItemHeight;
	/** How far (px) the items are dragged beyond the current item; positive moves on to later items. */
	private int mScrollingOffset = 0;

	private Paint mItemPaint, mValuePaint;
	private Drawable mWheelBackground, mCenterDrawable;

	private GestureDetector mGestureDetector;
	private Scroller mScroller;
	/**
	 * The Scroller's Y at the previous step, so each step passes only the change; scrolls start at
	 * 0, so startScrolling resets it.
	 */
	private int mLastScrollY;
	private boolean mIsScrolling = false;

	/**
	 * Called in the order added; a listener added twice is called twice.
	 */
	private List<OnWheelChangedListener> mChangingListeners = new LinkedList<OnWheelChangedListener>();

	public WheelView(Context context) {
		super(context);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		// At density 2.0, items are 72 px tall and the text is 44 px.
		mItemHeight = (int) (ITEM_HEIGHT_DP * density);
		mItemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mItemPaint.setTextSize(TEXT_SIZE_DP * density);
		mItemPaint.setColor(Color.GRAY);
		mValuePaint = new Paint(mItemPaint);
		mValuePaint.setColor(Color.BLACK);
		mWheelBackground = context.getResources().getDrawable(R.drawable.wheel_bg);
		mCenterDrawable = context.getResources().getDrawable(R.drawable.wheel_val);
		mGestureDetector = new GestureDetector(context, mGestureListener);
		mGestureDetector.setIsLongpressEnabled(false);
		mScroller = new Scroller(context, new DecelerateInterpolator());
	}

	public void setAdapter(WheelAdapter adapter) {
		mAdapter = adapter;
		// mCurrentItem is left as it was; requestLayout is needed because the measured width
		// depends on the adapter's longest item.
		mScrollingOffset = 0;
		requestLayout();
		invalidate();
	}

	/** The text drawn beside the centre value, e.g. a unit. */
	public void setLabel(String label) {
		mLabel = label;
		invalidate();
	}

	public void setCurrentItem(int index) {
		// With no adapter or no items the call is ignored. Otherwise the index is clamped, so 12
		// with 10 items gives 9, and listeners hear only a real change.
		if (mAdapter == null || mAdapter.getItemsCount() == 0) {
			return;
		}
		index = Math.max(0, Math.min(index, mAdapter.getItemsCount() - 1));
		if (index != mCurrentItem) {
			int old = mCurrentItem;
			mCurrentItem = index;
			for (OnWheelChangedListener listener : mChangingListeners) {
				listener.onChanged(this, old, index);
			}
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		mChangingListeners.add(listener);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = 0;
		if (mAdapter != null) {
			// Room for the longest item plus two digit widths, e.g. with "0" 12 px wide and length
			// 2, 48 px; the label's width is added twice.
			width = (int) (mValuePaint.measureText("0") * (mAdapter.getMaximumLength() + 2));
		}
		if (mLabel != null) {
			width += (int) mValuePaint.measureText(mLabel) * 2;
		}
		setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(mItemHeight * VISIBLE_ITEMS, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		mWheelBackground.setBounds(0, 0, getWidth(), getHeight());
		mWheelBackground.draw(canvas);
		// Top of the centre band: a 180 px view with 36 px items gives 72.
		int centerTop = (getHeight() - mItemHeight) / 2;
		mCenterDrawable.setBounds(0, centerTop, getWidth(), centerTop + mItemHeight);
		mCenterDrawable.draw(canvas);
		if (mAdapter == null) {
			return;
		}
		float textX = getWidth() / 2;
		// ascent() is negative, so this puts the middle of the text at the middle of the band.
		float baseline = centerTop + (mItemHeight - mValuePaint.ascent() - mValuePaint.descent()) / 2;
		int shown = VISIBLE_ITEMS / 2 + 1;
		for (int i = -shown; i <= shown; i++) {
			int index = mCurrentItem + i;
			String item = index >= 0 && index < mAdapter.getItemsCount() ? mAdapter.getItem(index) : null;
			if (item != null) {
				// Black only when the wheel rests exactly on the item; while scrolling every row
				// is grey.
				Paint paint = i == 0 && mScrollingOffset == 0 ? mValuePaint : mItemPaint;
				float y = baseline + i * mItemHeight - mScrollingOffset;
				// Items end at the centre line, and the label starts LABEL_OFFSET_DP to the right
				// of it.
				canvas.drawText(item, textX - paint.measureText(item), y, paint);
			}
		}
		if (mLabel != null) {
			canvas.drawText(mLabel, textX + LABEL_OFFSET_DP * getResources().getDisplayMetrics().density,
					baseline, mValuePaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mAdapter == null) {
			return true;
		}
		// onFling returns true, so only a lift that was not a fling settles here; a fling settles
		// later from mHandler.
		if (!mGestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP) {
			justify();
		}
		return true;
	}

	/** Moves the items by delta px, making the item that reaches the centre the current one. */
	private void doScroll(int delta) {
		// Example with 36 px items: offset 10 plus delta 40 gives 50, so count is 1, the next item
		// becomes current and the offset becomes 14.
		mScrollingOffset += delta;
		int count = mScrollingOffset / mItemHeight;
		int pos = mCurrentItem + count;
		int last = mAdapter.getItemsCount() - 1;
		// Once the offset reaches a whole item beyond the first or last item, it is cut to half an
		// item past it (at item 0, 40 px up becomes -18). Smaller overshoots stay until justify.
		if (pos < 0) {
			count = -mCurrentItem;
			pos = 0;
			mScrollingOffset = Math.max(mScrollingOffset, -mCurrentItem * mItemHeight - mItemHeight / 2);
		} else if (pos > last) {
			count = last - mCurrentItem;
			pos = last;
			mScrollingOffset = Math.min(mScrollingOffset, (last - mCurrentItem) * mItemHeight + mItemHeight / 2);
		}
		// Division truncates toward zero, so the offset keeps the drag's sign and stays under one
		// item (-50 gives count -1 and -14).
		mScrollingOffset -= count * mItemHeight;
		setCurrentItem(pos);
		invalidate();
	}

	/** Scrolls to the nearest item so the wheel stops with an item in the centre. */
	private void justify() {
		int offset = mScrollingOffset;
		// Moves to the neighbour when more than half an item is shown, except at the ends. With 36
		// px items, 20 scrolls 16 more to the next item, and 10 scrolls back 10.
		if (offset > mItemHeight / 2 && mCurrentItem < mAdapter.getItemsCount() - 1) {
			offset -= mItemHeight;
		} else if (offset < -mItemHeight / 2 && mCurrentItem > 0) {
			offset += mItemHeight;
		}
		if (offset != 0) {
			startScrolling();
			// The scroll runs from 0 to -offset, so the summed deltas bring mScrollingOffset to 0
			// or to a full item, which doScroll turns into the next item.
			mScroller.startScroll(0, 0, 0, -offset, SCROLL_DURATION);
			mHandler.sendEmptyMessage(MSG_SCROLL);
		} else {
			// Nothing is left to settle, so the scrolling chain ends here.
			mIsScrolling = false;
		}
	}

	private void startScrolling() {
		mIsScrolling = true;
		mLastScrollY = 0;
		// Drops any pending step, so only one animation drives the handler.
		mHandler.removeMessages(MSG_SCROLL);
	}

	private final SimpleOnGestureListener mGestureListener = new SimpleOnGestureListener() {
		@Override
		public boolean onDown(MotionEvent e) {
			// A touch during a fling or settle stops the wheel where it is, so the finger takes
			// over.
			if (mIsScrolling) {
				mScroller.forceFinished(true);
				mHandler.removeMessages(MSG_SCROLL);
				mIsScrolling = false;
			}
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// distanceY is the previous position minus the current one, so moving the finger up
			// gives a positive delta, towards later items.
			doScroll((int) distanceY);
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			startScrolling();
			// A range of all items in either direction; doScroll's clamping stops at the ends.
			int max = mAdapter.getItemsCount() * mItemHeight;
			// Velocity is negated so an upward fling moves to later items, as onScroll does.
			mScroller.fling(0, 0, 0, (int) -velocityY, 0, 0, -max, max);
			mHandler.sendEmptyMessage(MSG_SCROLL);
			return true;
		}
	};

	/** Steps the fling or settling scroll, one frame per message. */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Advances the Scroller to the present time; the change since the last step is what
			// moves the items.
			mScroller.computeScrollOffset();
			int y = mScroller.getCurrY();
			int delta = y - mLastScrollY;
			mLastScrollY = y;
			if (delta != 0) {
				doScroll(delta);
			}
			// Reposts until the Scroller finishes. justify then either starts a settle or, with
			// offset 0, clears mIsScrolling and ends the chain.
			if (!mScroller.isFinished()) {
				sendEmptyMessageDelayed(MSG_SCROLL, FRAME_DELAY);
			} else {
				justify();
			}
		}
	};
}
