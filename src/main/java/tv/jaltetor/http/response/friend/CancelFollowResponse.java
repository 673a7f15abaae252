/*
 * Response to unfollowing a user. It sets no mBaseEntity of its own and only keeps the id of the
 * user that was unfollowed.
 */
package tv.jaltetor.http.response.friend;

import android.content.Context;

import java.io.Serializable;

import tv.jaltetor.http.response.BaseHttpResponse;

/**
 * Response to unfollowing a user
 */

public class CancelFollowResponse extends BaseHttpResponse implements Serializable
{
    private static final long serialVersionUID = 1L;

    /**
     * Starts as the id given to the constructor. setFriendId can overwrite it later, so read it
     * through getFriendId rather than relying on the original argument.
     */
    private long mFriendId;

    public CancelFollowResponse(Context context, long friendId)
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
