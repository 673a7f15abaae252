package tv.jaltetor.util;

import android.text.InputFilter;

/**
 * Caps the text at max characters, each character counting one.
 */
public class NormalFilter extends InputFilter.LengthFilter {

	public NormalFilter(int max) {
		super(max);
	}
}
