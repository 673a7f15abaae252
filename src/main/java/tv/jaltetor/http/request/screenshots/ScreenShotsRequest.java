/*
 * Builds a GET for up to count screenshots of one channel, sent to its own snap host.
 */
package tv.jaltetor.http.request.screenshots;

import tv.jaltetor.http.request.BaseHttpRequest;

public class ScreenShotsRequest extends BaseHttpRequest {
    private static final String URL_SCREEN_SHOTS = "/channels/";
    private static final String KEY_COUNT = "count";
    private static final String KEY_TIMESTAMP = "ts";

    public ScreenShotsRequest(String pName, int count, long timestamp) {
        mHostAddress = "http://snap.service.example";

        // pName is appended as is, so "abc" gives "/channels/abc".
        mUrl = URL_SCREEN_SHOTS + pName;

        mParams.put(KEY_COUNT, count + "");
        // A timestamp of zero or less leaves out ts, so only count is sent.
        if (timestamp > 0) {
            mParams.put(KEY_TIMESTAMP, timestamp + "");
        }

        mRequestMethod = REQUEST_METHOD_GET;
    }
}
