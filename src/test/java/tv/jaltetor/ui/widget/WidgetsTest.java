/*
 * Tests the app's custom widgets inside a plain Activity that is built fresh before each test.
 * show sets a view as the activity's content and runs 100 ms of looper time so that layout and
 * posted work happen. The widgets are then driven by synthetic MotionEvents from drag, touch and
 * openAndFlingBack. Listeners and a recording child view append to the shared mCalls list, which
 * tests compare as strings to see what fired and in what order. touch keeps its own clock in mTime
 * so that events 10 ms apart stay ordered across calls.
 */
package tv.jaltetor.ui.widget;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSystemClock;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import tv.jaltetor.JaltetorTestRunner;
import tv.jaltetor.R;

/** The widgets the screens rest on, driven by touches and sizes as on a device. */
@RunWith(JaltetorTestRunner.class)
public class WidgetsTest {

	private Activity mActivity;
	/**
	 * JUnit makes a new instance for each test, so the list starts empty each time. The cancel
	 * test also clears it partway through.
	 */
	private final List<String> mCalls = new ArrayList<String>();

	@Before
	public void setUp() {
		// setup() takes the activity to resumed, so views set as content later are attached and
		// laid out.
		mActivity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	private void show(View view) {
		mActivity.setContentView(view);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** A vertical drag from y0 through ys, released at the last point. */
	private void drag(View view, float y0, float... ys) {
		long t = SystemClock.uptimeMillis();
		// Each move comes 500 ms after the one before, which keeps the gesture slow. The release
		// comes a further 500 ms later at the last y. For example, drag(v, 20, 40, 400) sends down
		// at 20, moves at 40 and 400 at t+500 and t+1000, and up at 400 at t+1500. ys must not be
		// empty, or ys[ys.length - 1] throws.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y0, 0));
		for (float y : ys) {
			t += 500;
			view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 50, ys[ys.length - 1], 0));
	}

	/**
	 * Set once per test instance. touch moves it forward so that no two events share a time.
	 */
	private long mTime = SystemClock.uptimeMillis();

	/** One touch event, 10 ms after the one before. */
	private void touch(View view, int action, float x, float y) {
		mTime += 10;
		view.dispatchTouchEvent(MotionEvent.obtain(mTime, mTime, action, x, y, 0));
	}

	/** A sliding door, shown, over a child that records the touch actions it gets. */
	private SlidingDoorLayout door() {
		SlidingDoorLayout door = new SlidingDoorLayout(mActivity);
		door.addView(new View(mActivity) {
			@Override
			public boolean onTouchEvent(MotionEvent e) {
				// Returning true makes this child consume what reaches it. mCalls therefore shows
				// exactly which actions the door let through.
				mCalls.add(MotionEvent.actionToString(e.getAction()));
				return true;
			}
		});
		show(door);
		return door;
	}

	private String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void listPulledPastHeaderRefreshesUntilComplete() {
		PullToRefreshListView ptr = new PullToRefreshListView(mActivity, null);
		ptr.setOnRefreshListener(new PullToRefreshBaseView.OnRefreshListener() {
			public void onRefresh() {
				mCalls.add("refresh");
			}
		});
		show(ptr);
		// A pull of only 40 px past the down point starts no refresh and leaves the list at scroll
		// 0.
		drag(ptr, 20, 40, 60);
		assertEquals(0, mCalls.size());
		assertEquals(0, ptr.getScrollY());

		// A pull to 400 is enough to refresh. The header then stays visible through a negative
		// scroll and is not a ListView header, since the header count stays 0.
		drag(ptr, 20, 40, 400);
		assertEquals("[refresh]", mCalls.toString());
		assertEquals(mActivity.getString(R.string.pull_to_refresh_refreshing_label), text(ptr, R.id.pull_to_refresh_text));
		assertTrue(ptr.getScrollY() < 0);
		assertEquals(0, ptr.getRefreshableView().getHeaderViewsCount());

		// Completing the refresh scrolls back to 0, restores the pull label and shows the refresh
		// date.
		ptr.onRefreshComplete();
		assertEquals(0, ptr.getScrollY());
		assertEquals(mActivity.getString(R.string.pull_to_refresh_pull_label), text(ptr, R.id.pull_to_refresh_text));
		assertEquals(View.VISIBLE, ptr.findViewById(R.id.refresh_date).getVisibility());
	}

	@Test
	public void elasticScrollViewRefreshesOnPullAndHidesHeaderWhenComplete() {
		ElasticScrollView scroll = new ElasticScrollView(mActivity, null);
		TextView content = new TextView(mActivity);
		content.setId(R.id.text_view0);
		scroll.addChild(content);
		assertNotNull(scroll.findViewById(R.id.text_view0));
		scroll.setonRefreshListener(new ElasticScrollView.OnRefreshListener() {
			public void onRefresh() {
				mCalls.add("refresh");
			}
		});
		show(scroll);
		View head = scroll.findViewById(R.id.head_contentLayout);
		// The header is hidden by negative top padding on its parent. The value is kept so the
		// test can check it is restored after the refresh.
		int hidden = ((View) head.getParent()).getPaddingTop();
		assertTrue(hidden < 0);

		drag(scroll, 20, 40, 60);
		assertEquals(0, mCalls.size());
		// A pull to 600 passes the point where a refresh starts, so the listener fires once.
		drag(scroll, 20, 40, 600);
		assertEquals("[refresh]", mCalls.toString());
		assertEquals(mActivity.getString(R.string.elastic_refreshing), text(scroll, R.id.head_tipsTextView));

		scroll.onRefreshComplete();
		assertEquals(hidden, ((View) head.getParent()).getPaddingTop());
		assertEquals(View.VISIBLE, scroll.findViewById(R.id.head_lastUpdatedTextView).getVisibility());
	}

	@Test
	public void wheelReportsThePickedIndex() {
		WheelView wheel = new WheelView(mActivity, null);
		wheel.setAdapter(new NumericWheelAdapter2(new int[] {1, 5, 15, 30}));
		wheel.setLabel("min");
		// Index 2 holds the value 15 in the adapter above.
		wheel.setCurrentItem(2);
		wheel.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView w, int oldValue, int newValue) {
				mCalls.add(oldValue + ">" + newValue);
			}
		});
		show(wheel);
		// The test takes one item as 36 dp in pixels. At density 1.0 that is 36 px, so the final
		// point is 200 - 43.2 = 156.8.
		float item = 36 * mActivity.getResources().getDisplayMetrics().density;
		// A slow drag up by a bit more than one item settles on the next item.
		drag(wheel, 200, 180, 200 - item * 1.2f);
		// One second lets the wheel settle, and the change is reported once, from index 2 to 3.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("[2>3]", mCalls.toString());

		// A fast fling down runs to the first item.
		long t = SystemClock.uptimeMillis();
		// 200 px downward in 20 ms is a fast fling toward lower indexes.
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 20, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 50, 120, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 50, 220, 0));
		// Five seconds let the fling run out. The new value of the last change must be index 0.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals("0", mCalls.get(mCalls.size() - 1).split(">")[1]);
	}

	/** Drags the door open a little, then after a pause flings it back to where it started. */
	private void openAndFlingBack(View door, float x0, float x1, float x2) {
		// Down at x0 and a move to x1 10 ms later, then a 300 ms pause before three moves 10 ms
		// apart to x2. For example, x1 = 250 and x2 = 100 give moves at 200, 150 and 100.
		touch(door, MotionEvent.ACTION_DOWN, x0, 50);
		touch(door, MotionEvent.ACTION_MOVE, x1, 51);
		mTime += 300;
		for (int i = 1; i <= 3; i++) {
			touch(door, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 3, 51);
		}
		touch(door, MotionEvent.ACTION_UP, x2, 51);
		// a frame after the snap animation's end
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// Called by hand because nothing draws the door in this test.
		door.computeScroll();
	}

	@Test
	public void slidingDoorFlungTowardADisabledSideGoesBackToTheCentre() {
		SlidingDoorLayout door = door();
		// right moves are disabled from the start
		openAndFlingBack(door, 100, 250, 100);
		assertTrue(door.isStatusCenter());
		// Status centre with scroll 0 means the door did not stay open toward the disabled side.
		assertEquals(0, door.getScrollX());

		// The mirror case: right moves allowed, left moves disabled, with a drag leftward and a
		// fling back.
		door.setDisableMoveRight(false);
		door.setDisableMoveLeft(true);
		openAndFlingBack(door, 250, 100, 250);
		assertTrue(door.isStatusCenter());
		assertEquals(0, door.getScrollX());
	}

	@Test
	public void slidingDoorFollowsAStraightHorizontalDrag() {
		SlidingDoorLayout door = door();
		touch(door, MotionEvent.ACTION_DOWN, 100, 50);
		touch(door, MotionEvent.ACTION_MOVE, 150, 50);
		// A 50 px rightward move with no vertical drift scrolls the door to -50, following the
		// finger.
		assertEquals(-50, door.getScrollX());
	}

	@Test
	public void slidingDoorDragCancelledLeavesTheNextGestureToTheChild() {
		SlidingDoorLayout door = door();
		touch(door, MotionEvent.ACTION_DOWN, 100, 50);
		// This move drifts 2 px vertically before the cancel. The next gesture, a 50 px vertical
		// move, must reach the child as both its down and its move, not be taken by the door.
		touch(door, MotionEvent.ACTION_MOVE, 150, 52);
		touch(door, MotionEvent.ACTION_CANCEL, 150, 52);
		mCalls.clear();
		touch(door, MotionEvent.ACTION_DOWN, 150, 50);
		touch(door, MotionEvent.ACTION_MOVE, 150, 100);
		assertEquals("[ACTION_DOWN, ACTION_MOVE]", mCalls.toString());
	}

	@Test
	public void keyboardIsReportedOnClearHeightChangesOnly() {
		InputModeRelativeLayout layout = new InputModeRelativeLayout(mActivity, null);
		layout.setOnInputModeChangedListener(new InputModeRelativeLayout.OnInputModeChangedListener() {
			public void onInputModeChanged(boolean isShow) {
				mCalls.add(isShow ? "shown" : "hidden");
			}
		});
		float dp = mActivity.getResources().getDisplayMetrics().density;
		// Heights in dp. The first layout and the 20 dp change from 800 to 780 are not reported.
		// 780 to 500 reports shown, and 500 back to 800 reports hidden.
		int[] heights = {800, 780, 500, 800};
		for (int h : heights) {
			layout.layout(0, 0, 480, (int) (h * dp));
		}
		assertArrayEquals(new Object[] {"shown", "hidden"}, mCalls.toArray());
	}

	@Test
	public void galleryFlingMovesOnePageAndTheDotFollows() {
		SlowGallery gallery = new SlowGallery(mActivity, null);
		GroupLocation location = new GroupLocation(mActivity, null);
		// Four dots, with star_on marking the current page and star_off the others.
		location.init(4, android.R.drawable.star_on, android.R.drawable.star_off);
		gallery.setAdapter(new ArrayAdapter<String>(mActivity, android.R.layout.simple_list_item_1,
				new String[] {"a", "b", "c", "d"}));
		gallery.setLocation(location);
		LinearLayout root = new LinearLayout(mActivity);
		root.setOrientation(LinearLayout.VERTICAL);
		root.addView(gallery, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 200));
		root.addView(location);
		show(root);

		long t = SystemClock.uptimeMillis();
		// 280 px leftward in 20 ms is a fling toward the next page.
		gallery.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 50, 0));
		gallery.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 200, 50, 0));
		gallery.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 20, 50, 0));
		// Gallery's animation reposts itself without delay, so it is stepped one frame per 10 ms.
		for (int i = 0; i < 300; i++) {
			ShadowSystemClock.advanceBy(Duration.ofMillis(10));
			// 300 steps cover 3 s of clock. runOneTask is called only when a task is due, so the
			// loop never blocks.
			if (!shadowOf(Looper.getMainLooper()).isIdle()) {
				shadowOf(Looper.getMainLooper()).runOneTask();
			}
		}
		// The fling moves exactly one page, not further.
		assertEquals(1, gallery.getSelectedItemPosition());
		int[] dots = new int[4];
		for (int i = 0; i < 4; i++) {
			// Reads which resource each dot's drawable was made from.
			dots[i] = shadowOf(((ImageView) location.getChildAt(i)).getDrawable()).getCreatedFromResId();
		}
		int on = android.R.drawable.star_on, off = android.R.drawable.star_off;
		assertArrayEquals(new int[] {off, on, off, off}, dots);
	}

	@Test
	public void listInScrollViewShowsAllItsRows() {
		String[] rows = new String[30];
		Arrays.fill(rows, "row");
		MyListView list = new MyListView(mActivity);
		list.setAdapter(new ArrayAdapter<String>(mActivity, android.R.layout.simple_list_item_1, rows));
		ScrollView scroll = new ScrollView(mActivity);
		scroll.addView(list);
		show(scroll);
		// One child per row is expected, so inside the ScrollView the list lays out all 30 rows at
		// once.
		assertEquals(30, list.getChildCount());
	}

	@Test
	public void seekBarTakesAsManyPointsAsItIsGiven() {
		SeekBarView bar = new SeekBarView(mActivity, 480, 800, 0, Arrays.asList(0L, 50L, 100L), 0, 100);
		bar.layout(0, 0, 480, 18);
		// Draws onto a Canvas with no bitmap. The test passes if nothing throws with three points
		// given.
		bar.draw(new Canvas());
	}

	@Test
	public void seekBarMarksAPointAtItsShareOfTheWidth() {
		List<Float> lefts = new ArrayList<Float>();
		SeekBarView bar = new SeekBarView(mActivity, 470, 800, 3, Arrays.asList(0L, 50L, 100L), 0, 100);
		bar.layout(0, 0, 470, 18);
		// The canvas subclass records the left edge of each bitmap instead of drawing it. The list
		// is used as the assertion message so any miss shows every position.
		bar.draw(new Canvas() {
			@Override
			public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
				lefts.add(left);
			}
		});
		// 50 of 100 seconds is half of the 470 pixels
		assertTrue(lefts.toString(), lefts.contains(235f));
	}
}
