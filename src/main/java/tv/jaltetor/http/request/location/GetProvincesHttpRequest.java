/*
 * Builds a GET request for the province list; it sends no token or parameters and uses the host
 * the base class holds.
 */
package tv.jaltetor.http.request.location;

import tv.jaltetor.http.request.BaseHttpRequest;

public class GetProvincesHttpRequest extends BaseHttpRequest {
    private static final String URL = "/setting/provinces";

    public GetProvincesHttpRequest() {
        mUrl = URL;
        mRequestMethod = REQUEST_METHOD_GET;
    }
}
