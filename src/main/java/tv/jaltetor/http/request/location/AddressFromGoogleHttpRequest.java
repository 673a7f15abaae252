/*
 * Builds a GET geocoding request for the address at a coordinate pair.
 */
package tv.jaltetor.http.request.location;

import tv.jaltetor.http.request.BaseHttpRequest;

public class AddressFromGoogleHttpRequest extends BaseHttpRequest {

    public AddressFromGoogleHttpRequest(double latitude, double longitude) {
        // http://maps.googleapis.com/maps/api/geocode/json?
    	mHostAddress = "http://maps.googleapis.com/maps/api/geocode/json";
        // Doubles print in Java's default form, so a tiny value such as 0.0001 appears as "1.0E-4"
        // in the query.
        mUrl = "?latlng=" + latitude + "," + longitude + "&sensor=true&language=zh-CN";

        mRequestMethod = REQUEST_METHOD_GET;

    }
}
