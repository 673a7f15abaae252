/*
 * GET request that looks up a city by name, with the name URL-encoded as UTF-8 into the query
 * string.
 */
package tv.jaltetor.http.request.location;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import tv.jaltetor.http.request.BaseHttpRequest;

public class GetCityIdByNameHttpRequest extends BaseHttpRequest {
    private static final String URL = "/setting/city?";

    public GetCityIdByNameHttpRequest(String cityName) {
        try {
            mUrl = URL + "name=" + URLEncoder.encode(cityName, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this fallback with an empty
            // name is not reached in practice.
            mUrl = URL + "name=";
        }
        mRequestMethod = REQUEST_METHOD_GET;
    }
}
