package tv.jaltetor.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that ImageManager fills with loaded bitmaps. Its tag belongs to ImageManager,
 * which stores the requested url there.
 */
public class BaseImageView extends ImageView {

	/** The image the layout gave (android:src), shown again when the bitmap is cleared. */
	private Drawable mPlaceholder;

	public BaseImageView(Context context) {
		super(context);
	}

	public BaseImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPlaceholder = getDrawable();
	}

	/** Shows the bitmap, or the placeholder for null. */
	public void setImageBitmapNormal(Bitmap bitmap) {
		if (bitmap != null) {
			setImageBitmap(bitmap);
		} else {
			setImageDrawable(mPlaceholder);
		}
	}
}
