/*
 * Response to accepting an invitation. It adds no fields or entity and only passes the Context to
 * BaseHttpResponse.
 */
package tv.jaltetor.http.response.invitation;

import android.content.Context;

import java.io.Serializable;

import tv.jaltetor.http.response.BaseHttpResponse;

/**
 * Response to accepting an invitation
 */

public class AcceptInvitationResponse extends BaseHttpResponse implements Serializable
{
    private static final long serialVersionUID = 1L;

    public AcceptInvitationResponse(Context context)
    {
        super(context);
    }
}
