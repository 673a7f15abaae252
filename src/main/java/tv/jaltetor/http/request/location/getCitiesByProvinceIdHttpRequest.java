/*
 * Builds a GET request for the cities of one province, passing its ID in the query string.
 */
package tv.jaltetor.http.request.location;

import tv.jaltetor.http.request.BaseHttpRequest;

public class getCitiesByProvinceIdHttpRequest extends BaseHttpRequest {
    private static final String URL = "/setting/cities?";

    public getCitiesByProvinceIdHttpRequest(String provinceId) {
        // The ID is appended without encoding, and a null ID becomes "lp_id=null".
        mUrl = URL + "lp_id=" + provinceId;
        mRequestMethod = REQUEST_METHOD_GET;
    }
}
