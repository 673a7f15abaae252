/*
 * Two touch methods share the gesture. onInterceptTouchEvent takes a downward drag away from the
 * content once the view is at the top and the finger has passed the touch slop, and onTouchEvent
 * turns that drag into header padding. changeHeaderView is the one place where mState and the
 * header's look change, moving through PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING and DONE.
 * While REFRESHING, every touch goes straight to the plain ScrollView, so the header stays open
 * until onRefreshComplete.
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
import android.widget.ScrollView;
import android.widget.TextView;

import tv.jaltetor.R;

/**
 * A ScrollView with a pull-down-to-refresh header (mylistview_head). Its one child is a vertical
 * LinearLayout holding the header, hidden by a negative top padding, and the content given to
 * addChild(). Pulling down at the top brings the header into sight; releasing after the whole
 * header showed starts a refresh, which lasts until onRefreshComplete().
 */
public class ElasticScrollView extends ScrollView {

	public interface OnRefreshListener {
		void onRefresh();
	}

	/**
	 * Finger travel is divided by RATIO, so the header opens at a third of the drag distance.
	 */
	private static final int RATIO = 3;

	private static final int PULL_TO_REFRESH = 0;
	private static final int RELEASE_TO_REFRESH = 1;
	private static final int REFRESHING = 2;
	private static final int DONE = 3;

	/**
	 * The state starts at DONE, and REFRESHING is left only through onRefreshComplete, since
	 * touches are ignored while refreshing.
	 */
	private int mState = DONE;

	private LinearLayout mInnerLayout;
	private LinearLayout mHeadView;
	private ImageView mArrowImageView;
	private View mProgressBar;
	private TextView mTipsTextView, mLastUpdatedTextView;
	/**
	 * The full header height serves both to hide the header with a negative top padding and as the
	 * pull needed to reach release.
	 */
	private int mHeadHeight;

	private int mTouchSlop;
	/**
	 * Both touch methods set this on ACTION_DOWN, because the down event may reach either one
	 * depending on whether a child takes it.
	 */
	private float mStartY;
	/**
	 * True while the current gesture drives the header, so up, cancel and a move back upward know
	 * to reset it.
	 */
	private boolean mIsPulling = false;

	private OnRefreshListener mOnRefreshListener;

	public ElasticScrollView(Context context) {
		super(context);
		init(context);
	}

	public ElasticScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mInnerLayout = new LinearLayout(context);
		mInnerLayout.setOrientation(LinearLayout.VERTICAL);
		addView(mInnerLayout);

