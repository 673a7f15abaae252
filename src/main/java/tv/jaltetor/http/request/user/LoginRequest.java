/*
 * Builds a GET to /login using HTTP Basic authentication. Username and password are joined by a
 * colon, Base64-encoded and sent in the Authorization header, with no form parameters.
 */
package tv.jaltetor.http.request.user;

import java.io.UnsupportedEncodingException;

import org.apache.commons.codec.binary.Base64;

import tv.jaltetor.http.request.BaseHttpRequest;

public class LoginRequest extends BaseHttpRequest{
    private static final String URL_LOGIN = "/login";
    private static final String KEY_AUTHORIZATION = "Authorization";

    public LoginRequest(String username, String password) {

        StringBuilder sb = new StringBuilder();
        sb.append(username).append(":").append(password);
        String token = sb.toString();
        String authorization = "";

        try {
            // getBytes uses the platform default charset, so "a:b" gives "Basic YTpi". If the
            // conversion throws, authorization keeps its initial value and is put in the header.
            authorization = "Basic " + new String(Base64.encodeBase64(token.getBytes()), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        mHostAddress = "https://www.service.example/api/v2";

        mUrl = URL_LOGIN;

        mHeadParams.put(KEY_AUTHORIZATION, authorization);

        mRequestMethod = REQUEST_METHOD_GET;
    }
}
