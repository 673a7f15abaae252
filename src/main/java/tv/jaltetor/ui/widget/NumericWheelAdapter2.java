/*
 * Serves a fixed int array to a wheel: each item is the decimal text of one value, and the width
 * hint is the length of the longest such text.
 */
package tv.jaltetor.ui.widget;

/**
 * Wheel adapter over a fixed list of numbers.
 */
public class NumericWheelAdapter2 implements WheelAdapter {

	private int[] mValues;

	public NumericWheelAdapter2(int[] values) {
		mValues = values;
	}

	@Override
	public int getItemsCount() {
		return mValues.length;
	}

	@Override
	public String getItem(int index) {
		// An index outside the array gives null instead of throwing.
		if (index >= 0 && index < mValues.length) {
			return String.valueOf(mValues[index]);
		}
		return null;
	}

	@Override
	public int getMaximumLength() {
		int max = 0;
		for (int value : mValues) {
			max = Math.max(max, String.valueOf(value).length());
		}
		return max;
	}
}
