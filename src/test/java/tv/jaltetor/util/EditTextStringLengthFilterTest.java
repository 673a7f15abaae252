/*
 * Checks through Robolectric that a length-capped EditText cuts an over-long paste down to what
 * fits rather than refusing it.
 */
package tv.jaltetor.util;

import static org.junit.Assert.assertEquals;

import android.text.InputFilter;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import tv.jaltetor.JaltetorTestRunner;

/** The input filter that caps a field's length, a Chinese character counting two. */
@RunWith(JaltetorTestRunner.class)
public class EditTextStringLengthFilterTest {

	@Test
	public void pastingMoreChineseThanTheMaximumKeepsWhatFits() {
		EditText line = new EditText(RuntimeEnvironment.getApplication());
		EditText next = new EditText(RuntimeEnvironment.getApplication());
		line.setFilters(new InputFilter[] {new EditTextStringLengthFilter(line, next, next, 50, false)});
		line.setText("中".repeat(60));
		// Sixty characters weigh 120 against the cap of 50, so 25 of them are kept (25 × 2 = 50).
		assertEquals("中".repeat(25), line.getText().toString());
	}
}
