/*
 * Response wrapping a CityId entity looked up by city name. That entity is also the inherited
 * mBaseEntity.
 */
package tv.jaltetor.http.response.location;

import android.content.Context;

import java.io.Serializable;

import tv.jaltetor.data.entity.location.CityId;
import tv.jaltetor.http.response.BaseHttpResponse;

public class GetCityIdByNameHttpResponse extends BaseHttpResponse implements
        Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Final, so the CityId handed to mBaseEntity is the same instance that getId returns.
     */
    private final CityId mId = new CityId();

    public GetCityIdByNameHttpResponse(Context context) {
        super(context);
        mBaseEntity = mId;
    }

    public CityId getId() {
        return mId;
    }

}
