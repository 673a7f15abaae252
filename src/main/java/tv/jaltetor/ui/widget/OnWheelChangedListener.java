package tv.jaltetor.ui.widget;

/**
 * Told when the current item of a WheelView changes.
 */
public interface OnWheelChangedListener {

	/**
	 * @param wheel the wheel whose item changed
	 * @param oldValue the old item index
	 * @param newValue the new item index
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
