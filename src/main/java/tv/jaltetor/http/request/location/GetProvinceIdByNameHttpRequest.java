/*
 * GET request that looks up a province by name, placing the UTF-8 URL-encoded name in the "name"
 * query parameter.
 */
package tv.jaltetor.http.request.location;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import tv.jaltetor.http.request.BaseHttpRequest;

public class GetProvinceIdByNameHttpRequest extends BaseHttpRequest {
    private static final String URL = "/setting/province?";

    public GetProvinceIdByNameHttpRequest(String provinceName) {
        try {
            mUrl = URL + "name=" + URLEncoder.encode(provinceName, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Java requires every platform to support UTF-8, so this branch with an empty name
            // does not run in practice.
            mUrl = URL + "name=";
        }
        mRequestMethod = REQUEST_METHOD_GET;
    }
}
