/*
 * Response holding the cities of a province as a Cities entity. The same entity is assigned to the
 * inherited mBaseEntity.
 */
package tv.jaltetor.http.response.location;

import android.content.Context;

import java.io.Serializable;

import tv.jaltetor.data.entity.location.Cities;
import tv.jaltetor.http.response.BaseHttpResponse;

public class GetCitiesByProvinceIdHttpResponse extends BaseHttpResponse
        implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Final field, so mBaseEntity and getCities keep pointing at this one object.
     */
    private final Cities list = new Cities();

    public GetCitiesByProvinceIdHttpResponse(Context context) {
        super(context);
        mBaseEntity = list;
    }

    public Cities getCities() {
        return list;
    }

}
