package tv.jaltetor.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class PinyinUtil {

	/**
	 * The toneless pinyin of every Chinese character, with no separators; other characters are
	 * kept as they are. "张三ab" gives "zhangsanab".
	 */
	public static String getPinYin(String chinese) {
		StringBuilder sb = new StringBuilder();
		for (char c : chinese.toCharArray()) {
			String[] pinyin = toPinyin(c);
			sb.append(pinyin != null ? pinyin[0] : String.valueOf(c));
		}
		return sb.toString();
	}

	/**
	 * The first pinyin letter of every Chinese character, other characters kept, all upper case,
	 * so a non-empty name always gives a non-empty result. "张三ab" gives "ZSAB".
	 */
	public static String getPinYinHeadChar(String chinese) {
		StringBuilder sb = new StringBuilder();
		for (char c : chinese.toCharArray()) {
			String[] pinyin = toPinyin(c);
			sb.append(pinyin != null ? pinyin[0].charAt(0) : c);
		}
		return sb.toString().toUpperCase();
	}

	private static String[] toPinyin(char c) {
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
		try {
			String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format);
			return pinyin != null && pinyin.length > 0 ? pinyin : null;
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			return null;
		}
	}
}
