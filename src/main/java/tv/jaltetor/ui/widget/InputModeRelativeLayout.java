package tv.jaltetor.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The root of a screen whose window resizes for the soft keyboard: a clear loss of height means
 * the keyboard was shown, a clear gain that it was hidden.
 */
public class InputModeRelativeLayout extends RelativeLayout {

	public interface OnInputModeChangedListener {
		void onInputModeChanged(boolean isShow);
	}

	/** Height changes below this (in dp) are not the keyboard. */
	private static final int MIN_KEYBOARD_HEIGHT = 100;

	private OnInputModeChangedListener mOnInputModeChangedListener;

	public InputModeRelativeLayout(Context context) {
		super(context);
	}

	public InputModeRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnInputModeChangedListener(OnInputModeChangedListener listener) {
		mOnInputModeChangedListener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (mOnInputModeChangedListener == null || oldh == 0 || w != oldw) {
			return;
		}
		int min = (int) (MIN_KEYBOARD_HEIGHT * getResources().getDisplayMetrics().density);
		if (oldh - h > min) {
			mOnInputModeChangedListener.onInputModeChanged(true);
		} else if (h - oldh > min) {
			mOnInputModeChangedListener.onInputModeChanged(false);
		}
	}
}
