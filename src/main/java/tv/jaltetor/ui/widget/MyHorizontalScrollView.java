package tv.jaltetor.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * A HorizontalScrollView that tells its listener while a finger is on it (true on down and
 * move, false on up and cancel), so an outer pager can stop intercepting.
 */
public class MyHorizontalScrollView extends HorizontalScrollView {

	public interface OnNotifyNotInterceptListener {
		void onNotifyNotIntercept(boolean notIntercept);
	}

	private OnNotifyNotInterceptListener mOnNotifyNotInterceptListener;

	public MyHorizontalScrollView(Context context) {
		super(context);
	}

	public MyHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnNotifyNotInterceptListener(OnNotifyNotInterceptListener listener) {
		mOnNotifyNotInterceptListener = listener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (mOnNotifyNotInterceptListener != null) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				mOnNotifyNotInterceptListener.onNotifyNotIntercept(true);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mOnNotifyNotInterceptListener.onNotifyNotIntercept(false);
				break;
			default:
				break;
			}
		}
		return super.dispatchTouchEvent(ev);
	}
}
