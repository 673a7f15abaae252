/*
 * Parses a JSON object into two lists of Friend entities: one from the friends array and one from
 * the default array. Each array element is re-serialized and passed to a new Friend's
 * parseJsonString, then appended in array order. A missing or null key leaves its list unchanged.
 */
package tv.jaltetor.data.entity.invitation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.jaltetor.data.entity.BaseEntity;
import tv.jaltetor.data.entity.user.Friend;

public class InvitationFriendList extends BaseEntity implements Serializable
{
    private static final long serialVersionUID = 1L;
    private static final String JSON_KEY_FRIEND = "friends";
    private static final String JSON_KEY_DEFAULT = "default";
    /**
     * Both lists start empty and parsing only appends to them, never clearing them, so a second
     * parse on the same instance adds after the first call's entries.
     */
    private List<Friend> mFriendList = new ArrayList<Friend>();
    private List<Friend> mDefaultFriendList = new ArrayList<Friend>();

    public List<Friend> getFriendList()
    {
        return mFriendList;
    }

    public void setFriendList(List<Friend> friendList)
    {
        mFriendList = friendList;
    }

    public List<Friend> getDefaultFriendList()
    {
        return mDefaultFriendList;
    }

    public void setDefaultFriendList(List<Friend> defaultFriendList)
    {
        mDefaultFriendList = defaultFriendList;
    }
    @Override
    public void parseJsonString(String jsonString) throws JSONException
    {
        JSONObject jsonObject = new JSONObject(jsonString);
        if (!jsonObject.isNull(JSON_KEY_FRIEND))
        {
            JSONArray jsonArrayFriend = jsonObject.getJSONArray(JSON_KEY_FRIEND);
            for (int i = 0; i < jsonArrayFriend.length(); i++)
            {
                JSONObject jsonObjectFriend = jsonArrayFriend.getJSONObject(i);
                Friend friend = new Friend();
                friend.parseJsonString(jsonObjectFriend.toString());
                mFriendList.add(friend);
            }
        }
        // This is handled independently of the friends array, so either key may be absent; an
        // element that is not an object throws JSONException and stops parsing partway.
        if (!jsonObject.isNull(JSON_KEY_DEFAULT))
        {
            JSONArray jsonArrayDefault = jsonObject.getJSONArray(JSON_KEY_DEFAULT);
            for (int i = 0; i < jsonArrayDefault.length(); i++)
            {
                JSONObject jsonObjectDefault = jsonArrayDefault.getJSONObject(i);
                Friend friend = new Friend();
                friend.parseJsonString(jsonObjectDefault.toString());
                mDefaultFriendList.add(friend);
            }
        }
    }
}
