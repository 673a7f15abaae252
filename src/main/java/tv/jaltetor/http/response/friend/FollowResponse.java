/*
 * Response to following a user. It sets no mBaseEntity and only carries the id of the user that
 * was followed.
 */
package tv.jaltetor.http.response.friend;

import android.content.Context;

import java.io.Serializable;

import tv.jaltetor.http.response.BaseHttpResponse;

/**
 * Response to following a user
 */

public class FollowResponse extends BaseHttpResponse implements Serializable
{
    private static final long serialVersionUID = 1L;

    /**
     * Starts as the constructor argument. setFriendId can replace it, and getFriendId returns the
     * latest value.
     */
    private long mFriendId;

    public FollowResponse(Context context, long friendId)
    {
        super(context);

        mFriendId = friendId;
    }

    public long getFriendId()
    {
        return mFriendId;
    }

    public void setFriendId(long friendId)
    {
        this.mFriendId = friendId;
    }
}
