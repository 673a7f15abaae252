/*
 * Holds the result of an address-book friend lookup as a FriendList that the base response reaches
 * through the inherited mBaseEntity field.
 */
package tv.jaltetor.http.response.friend;

import android.content.Context;

import java.io.Serializable;

import tv.jaltetor.data.entity.user.FriendList;
import tv.jaltetor.http.response.BaseHttpResponse;

/**
 * Response with the list of friends found from the address book
 */

public class AddressbookFriendsResponse extends BaseHttpResponse implements Serializable
{
    private static final long serialVersionUID = 1L;

    private FriendList mFriendList = new FriendList();

    public AddressbookFriendsResponse(Context context)
    {
        super(context);

        // The same list object is shared rather than copied, so changes made through mBaseEntity
        // are what getFriendList returns.
        mBaseEntity = mFriendList;
    }

    public FriendList getFriendList()
    {
        return mFriendList;
    }
}
