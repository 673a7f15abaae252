/*
 * Response holding a FriendList of talents together with the boolean chosen when the response was
 * built. The list is shared with the inherited mBaseEntity.
 */
package tv.jaltetor.http.response.friend;

import android.content.Context;

import java.io.Serializable;

import tv.jaltetor.data.entity.user.FriendList;
import tv.jaltetor.http.response.BaseHttpResponse;

public class TalentsResponse extends BaseHttpResponse implements Serializable
{
    private static final long serialVersionUID = 1L;

    /**
     * Fixed at construction, since there is no setter. isDynamic returns it unchanged.
     */
    private boolean mIsDynamic;
    private FriendList mFriendList = new FriendList();

    public TalentsResponse(Context context, boolean isDynamic)
    {
        super(context);

        mIsDynamic = isDynamic;
        // After this line, mBaseEntity and mFriendList refer to the same list.
        mBaseEntity = mFriendList;
    }

    public FriendList getFriendList()
    {
        return mFriendList;
    }

    public boolean isDynamic()
    {
        return mIsDynamic;
    }
}
