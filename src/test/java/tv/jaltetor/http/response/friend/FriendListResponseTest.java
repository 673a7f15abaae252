/*
 * Parses friend lists as the follow buttons use them. FansResponse yields four friends whose
 * relations reverseFollow swaps in pairs by id, and a failed AddressbookFriendsResponse still
 * leaves an empty list that callers can iterate.
 */
package tv.jaltetor.http.response.friend;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import tv.jaltetor.JaltetorTestRunner;
import tv.jaltetor.data.entity.user.FriendList;

/** The friend lists as the follow buttons use them: the reply's friends, and the relation flipped after a follow. */
@RunWith(JaltetorTestRunner.class)
public class FriendListResponseTest {

	@Test
	public void parsesFriendsAndReverseFollowFlipsOnlyThatFriend() {
		FansResponse response = new FansResponse(RuntimeEnvironment.getApplication(), 1);
		// The four friends cover relations 0, 1, 2 and 3.
		response.parseResponse("{\"status\":0,\"data\":[{\"id\":11,\"name\":\"a\",\"relation\":0},"
				+ "{\"id\":12,\"name\":\"b\",\"relation\":1},{\"id\":13,\"name\":\"c\",\"relation\":2},"
				+ "{\"id\":14,\"name\":\"d\",\"relation\":3}]}");
		assertEquals(0, response.getErrorId());
		FriendList list = response.getFriendList();
		assertEquals(4, list.getFriendList().size());
		assertEquals("b", list.getFriendList().get(1).getDisplayName());

		// Flipping each id once swaps 0 with 1 and 2 with 3, as the four asserts below show.
		for (long id = 11; id <= 14; id++) {
			list.reverseFollow(id);
		}
		assertEquals(1, list.getFriendList().get(0).getRelation());
		assertEquals(0, list.getFriendList().get(1).getRelation());
		assertEquals(3, list.getFriendList().get(2).getRelation());
		assertEquals(2, list.getFriendList().get(3).getRelation());

		// Flipping 13 again takes it from 3 back to 2, and the unknown id 99 changes nobody, so
		// friend 14 keeps 2.
		list.reverseFollow(13);
		list.reverseFollow(99);
		assertEquals(2, list.getFriendList().get(2).getRelation());
		assertEquals(2, list.getFriendList().get(3).getRelation());
	}

	@Test
	public void failedLookupLeavesAnEmptyList() {
		AddressbookFriendsResponse response = new AddressbookFriendsResponse(RuntimeEnvironment.getApplication());
		// A status of 1 is read as errorId 3, and the friend list is empty rather than null.
		response.parseResponse("{\"status\":1,\"msg\":\"no contacts\"}");
		assertEquals(3, response.getErrorId());
		assertEquals(0, response.getFriendList().getFriendList().size());
	}
}