		mHeadView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.mylistview_head, mInnerLayout, false);
		mArrowImageView = (ImageView) mHeadView.findViewById(R.id.head_arrowImageView);
		mProgressBar = mHeadView.findViewById(R.id.head_progressBar);
		mTipsTextView = (TextView) mHeadView.findViewById(R.id.head_tipsTextView);
		mLastUpdatedTextView = (TextView) mHeadView.findViewById(R.id.head_lastUpdatedTextView);
		// The header is measured with no limits before layout, because its height would still read
		// 0 at this point.
		mHeadView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		mHeadHeight = mHeadView.getMeasuredHeight();
		mInnerLayout.addView(mHeadView);
		// DONE always passes the early return in changeHeaderView, so this call applies the hiding
		// padding at once.
		changeHeaderView(DONE);
	}

	/** Puts the content below the header; it can be found through findViewById at once. */
	public void addChild(View child) {
		mInnerLayout.addView(child);
	}

	public void setonRefreshListener(OnRefreshListener listener) {
		mOnRefreshListener = listener;
	}

	/** Ends the refresh: hides the header and shows the time of this refresh. */
	public void onRefreshComplete() {
		mLastUpdatedTextView.setText(getContext().getString(R.string.elastic_last_update,
				new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date())));
		mLastUpdatedTextView.setVisibility(View.VISIBLE);
		changeHeaderView(DONE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// No refresh gesture starts while refreshing, and events pass to the ScrollView unchanged.
		if (mState != REFRESHING) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mStartY = ev.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				// A downward drag at the top is a refresh pull, whatever the content does.
				if (getScrollY() == 0 && ev.getY() - mStartY > mTouchSlop) {
					return true;
				}
				break;
			default:
				break;
			}
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mState != REFRESHING) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mStartY = ev.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				// The cast comes before the division, so a drag of 301.6 px gives 301 / 3 = 100 px
				// of pull.
				int pull = (int) (ev.getY() - mStartY) / RATIO;
				if (getScrollY() == 0 && pull > 0) {
					mIsPulling = true;
					// With a header 90 px high, a pull of 100 is RELEASE_TO_REFRESH, and dropping
					// back to 60 returns to PULL_TO_REFRESH.
					changeHeaderView(pull >= mHeadHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH);
					// A top padding of pull - mHeadHeight slides the header down; for example, 60
					// - 90 = -30 leaves 30 px of it hidden.
					mHeadView.setPadding(0, pull - mHeadHeight, 0, 0);
					return true;
				}
				// The finger went back above its start or the view has scrolled, so the header
				// hides and the move goes to normal scrolling.
				if (mIsPulling) {
					changeHeaderView(DONE);
					mIsPulling = false;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mIsPulling) {
					mIsPulling = false;
					// Only a release after the whole header showed starts a refresh; any earlier
					// release just hides the header.
					if (mState == RELEASE_TO_REFRESH) {
						changeHeaderView(REFRESHING);
						if (mOnRefreshListener != null) {
							mOnRefreshListener.onRefresh();
						}
					} else {
						changeHeaderView(DONE);
					}
					// The up event is consumed so that the ScrollView does not handle it as well.
					return true;
				}
				break;
			default:
				break;
			}
		}
		return super.onTouchEvent(ev);
	}

	private void changeHeaderView(int state) {
		// Repeating a state does nothing, which keeps the arrow animation from restarting on every
		// move. DONE always runs again so that the header is hidden.
		if (state == mState && state != DONE) {
			return;
		}
		int oldState = mState;
		mState = state;
		switch (state) {
		case RELEASE_TO_REFRESH:
		case PULL_TO_REFRESH:
			mArrowImageView.setVisibility(View.VISIBLE);
			mProgressBar.setVisibility(View.GONE);
			mTipsTextView.setText(state == RELEASE_TO_REFRESH ? R.string.elastic_release_refresh
					: R.string.elastic_pull_refresh);
			// The arrow turns up for "release", back down for "pull".
			if (state == RELEASE_TO_REFRESH || oldState == RELEASE_TO_REFRESH) {
				// Rotating from 0 to -180 turns the arrow up for release, and rotating from -180
				// to 0 turns it back for pull.
				float from = state == RELEASE_TO_REFRESH ? 0 : -180;
				RotateAnimation rotate = new RotateAnimation(from, -180 - from,
						Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
				rotate.setDuration(150);
				// setFillAfter keeps the arrow at its end angle once the 150 ms animation ends.
				rotate.setFillAfter(true);
				mArrowImageView.startAnimation(rotate);
			}
			break;
		case REFRESHING:
			// Zero padding shows exactly the whole header during the refresh.
			mHeadView.setPadding(0, 0, 0, 0);
			mArrowImageView.clearAnimation();
			mArrowImageView.setVisibility(View.GONE);
			mProgressBar.setVisibility(View.VISIBLE);
			mTipsTextView.setText(R.string.elastic_refreshing);
			break;
		default:
			// A negative padding equal to the header height hides the header above the content.
			mHeadView.setPadding(0, -mHeadHeight, 0, 0);
			mArrowImageView.clearAnimation();
			mArrowImageView.setVisibility(View.VISIBLE);
			mProgressBar.setVisibility(View.GONE);
			mTipsTextView.setText(R.string.elastic_pull_refresh);
			break;
		}
	}
}
