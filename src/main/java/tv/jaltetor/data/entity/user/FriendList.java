/*
 * Holds the friend list parsed from a server reply and keeps it in step with follow actions.
 * parseJsonString builds one Friend per element of "data" by handing that element's JSON text to
 * Friend's own parser. reverseFollow later flips the relation of matching entries in place.
 */
package tv.jaltetor.data.entity.user;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.jaltetor.data.entity.BaseEntity;

public class FriendList extends BaseEntity implements Serializable
{
    private static final long serialVersionUID = 1L;

    private static final String JSON_KEY_DATA = "data";

    /**
     * The list starts empty. setFriendList replaces the reference, so the caller's list is shared
     * from then on, and getFriendList returns this same object.
     */
    private List<Friend> mFriendList = new ArrayList<Friend>();

    public List<Friend> getFriendList()
    {
        return mFriendList;
    }

    public void setFriendList(List<Friend> friendList)
    {
        mFriendList = friendList;
    }

    /**
     * After a follow or an unfollow of friendId succeeds: mutual (0) and fan only (1) swap, and
     * followed (2) and none (3) swap.
     */
    public void reverseFollow(long friendId)
    {
        // Every entry with the given id is flipped, not just the first; for example, RELATION_ALL
        // becomes RELATION_FANS. An id that is not in the list changes nothing, and a relation
        // outside the four constants is left as it is.
        for (Friend friend : mFriendList)
        {
            if (friend.getId() == friendId)
            {
                switch (friend.getRelation())
                {
                case Friend.RELATION_ALL:
                    friend.setRelation(Friend.RELATION_FANS);
                    break;
                case Friend.RELATION_FANS:
                    friend.setRelation(Friend.RELATION_ALL);
                    break;
                case Friend.RELATION_FOLLOW:
                    friend.setRelation(Friend.RELATION_NONE);
                    break;
                case Friend.RELATION_NONE:
                    friend.setRelation(Friend.RELATION_FOLLOW);
                    break;
                }
            }
        }
    }

    @Override
    public void parseJsonString(String jsonString) throws JSONException
    {
        JSONObject jsonObject = new JSONObject(jsonString);
        // isNull is true both for a missing key and for an explicit JSON null, so either case
        // leaves the list unchanged. A "data" value that is present but not an array makes
        // getJSONArray throw.
        if (!jsonObject.isNull(JSON_KEY_DATA))
        {
            JSONArray jsonArray = jsonObject.getJSONArray(JSON_KEY_DATA);
            for (int i = 0; i < jsonArray.length(); i++)
            {
                JSONObject friendJSONObject = jsonArray.getJSONObject(i);
                Friend friend = new Friend();
                // Each element is turned back into text because Friend's parser takes a string.
                friend.parseJsonString(friendJSONObject.toString());
                // Entries are appended, so a second parse adds to the existing entries.
                mFriendList.add(friend);
            }
        }
    }
}
