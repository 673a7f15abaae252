/*
 * Text helpers: blank checks, plus search filters that match a query against program titles or
 * friend display names, using pinyin for queries made only of letters.
 */
package tv.jaltetor.util;

import java.util.ArrayList;
import java.util.List;

import tv.jaltetor.data.entity.program.Program;
import tv.jaltetor.data.entity.user.Friend;

public class StringUtil {
	public static boolean isEmpty(String str) {
		// Whitespace-only strings count as empty here; isNotBlank does not trim, but treats the
		// literal "null" as blank.
		return str == null || "".equals(str.trim());
	}

	public static boolean isNotBlank(String content) {
		return !(null == content || "".equals(content) || content.equals("null"));
	}

	public static List<Program> searchFilter(List<Program> programList, String queryText) {
		if (!isEmpty(queryText)) {
			List<Program> newList = new ArrayList<Program>();

			for (Program program : programList) {
				String title = program.getTitle();
				// A letters-only query is matched case-insensitively against the lowercased result
				// of PinyinUtil.getPinYin for the title. Any other query is a case-sensitive
				// substring match on the title. A blank query returns programList itself.
				if (queryText.matches("[a-zA-Z]+")){
					queryText = queryText.toLowerCase();
					String pinyin = PinyinUtil.getPinYin(title).toLowerCase();
					if (pinyin.contains(queryText)) {
						newList.add(program);
					}
				}else if (title.contains(queryText)) {
					newList.add(program);
				}
			}
			return newList;
		}
		return programList;
	}

	public static List<Friend> searchFriendFilter(List<Friend> friendList, String queryText) {
		if (!isEmpty(queryText)) {
			List<Friend> newList = new ArrayList<Friend>();

			for (Friend friend : friendList) {
				String name = friend.getDisplayName();
				// Same matching rules as searchFilter, applied to display names.
				if (queryText.matches("[a-zA-Z]+")) {
					queryText = queryText.toLowerCase();
					String pinyin = PinyinUtil.getPinYin(name).toLowerCase();
					if (pinyin.contains(queryText)) {
						newList.add(friend);
					}
				} else if (name.contains(queryText)) {

					newList.add(friend);
				}
			}
			return newList;
		}
		return friendList;
	}
}
