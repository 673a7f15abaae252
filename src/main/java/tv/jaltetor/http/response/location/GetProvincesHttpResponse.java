/*
 * Response holding the list of provinces in a Provinces entity. The same entity is assigned to the
 * inherited mBaseEntity.
 */
package tv.jaltetor.http.response.location;

import android.content.Context;

import java.io.Serializable;

import tv.jaltetor.data.entity.location.Provinces;
import tv.jaltetor.http.response.BaseHttpResponse;

public class GetProvincesHttpResponse extends BaseHttpResponse implements
        Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Final field, so the Provinces object set as mBaseEntity is the one getProvinces returns.
     */
    private final Provinces mProvinces = new Provinces();

    public GetProvincesHttpResponse(Context context) {
        super(context);
        mBaseEntity = mProvinces;
    }

    public Provinces getProvinces() {
        return mProvinces;
    }

}
