/*
 * Caps an EditText's input by a weighted length taken from getCharacterNum. When the current
 * weight plus the incoming weight exceeds the cap, filter acts on the caret position. With the
 * caret at the end, it trims the input and passes the remainder to OnFullTextListener.onFullText.
 * With the caret inside the text, it calls onFullFresh instead. The listener is optional and is
 * set after construction, and getStrings is a separate helper that splits a string at 20 units.
 */
package tv.jaltetor.util;

import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.widget.EditText;

/**
 * Input filter that caps the weighted length of editText, where each char above 0x7F (see getChineseNum)
 * counts as two units. Overflow can be passed to a listener.
 */
public class EditTextStringLengthFilter implements InputFilter {
	private int mStringLengthMax = 50;
	private OnFullTextListener onFullTextListener;
	private EditText editText;
	private EditText nextEditText;
	private EditText lastEditText;
	/**
	 * When true, overflowing input typed with the caret inside the text is accepted after
	 * onFullFresh; when false, it is dropped.
	 */
	private boolean isNotify;

	public EditTextStringLengthFilter(EditText editText, EditText nextEditText, EditText lastEditText, int stringLengthMax, boolean isNotify) {
		mStringLengthMax = stringLengthMax;
		this.editText = editText;
		this.nextEditText = nextEditText;
		this.lastEditText = lastEditText;
		this.isNotify = isNotify;
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		int destLen = getCharacterNum(dest.toString());
		int sourceLen = getCharacterNum(source.toString());
		int sourceChineseLen = getChineseNum(source.toString());
		int selection = editText.getSelectionStart();
		Log.e("selection", selection + "");
		if (destLen + sourceLen > mStringLengthMax) {
			// When nextEditText and lastEditText are both at the limit there is nowhere to send
			// overflow, so the input is dropped.
			if (getCharacterNum(nextEditText.getText().toString()) == mStringLengthMax && getCharacterNum(lastEditText.getText().toString()) == mStringLengthMax) {
				return "";
			}
			if (selection < dest.toString().length()) {
				if (onFullTextListener != null) {
					onFullTextListener.onFullFresh();
				}
				if (!isNotify) {
					return "";
				}
			} else {
				String str = source.toString();
				String kept;
				String overflow;
				// Cut indexes count chars of source, not units. With a cap of 50, destLen 40 keeps
				// (50-40)/2 = 5 chars and destLen 41 keeps (50-41+1)/2-1 = 4. destLen 0 with 30
				// wide chars keeps max(50-30, 25) = 25 and passes 5 on. Without wide chars,
				// destLen 45 keeps 50-45 = 5.
				if (sourceChineseLen > 0) {
					if (destLen % 2 == 0) {
						if (destLen == 0) {
							kept = str.substring(0, Math.max(mStringLengthMax - sourceChineseLen, mStringLengthMax / 2));
							overflow = str.substring(Math.max(mStringLengthMax - sourceChineseLen, mStringLengthMax / 2), str.length());
						} else {
							kept = str.substring(0, (mStringLengthMax - destLen) / 2);
							overflow = str.substring((mStringLengthMax - destLen) / 2, str.length());
						}
					} else {
						kept = str.substring(0, (mStringLengthMax - destLen + 1) / 2 - 1);
						overflow = str.substring((mStringLengthMax - destLen + 1) / 2 - 1, str.length());
					}
				} else {
					kept = str.substring(0, mStringLengthMax - destLen);
					overflow = str.substring(mStringLengthMax - destLen, str.length());
				}
				Log.e("full", str + "");
				if (onFullTextListener != null) {
					onFullTextListener.onFullText(overflow);
				}
				return kept;
			}
		}
		return source;
	}

	public static int getCharacterNum(String content) {
		if (null == content || "".equals(content)) {
			return 0;
		} else {
			return (content.length() + getChineseNum(content));
		}
	}

	/**
	 * Counts the chars that change on a round trip through byte, meaning every char outside
	 * 0x00-0x7F and 0xFF80-0xFFFF. getCharacterNum adds this count to the length, so two ASCII
	 * letters and one CJK char weigh 3 + 1 = 4.
	 */
	public static int getChineseNum(String s) {

		int num = 0;
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			if ((char) (byte) chars[i] != chars[i]) {
				num++;
			}
		}
		return num;
	}

	/**
	 * Returns {prefix, rest} split at 20 units. If a two-unit char would cross the boundary (19
	 * then 21), the 19-unit prefix is kept and that char starts the rest. For example, 19 ASCII
	 * chars, a CJK char and "b" give the 19 chars and CJK + "b". A string under 20 units comes
	 * back as {str, ""}.
	 */
	public static String[] getStrings(String str) {
		String[] strs = new String[2];
		strs[0] = str;
		strs[1] = "";
		String shorterPrefix = "";
		for (int i = 1; i <= str.length(); i++) {
			String sub = str.substring(0, i);
			int len = getCharacterNum(sub);
			if (len == 19) {
				shorterPrefix = sub;
			} else if (len == 20) {
				strs[0] = sub;
				if (i <= str.length()) {
					strs[1] = str.substring(i, str.length());
				}
				return strs;
			} else if (len == 21) {
				strs[0] = shorterPrefix;
				strs[1] = str.substring(i - 1, str.length());
				return strs;
			} else if (len > 21) {
				return strs;
			}
		}
		return strs;
	}

	public interface OnFullTextListener {
		public void onFullText(String nextText);

		public void onFullFresh();
	}

	public OnFullTextListener getOnFullTextListener() {
		return onFullTextListener;
	}

	public void setOnFullTextListener(OnFullTextListener onFullTextListener) {
		this.onFullTextListener = onFullTextListener;
	}

}
