/*
 * Response holder that creates one AdsModel and hands it to the base class as mBaseEntity, so
 * getAds returns that same instance.
 */
package tv.jaltetor.http.response.program;

import android.content.Context;

import java.io.Serializable;

import tv.jaltetor.data.entity.program.AdsModel;
import tv.jaltetor.http.response.BaseHttpResponse;

public class AdsHttpResponse extends BaseHttpResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Final, so the entity reference never changes after construction.
     */
    private final AdsModel adsModel = new AdsModel();

    public AdsHttpResponse(Context pContext) {
        super(pContext);
        mBaseEntity = adsModel;
    }

    public AdsModel getAds() {
        return adsModel;
    }
}
