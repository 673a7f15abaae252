/*
 * Builds a GET request that looks up an address for a coordinate pair.
 */
package tv.jaltetor.http.request.location;

import tv.jaltetor.http.request.BaseHttpRequest;

public class AddressFromAliyunHttpRequest extends BaseHttpRequest {

    public AddressFromAliyunHttpRequest(double latitude, double longitude) {
        // http://recode.ditu.aliyun.com/dist_query?l=纬度,经度
        mHostAddress = "http://recode.ditu.aliyun.com/dist_query";
        // The path is only a query, latitude first, e.g. 31.2 and 121.5 give "?l=31.2,121.5".
        mUrl = "?l=" + latitude + "," + longitude;

        mRequestMethod = REQUEST_METHOD_GET;

    }
}
