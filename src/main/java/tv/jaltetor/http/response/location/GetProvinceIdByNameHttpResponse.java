/*
 * Response wrapping a ProvinceId entity looked up by province name. That entity is also assigned
 * to the inherited mBaseEntity.
 */
package tv.jaltetor.http.response.location;

import android.content.Context;

import java.io.Serializable;

import tv.jaltetor.data.entity.location.ProvinceId;
import tv.jaltetor.http.response.BaseHttpResponse;

public class GetProvinceIdByNameHttpResponse extends BaseHttpResponse
        implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Final, so mBaseEntity and getId keep referring to this one ProvinceId.
     */
    private final ProvinceId mId = new ProvinceId();

    public GetProvinceIdByNameHttpResponse(Context context) {
        super(context);
        mBaseEntity = mId;
    }

    public ProvinceId getId() {
        return mId;
    }

}
