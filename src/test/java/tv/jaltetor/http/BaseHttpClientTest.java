/*
 * Checks that BaseHttpClient throws an IOException when a request fails. This covers an
 * unreachable server for the string call and an unknown path on the default host for the stream
 * call.
 */
package tv.jaltetor.http;

import static org.junit.Assert.assertThrows;

import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;

import tv.jaltetor.JaltetorTestRunner;
import tv.jaltetor.http.request.BaseHttpRequest;

/** A call that fails is reported as its own failure. */
@RunWith(JaltetorTestRunner.class)
public class BaseHttpClientTest {

	/**
	 * Builds a bare request from a host address and a path.
	 */
	private static BaseHttpRequest request(String host, String url) {
		BaseHttpRequest request = new BaseHttpRequest();
		request.setHostAddress(host);
		request.setUrl(url);
		return request;
	}

	@Test
	public void unreachableServerIsReportedAsTheConnectionError() {
		// nothing listens on port 1
		BaseHttpClient client = new BaseHttpClient(request("http://127.0.0.1:1", "/api/v1/version"));
		assertThrows(IOException.class, client::doHTTPRequestAskString);
	}

	@Test
	public void streamOfAnUnknownPathFailsAsInputOutput() {
		// The default host answers, but a path it does not serve makes the stream call throw
		// IOException.
		BaseHttpClient client = new BaseHttpClient(request(BaseHttpRequest.DEFAULT_HTTP_HOST_ADDRESS, "/no/such/path"));
		assertThrows(IOException.class, client::doHTTPRequestAskStream);
	}
}
