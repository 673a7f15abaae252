/*
 * Response to following several users in one request. It adds no fields or entity and only passes
 * the Context to BaseHttpResponse.
 */
package tv.jaltetor.http.response.friend;

import android.content.Context;

import java.io.Serializable;

import tv.jaltetor.http.response.BaseHttpResponse;

/**
 * Response to following several users at once
 */

public class MultiFollowResponse extends BaseHttpResponse implements Serializable
{
    private static final long serialVersionUID = 1L;

    public MultiFollowResponse(Context context)
    {
        super(context);
    }
}
