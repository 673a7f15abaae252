/*
 * Builds Program and Friend objects with only the searched field set, then checks which ones
 * StringUtil's two search filters return for pinyin, mixed-case and Chinese queries.
 */
package tv.jaltetor.util;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import tv.jaltetor.data.entity.program.Program;
import tv.jaltetor.data.entity.user.Friend;

/** The search boxes: letters match Chinese titles and names through their pinyin, anything else as text. */
public class StringUtilTest {

	@Test
	public void lettersMatchChineseTitlesByPinyin() {
		List<Program> programs = new ArrayList<Program>();
		for (String title : new String[] { "新闻联播", "天气预报", "绿色家园" }) {
			Program program = new Program();
			program.setTitle(title);
			programs.add(program);
		}
		// The pinyin of just the first two characters is enough to match.
		assertEquals("新闻联播", StringUtil.searchFilter(programs, "xinwen").get(0).getTitle());
		// Mixed case still matches.
		assertEquals("天气预报", StringUtil.searchFilter(programs, "YuBao").get(0).getTitle());
		// The ü of lü is typed as v.
		assertEquals("绿色家园", StringUtil.searchFilter(programs, "lvse").get(0).getTitle());
		assertEquals(1, StringUtil.searchFilter(programs, "联播").size());
		// No match gives an empty list.
		assertEquals(0, StringUtil.searchFilter(programs, "zhang").size());
	}

	@Test
	public void lettersMatchFriendNamesByPinyin() {
		List<Friend> friends = new ArrayList<Friend>();
		for (String name : new String[] { "张三", "Bob", "李四" }) {
			Friend friend = new Friend();
			friend.setDisplayName(name);
			friends.add(friend);
		}
		// Both syllables run together match the whole name, and only that one friend.
		List<Friend> found = StringUtil.searchFriendFilter(friends, "ZhangSan");
		assertEquals(1, found.size());
		assertEquals("张三", found.get(0).getDisplayName());
		// Part of a Latin name matches too, in a different case.
		assertEquals("Bob", StringUtil.searchFriendFilter(friends, "bo").get(0).getDisplayName());
	}
}
