/*
 * Response holder that builds a ChannelList and installs it as the base class's mBaseEntity,
 * exposing the same instance through getChannel.
 */
package tv.jaltetor.http.response.program;

import android.content.Context;

import java.io.Serializable;

import tv.jaltetor.data.entity.program.ChannelList;
import tv.jaltetor.http.response.BaseHttpResponse;

public class ChannelHttpResponse extends BaseHttpResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Final reference: the list object handed to the base class can't be swapped later.
     */
    private final ChannelList channelModel = new ChannelList();

    public ChannelHttpResponse(Context pContext) {
        super(pContext);
        mBaseEntity = channelModel;
    }

    public ChannelList getChannel() {
        return channelModel;
    }
}
