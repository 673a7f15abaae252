/*
 * Builds a GET schedule request keyed by province and optional city.
 */
package tv.jaltetor.http.request.program;

import tv.jaltetor.http.request.BaseHttpRequest;

/**
 * 节目单
 * */
public class AllProgramHttpRequest extends BaseHttpRequest {
    private static final String URL = "/epg";

    public AllProgramHttpRequest(String provinceId, String cityId) {
        mUrl = URL;

        mParams.put("lp", provinceId);
        // An empty cityId omits lc, so ("11", "") sends only lp=11; a null cityId throws
        // NullPointerException here.
        if (!cityId.equals("")) {
            mParams.put("lc", cityId);
        }

        mRequestMethod = REQUEST_METHOD_GET;
    }
}
