/*
 * Draws its text turned 45 degrees clockwise about the view's centre by rotating the canvas before
 * TextView paints.
 */
package tv.jaltetor.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 实现斜体
 */
public class TextViewItalic extends TextView
{

	public TextViewItalic(Context context)
	{
		super(context);
	}

	public TextViewItalic(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public TextViewItalic(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		// The rotation must come before super.onDraw so that the text is drawn on the rotated
		// canvas.
		canvas.rotate(45, getWidth() / 2, getHeight() / 2);
		super.onDraw(canvas);
	}

}
