/*
 * Response wrapping an AddressFromAliyun entity that is shared with the inherited mBaseEntity.
 * getAddress returns that same object.
 */
package tv.jaltetor.http.response.location;

import android.content.Context;

import java.io.Serializable;

import tv.jaltetor.data.entity.location.AddressFromAliyun;
import tv.jaltetor.http.response.BaseHttpResponse;

public class AddressFromAliyunHttpResponse extends BaseHttpResponse implements
        Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Being final, this is the object mBaseEntity points to for the whole life of the response.
     */
    private final AddressFromAliyun mAddress = new AddressFromAliyun();

    public AddressFromAliyunHttpResponse(Context context) {
        super(context);
        mBaseEntity = mAddress;
    }

    public AddressFromAliyun getAddress() {
        return mAddress;
    }

}
