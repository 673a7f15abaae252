/*
 * Response carrying an InvitationList that is also handed to the inherited mBaseEntity, so the
 * base response and getInvitationList share one list.
 */
package tv.jaltetor.http.response.invitation;

import android.content.Context;

import java.io.Serializable;

import tv.jaltetor.data.entity.invitation.InvitationList;
import tv.jaltetor.http.response.BaseHttpResponse;

public class InvitationsResponse extends BaseHttpResponse implements
        Serializable
{
    private static final long serialVersionUID = 1L;

    private InvitationList mInvitationList = new InvitationList();

    public InvitationsResponse(Context context)
    {
        super(context);
        // This is a reference assignment, so writes through mBaseEntity are visible to callers of
        // getInvitationList.
        mBaseEntity = mInvitationList;
    }

    public InvitationList getInvitationList()
    {
        return mInvitationList;
    }

}
