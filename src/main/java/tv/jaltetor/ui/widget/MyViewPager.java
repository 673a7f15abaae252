package tv.jaltetor.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager that can be told to leave touches to a child, e.g. a horizontal strip that
 * scrolls by itself.
 */
public class MyViewPager extends ViewPager {

	private boolean mNotIntercept = false;

	public MyViewPager(Context context) {
		super(context);
	}

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setNotIntercept(boolean notIntercept) {
		mNotIntercept = notIntercept;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mNotIntercept) {
			return false;
		}
		return super.onInterceptTouchEvent(ev);
	}
}
