/*
 * Response wrapping an AddressFromGoogle entity that is shared with the inherited mBaseEntity.
 * getAddress returns that same object.
 */
package tv.jaltetor.http.response.location;

import android.content.Context;

import java.io.Serializable;

import tv.jaltetor.data.entity.location.AddressFromGoogle;
import tv.jaltetor.http.response.BaseHttpResponse;

public class AddressFromGoogleHttpResponse extends BaseHttpResponse implements
        Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Final, so the instance given to mBaseEntity in the constructor is always the one getAddress
     * returns.
     */
    private final AddressFromGoogle mAddress = new AddressFromGoogle();

    public AddressFromGoogleHttpResponse(Context context) {
        super(context);
        mBaseEntity = mAddress;
    }

    public AddressFromGoogle getAddress() {
        return mAddress;
    }

}
