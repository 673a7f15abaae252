/*
 * Response listing the users that one user follows. It pairs the queried user id with a FriendList
 * that doubles as the inherited mBaseEntity.
 */
package tv.jaltetor.http.response.friend;

import android.content.Context;

import java.io.Serializable;

import tv.jaltetor.data.entity.user.FriendList;
import tv.jaltetor.http.response.BaseHttpResponse;

/**
 * Response with the users followed by a user
 */

public class FollowsResponse extends BaseHttpResponse implements Serializable
{
    private static final long serialVersionUID = 1L;

    private long mUserId;
    private FriendList mFriendList = new FriendList();

    public FollowsResponse(Context context, long userId)
    {
        super(context);

        // Stored so callers can match the list to the user it was requested for. Nothing here
        // changes it after construction.
        mUserId = userId;
        // This shares mFriendList by reference, so the base response and getFriendList work on one
        // list.
        mBaseEntity = mFriendList;
    }

    public FriendList getFriendList()
    {
        return mFriendList;
    }

    public long getUserId()
    {
        return mUserId;
    }
}
