package tv.jaltetor.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * A row of page-indicator dots: the dot of the page shown is "on", the others "off".
 */
public class GroupLocation extends LinearLayout {

	private int mOnResId, mOffResId;

	public GroupLocation(Context context) {
		super(context);
	}

	public GroupLocation(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Puts count dots in the row, the first one on. */
	public void init(int count, int onResId, int offResId) {
		mOnResId = onResId;
		mOffResId = offResId;
		removeAllViews();
		int margin = (int) (3 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < count; i++) {
			ImageView dot = new ImageView(getContext());
			LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.setMargins(margin, 0, margin, 0);
			addView(dot, lp);
		}
		showIndex(0);
	}

	public void showIndex(int index) {
		for (int i = 0; i < getChildCount(); i++) {
			((ImageView) getChildAt(i)).setImageResource(i == index ? mOnResId : mOffResId);
		}
	}
}
