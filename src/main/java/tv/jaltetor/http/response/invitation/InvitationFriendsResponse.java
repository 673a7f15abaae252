/*
 * Response carrying the list of friends available for invitation. Its InvitationFriendList is
 * assigned to the inherited mBaseEntity, so both refer to one object.
 */
package tv.jaltetor.http.response.invitation;

import android.content.Context;

import java.io.Serializable;

import tv.jaltetor.data.entity.invitation.InvitationFriendList;
import tv.jaltetor.http.response.BaseHttpResponse;

/**
 * Response with the list of invitation friends
 */

public class InvitationFriendsResponse extends BaseHttpResponse implements
        Serializable
{
    private static final long serialVersionUID = 1L;

    private InvitationFriendList mInvitationFriendList = new InvitationFriendList();

    public InvitationFriendsResponse(Context context)
    {
        super(context);

        // Sharing the reference means content set through mBaseEntity is exactly what
        // getInvitationFriendList returns. No separate copy needs syncing.
        mBaseEntity = mInvitationFriendList;
    }

    public InvitationFriendList getInvitationFriendList()
    {
        return mInvitationFriendList;
    }
}
