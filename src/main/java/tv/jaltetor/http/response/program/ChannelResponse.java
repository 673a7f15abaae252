/*
 * Same shape as ChannelHttpResponse: a ChannelList is created with the object, set as mBaseEntity,
 * and returned by getChannelList.
 */
package tv.jaltetor.http.response.program;

import android.content.Context;

import java.io.Serializable;

import tv.jaltetor.data.entity.program.ChannelList;
import tv.jaltetor.http.response.BaseHttpResponse;

public class ChannelResponse extends BaseHttpResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Not final, yet nothing here reassigns it, so it stays the instance given to mBaseEntity.
     */
    private ChannelList mChannelList = new ChannelList();

    public ChannelResponse(Context pContext) {
        super(pContext);
        mBaseEntity = mChannelList;
    }

    public ChannelList getChannelList() {
        return mChannelList;
    }
}
