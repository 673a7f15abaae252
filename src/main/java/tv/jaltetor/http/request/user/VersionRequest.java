/*
 * Builds an unauthenticated GET to /setting/version with a single fixed device parameter. The
 * value is sent exactly as spelled in VALUE_DEVICE.
 */
package tv.jaltetor.http.request.user;

import tv.jaltetor.http.request.BaseHttpRequest;

public class VersionRequest extends BaseHttpRequest {
    private static final String URL_VERSION = "/setting/version";
    private static final String KEY_DEVICE = "device";
    private static final String VALUE_DEVICE = "andriod";

    public VersionRequest() {

        mUrl = URL_VERSION;

        mParams.put(KEY_DEVICE, VALUE_DEVICE);

        mRequestMethod = REQUEST_METHOD_GET;
    }
}
