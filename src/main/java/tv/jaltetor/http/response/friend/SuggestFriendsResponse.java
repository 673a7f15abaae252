/*
 * Response carrying suggested friends. Its FriendList is also assigned to the inherited
 * mBaseEntity, so the base class and getFriendList share one list.
 */
package tv.jaltetor.http.response.friend;

import android.content.Context;

import java.io.Serializable;

import tv.jaltetor.data.entity.user.FriendList;
import tv.jaltetor.http.response.BaseHttpResponse;

/**
 * Gets a list of suggestions for friends
 */

public class SuggestFriendsResponse extends BaseHttpResponse implements Serializable
{
    private static final long serialVersionUID = 1L;

    private FriendList mFriendList = new FriendList();

    public SuggestFriendsResponse(Context context)
    {
        super(context);

        // This is one shared object, not a copy, so changes made through mBaseEntity show up when
        // getFriendList is called.
        mBaseEntity = mFriendList;
    }

    public FriendList getFriendList()
    {
        return mFriendList;
    }
}
