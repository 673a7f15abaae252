/*
 * Feeds JSON strings straight to LoginResponse.parseResponse and checks the error id, message and
 * entity it keeps. That covers a success with data, a refusal, a reply using "report" in place of
 * "status", and text that is not JSON.
 */
package tv.jaltetor.http.response;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import tv.jaltetor.JaltetorTestRunner;
import tv.jaltetor.R;
import tv.jaltetor.http.response.user.LoginResponse;

/** The JSON envelope as the app reads it, with the error text from the app's own resources. */
@RunWith(JaltetorTestRunner.class)
public class BaseHttpResponseTest {

	@Test
	public void envelopeStatusMessageAndEntity() {
		LoginResponse ok = new LoginResponse(RuntimeEnvironment.getApplication());
		// A status of "OK" reads as errorId 0, "msg" becomes the message even on success, and the
		// count is read along with the user from "data".
		ok.parseResponse("{\"status\":\"OK\",\"msg\":\"hi\",\"data\":{\"id\":7,\"login\":\"ann\",\"count\":3}}");
		assertEquals(0, ok.getErrorId());
		assertEquals("hi", ok.getErrorMessage());
		assertEquals(3, ok.getCount());
		assertEquals("ann", ok.getUser().getLogin());

		LoginResponse refused = new LoginResponse(RuntimeEnvironment.getApplication());
		// A numeric status of 1 is read as errorId 3, with the server's "msg" kept as the message.
		refused.parseResponse("{\"status\":1,\"msg\":\"wrong password\"}");
		assertEquals(3, refused.getErrorId());
		assertEquals("wrong password", refused.getErrorMessage());
	}

	@Test
	public void reportWithoutStatusIsReadAsTheStatus() {
		LoginResponse ok = new LoginResponse(RuntimeEnvironment.getApplication());
		// With no "status" key, "report" 0 is taken as the status and reads as success.
		ok.parseResponse("{\"report\":0,\"msg\":\"ok\"}");
		assertEquals(0, ok.getErrorId());
	}

	@Test
	public void unreadableReplyTakesTheTextFromResources() {
		LoginResponse broken = new LoginResponse(RuntimeEnvironment.getApplication());
		// A reply that is not JSON gives errorId 4 and takes its message from the app's resources,
		// not from the reply.
		broken.parseResponse("<html>");
		assertEquals(4, broken.getErrorId());
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.service_data_exception), broken.getErrorMessage());
	}
}
