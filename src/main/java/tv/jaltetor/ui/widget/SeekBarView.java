/*
 * Draws a horizontal bar that marks a list of time points between start and end, fills it green up
 * to the selected point, centres an icon on that point and prints the point's offset from start as
 * hh:mm:ss at the top right. The long constructor converts every point once, through initArray,
 * into a position measured in intervals. draw turns those positions into pixels, recomputing the
 * interval width from the current view width on each frame. setCurIndex only stores the selected
 * index, so the change shows on the next draw.
 */
package tv.jaltetor.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import java.util.List;

import tv.jaltetor.R;

public class SeekBarView extends View
{

	private int screenHeight;
	private Paint blackPaint;
	private Paint mShadowPaint;
	private Paint mBackgroundPaint;
	private Paint greenPaint;
	private Bitmap blackLineBitmap;
	private Bitmap whiteLineBitmap;
	private Bitmap iconBitmap;
	private int intervalNum;
	private List<Long> mPointList;
	private long start;
	private long end;
	private double intervalWidth;
	/**
	 * Filled only by initArray, index for index with mPointList; drawView reads both arrays with
	 * the same index.
	 */
	private double[] positions;
	private String timeTemp;
	private int curIndex;

	public SeekBarView(Context context, int screenWidth, int screenHeight,
			int interval_num, List<Long> pointList, long start, long end)
	{
		super(context, null);
		this.screenHeight = screenHeight;
		blackPaint = new Paint();
		blackPaint.setColor(android.graphics.Color.BLACK);
		blackPaint.setTextSize(20);
		// A 480-pixel screen height gets smaller text; drawTime applies the same sizes again and
		// also picks the text baseline from this height.
		if (screenHeight == 480)
		{
			blackPaint.setTextSize(16);
		}

		mShadowPaint = new Paint();
		mShadowPaint.setColor(R.color.seekbar_shadow);
		mBackgroundPaint = new Paint();
		mBackgroundPaint.setColor(android.graphics.Color.WHITE);

		greenPaint = new Paint();
		greenPaint.setColor(Color.rgb(174, 195, 49));

		// Zero intervals become one so the divisions in initArray and draw cannot divide by zero.
		intervalNum = (interval_num == 0) ? 1 : interval_num;
		mPointList = pointList;
		this.start = start;
		this.end = end;
		positions = new double[pointList.size()];

		blackLineBitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.black_line);
		whiteLineBitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.white_line);
		iconBitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.slideshow_icon);

		initArray();
	}

	public SeekBarView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public void draw(Canvas canvas)
	{
		// The width is divided as a double, so a width of 470 with 4 intervals gives 117.5.
		intervalWidth = (double) getWidth() / intervalNum;
		// When curIndex is past the last point, or there are no points, none of the bar is drawn
		// and only what super.draw paints appears.
		if (positions.length > curIndex)
		{
			drawView(canvas, curIndex);
		}
		super.draw(canvas);
	}

	/**
	 * The values in positions are in interval units, from 0 to intervalNum. The far end is drawn at
	 * width - 2 so the 2-pixel line bitmap stays inside the view.
	 */
	private void drawView(Canvas canvas, int index)
	{
		RectF backgroundRectF = new RectF(0, 0, getWidth(), getHeight());
		canvas.drawRect(backgroundRectF, mBackgroundPaint);

		RectF prevRectF;
		// The two ends are matched exactly so they get fixed pixel edges; otherwise, for example,
		// width 470 with 4 intervals and position 1.5 fills up to 176.25.
		if (positions[index] == 0.0)
		{
			prevRectF = new RectF(0, 0, 0, getHeight());
		}
		else if (positions[index] == intervalNum)
		{
			prevRectF = new RectF(0, 0, getWidth() - 2, getHeight());
		}
		else
		{
			prevRectF = new RectF(0, 0, (float) (intervalWidth * positions[index]),
					getHeight());
		}
		canvas.drawRect(prevRectF, greenPaint);

		// Markers at either end always use the black bitmap; markers before the selected one use
		// the white bitmap, and the selected marker and later ones use the black bitmap.
		for (int i = 0; i < positions.length; i++)
		{
			if (positions[i] == 0.0)
			{
				canvas.drawBitmap(blackLineBitmap, 0, 0, null);
			}
			else if (positions[i] == intervalNum)
			{
				canvas.drawBitmap(blackLineBitmap, getWidth() - 2, 0, null);
			}
			else if (i < index)
			{
				canvas.drawBitmap(whiteLineBitmap,
						(float) (intervalWidth * positions[i]), 0, null);
			}
			else
			{
				canvas.drawBitmap(blackLineBitmap,
						(float) (intervalWidth * positions[i]), 0, null);
			}
		}

		// Half the icon width is subtracted so the icon is centred on the point; at position 0,
		// half of it falls left of the view.
		if (positions[index] == 0.0)
		{
			canvas.drawBitmap(iconBitmap, 0 - iconBitmap.getWidth() / 2, 0,
					null);
		}
		else if (positions[index] == intervalNum)
		{
			canvas.drawBitmap(iconBitmap, getWidth() - 2
					- iconBitmap.getWidth() / 2, 0, null);
		}
		else
		{
			canvas.drawBitmap(iconBitmap,
					(float) (intervalWidth * positions[index])
							- iconBitmap.getWidth() / 2, 0, null);
		}

		drawTime(canvas, index);
	}

	/**
	 * This converts each point into its offset from start, measured in intervals. For example,
	 * with start 0, end 100 and 3 intervals, intervalTime is 33.33, so point 50 maps to 1.5.
	 */
	private void initArray()
	{
		double intervalTime = (double) (end - start) / intervalNum;
		Log.e("interval==>", intervalNum + "--->" + intervalTime);
		for (int i = 0; i < mPointList.size(); i++)
		{
			long difference = 0;
			// A point equal to start or below it maps to 0, and a point equal to end or above it
			// maps to intervalNum; e.g. with start 0 and end 100, point 0 gives 0 and point 100
			// gives intervalNum.
			if (mPointList.get(i) > start && mPointList.get(i) < end)
			{
				difference = mPointList.get(i) - start;
				Log.e("difference==>", difference + "---");
				double proportion = difference / intervalTime;
				Log.e("proportion==>", proportion + "---");
				positions[i] = proportion;
			}
			else if (mPointList.get(i) < end)
			{
				positions[i] = 0;
			}
			else
			{

				positions[i] = intervalNum;
			}
		}
	}

	public void setCurIndex(int curIndex)
	{
		this.curIndex = curIndex;
	}

	/**
	 * draw time
	 * 
	 * @param canvas
	 * @param index
	 */
	private void drawTime(Canvas canvas, int index)
	{
		// The offset from start is read as a count of seconds; e.g. 3725 gives 01:02:05 and 45
		// gives 00:00:45.
		String time = String.valueOf(mPointList.get(index) - start);
		timeTemp = "";
		int seconds = Integer.valueOf(time);
		if (seconds < 60)
		{

			timeTemp = "00:00:" + formatLength(seconds);

		}
		else
		{
			String hr = "00";
			String min = formatLength(seconds / 60 % 60);
			String sec = formatLength(seconds % 60);
			if (seconds >= 3600)
			{
				hr = formatLength(seconds / 3600);
			}

			timeTemp = hr + ":" + min + ":" + sec;
		}
		// Sizes are set again on every draw, so a screen height other than 800 or 480 keeps
		// whatever size the paint already has.
		if (screenHeight == 800)
		{
			blackPaint.setTextSize(20);
		}
		else if (screenHeight == 480)
		{
			blackPaint.setTextSize(16);
		}
		blackPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

		// Text is right-aligned 5 pixels from the right edge, with its baseline at 15 for a
		// 480-pixel screen height and at 20 otherwise.
		if (screenHeight == 480)
		{
			canvas.drawText(
					timeTemp,
					getWidth() - blackPaint.measureText(timeTemp) - 5,
					15,
					blackPaint);
		}
		else
		{
			canvas.drawText(
					timeTemp,
					getWidth() - blackPaint.measureText(timeTemp) - 5,
					20,
					blackPaint);
		}
	}

	/**
	 * Pads values below 10 with a leading zero; larger values, such as 120 hours, come back
	 * unpadded.
	 */
	private String formatLength(int len)
	{
		String returnVal;
		if (len < 10)
		{
			returnVal = "0" + len;
		}
		else
		{
			returnVal = String.valueOf(len);
		}
		return returnVal;

	}
}
