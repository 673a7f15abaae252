/*
 * Stacks a pull-down header above a subclass-made scrolling view in a vertical LinearLayout, with
 * negative top padding keeping the header out of sight. onInterceptTouchEvent takes over a gesture
 * only after a downward drag passes the touch slop while isReadyForPull() holds. onTouchEvent then
 * scrolls the layout by half the finger travel and switches between the pull and release states.
 * Lifting in the release state calls setRefreshingInternal and the listener, and a short pull
 * resets through resetHeader. Both touch methods share mState, and while it is REFRESHING they
 * leave every touch to the children until onRefreshComplete().
 */
package tv.jaltetor.ui.widget;

import java.text.SimpleDateFormat;
import java.util.Date;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import tv.jaltetor.R;

/**
 * A header (pull_to_refresh_header_view) above a refreshable view, hidden above the top edge.
 * When the refreshable view is at its top, pulling down shows the header; releasing after the
 * whole header came into sight starts a refresh, which lasts until onRefreshComplete().
 */
public abstract class PullToRefreshBaseView<T extends View> extends LinearLayout {

	public static interface OnRefreshListener {
		void onRefresh();
	}

	/**
	 * Divides the finger's travel, so a 200 px drag brings 100 px of header into sight.
	 */
	private static final float FRICTION = 2.0f;

	/**
	 * PULL_TO_REFRESH means the header is partly shown, RELEASE_TO_REFRESH means it is fully
	 * shown, and REFRESHING lasts until onRefreshComplete().
	 */
	private static final int PULL_TO_REFRESH = 0;
	private static final int RELEASE_TO_REFRESH = 1;
	private static final int REFRESHING = 2;

	private int mState = PULL_TO_REFRESH;

	private T mRefreshableView;

	private View mHeader;
	private ImageView mHeaderImage;
	private View mHeaderProgress;
	private TextView mHeaderText, mHeaderDate;
	/**
	 * Measured once in init; it is both the hidden top padding and the pull distance that switches
	 * to RELEASE_TO_REFRESH.
	 */
	private int mHeaderHeight;

	private int mTouchSlop;
	private float mInitialY;
	private boolean mIsBeingDragged = false;

	private OnRefreshListener mOnRefreshListener;

	public PullToRefreshBaseView(Context context) {
		super(context);
		init(context);
	}

	public PullToRefreshBaseView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(LinearLayout.VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		// Inflated without attaching and added first, so it sits above the refreshable view in the
		// vertical layout.
		mHeader = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header_view, this, false);
		mHeaderImage = (ImageView) mHeader.findViewById(R.id.pull_to_refresh_image);
		mHeaderProgress = mHeader.findViewById(R.id.pull_to_refresh_progress);
		mHeaderText = (TextView) mHeader.findViewById(R.id.pull_to_refresh_text);
		mHeaderDate = (TextView) mHeader.findViewById(R.id.refresh_date);
		addView(mHeader);

		mRefreshableView = createRefreshableView(context);
		// Height 0 with weight 1 makes the refreshable view take all the height the layout has
		// left.
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));

		// The header sits above the top edge until pulled into sight.
		mHeader.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		// An UNSPECIFIED measure gives the header's natural height before any layout pass, so the
		// padding can be set in the constructor.
		mHeaderHeight = mHeader.getMeasuredHeight();
		// The negative top padding shifts all content up by the header's height; a later
		// scrollTo(0, -mHeaderHeight) cancels it exactly.
		setPadding(getPaddingLeft(), -mHeaderHeight, getPaddingRight(), getPaddingBottom());
		resetHeader();
	}

	protected abstract T createRefreshableView(Context context);

	/** Whether the refreshable view shows its very top, so a downward pull is a refresh pull. */
	protected abstract boolean isReadyForPull();

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mOnRefreshListener = listener;
	}

	/** Shows the refreshing header; with doScroll the header is scrolled into sight. */
	public void setRefreshingInternal(boolean doScroll) {
		mState = REFRESHING;
		mHeaderImage.setVisibility(View.INVISIBLE);
		mHeaderProgress.setVisibility(View.VISIBLE);
		mHeaderText.setText(R.string.pull_to_refresh_refreshing_label);
		if (doScroll) {
			// Scrolling by exactly -mHeaderHeight undoes the negative padding, so the whole header
			// shows.
			scrollTo(0, -mHeaderHeight);
		}
	}

	/** Ends the refresh: the header goes back out of sight and shows the time of this refresh. */
	public void onRefreshComplete() {
		// Only a refresh that was running updates the date line; in any other state this call just
		// resets the header.
		if (mState == REFRESHING) {
			mHeaderDate.setText(getContext().getString(R.string.pull_to_refresh_refreshing_date,
					new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date())));
			mHeaderDate.setVisibility(View.VISIBLE);
		}
		resetHeader();
	}

	private void resetHeader() {
		mState = PULL_TO_REFRESH;
		mIsBeingDragged = false;
		mHeaderImage.setVisibility(View.VISIBLE);
		mHeaderImage.clearAnimation();
		mHeaderProgress.setVisibility(View.GONE);
		mHeaderText.setText(R.string.pull_to_refresh_pull_label);
		// Scroll 0 puts the header back behind the negative padding.
		scrollTo(0, 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// While refreshing, nothing is intercepted, so the child keeps scrolling and the header
		// stays in place.
		if (mState == REFRESHING) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mInitialY = event.getY();
			mIsBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Takes over only a downward move past the slop while the child is at its top. Upward
			// moves, and moves while the list is scrolled down, stay with the child. Once true,
			// the rest of the gesture comes to onTouchEvent.
			if (!mIsBeingDragged && event.getY() - mInitialY > mTouchSlop && isReadyForPull()) {
				mIsBeingDragged = true;
			}
			break;
		default:
			break;
		}
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mState == REFRESHING) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mInitialY = event.getY();
			// Claims a down that reached this view directly only when the child is at its top, so
			// later moves arrive here.
			return isReadyForPull();
		case MotionEvent.ACTION_MOVE:
			// Upward drags clamp to 0. For example, 120 px down with FRICTION 2 gives 60 px, and
			// the state becomes RELEASE_TO_REFRESH once that reaches mHeaderHeight.
			int pull = (int) Math.max(0, (event.getY() - mInitialY) / FRICTION);
			scrollTo(0, -pull);
			int state = pull >= mHeaderHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH;
			if (state != mState) {
				mState = state;
				mHeaderText.setText(state == RELEASE_TO_REFRESH ? R.string.pull_to_refresh_release_label
						: R.string.pull_to_refresh_pull_label);
				// The arrow turns up for "release", back down for "pull".
				float from = state == RELEASE_TO_REFRESH ? 0 : -180;
				// Rotates 0 to -180 for release and -180 to 0 for pull; setFillAfter keeps the
				// arrow at its end angle between changes.
				RotateAnimation rotate = new RotateAnimation(from, -180 - from,
						Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
				rotate.setDuration(150);
				rotate.setFillAfter(true);
				mHeaderImage.startAnimation(rotate);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A cancel counts as a lift, so a pull past the header height still starts a refresh.
			mIsBeingDragged = false;
			if (mState == RELEASE_TO_REFRESH) {
				// The header stays in sight in REFRESHING until onRefreshComplete(); the listener
				// may be unset.
				setRefreshingInternal(true);
				if (mOnRefreshListener != null) {
					mOnRefreshListener.onRefresh();
				}
			} else {
				resetHeader();
			}
			return true;
		default:
			return false;
		}
	}
}
