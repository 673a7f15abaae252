/*
 * Response listing the fans of one user. It keeps the user id from the constructor beside a
 * FriendList that is also handed to the inherited mBaseEntity.
 */
package tv.jaltetor.http.response.friend;

import android.content.Context;

import java.io.Serializable;

import tv.jaltetor.data.entity.user.FriendList;
import tv.jaltetor.http.response.BaseHttpResponse;

public class FansResponse extends BaseHttpResponse implements Serializable
{
    private static final long serialVersionUID = 1L;

    private long mUserId;
    private FriendList mFriendList = new FriendList();

    public FansResponse(Context context, long userId)
    {
        super(context);

        mUserId = userId;
        // mBaseEntity now points at the same object as mFriendList, so getFriendList sees whatever
        // is written through mBaseEntity.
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
