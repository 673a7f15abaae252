/*
 * Response to a lookup of friends by user name. Its FriendList is assigned to the inherited
 * mBaseEntity, so both names refer to one object.
 */
package tv.jaltetor.http.response.friend;

import android.content.Context;

import java.io.Serializable;

import tv.jaltetor.data.entity.user.FriendList;
import tv.jaltetor.http.response.BaseHttpResponse;

/**
 * Get a list of friend information by user name response
 */

public class FriendsByNameResponse extends BaseHttpResponse implements Serializable
{
    private static final long serialVersionUID = 1L;

    private FriendList mFriendList = new FriendList();

    public FriendsByNameResponse(Context context)
    {
        super(context);

        // Because this is a reference assignment and not a copy, entries written through
        // mBaseEntity appear in getFriendList.
        mBaseEntity = mFriendList;
    }

    public FriendList getFriendList()
    {
        return mFriendList;
    }
}
