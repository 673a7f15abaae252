package tv.jaltetor.image;

/**
 * What ImageManager.requestBitmapInfo answers (it answers null: the bitmap reaches the view later).
 */
public class BitmapInfo {
}
