/*
 * Runs the app's own register, activate and login requests against the backend server through
 * BaseHttpClient and parses each reply with the matching response class. A number is registered
 * and activated with the code the server issued. It is then refused with another password and
 * accepted with its own.
 */
package tv.jaltetor.http.request.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;
import tv.jaltetor.JaltetorTestRunner;
import tv.jaltetor.http.BaseHttpClient;
import tv.jaltetor.http.request.BaseHttpRequest;
import tv.jaltetor.http.response.BaseHttpResponse;
import tv.jaltetor.http.response.user.AccountActivateResponse;
import tv.jaltetor.http.response.user.LoginResponse;
import tv.jaltetor.http.response.user.RegisterResponse;

/** The app's account requests against the backend server: register and activate over http, login over https. */
@RunWith(JaltetorTestRunner.class)
public class LoginRequestTest {
	private final Context mContext = RuntimeEnvironment.getApplication();

	/**
	 * Sends the request synchronously and fills the given response from the reply text, returning
	 * it so the checks can chain.
	 */
	private static <T extends BaseHttpResponse> T call(BaseHttpRequest request, T response) throws Exception {
		response.parseResponse(new BaseHttpClient(request).doHTTPRequestAskString());
		return response;
	}

	@Test
	public void registeredAccountLogsInWithItsPasswordOnly() throws Exception {
		// errorId 0 means the server accepted the registration and issued an activation code.
		assertEquals(0, call(new RegisterReqeust("13812340001", "secret1"), new RegisterResponse(mContext)).getErrorId());
		String code = BackendServer.activationCode("13812340001");
		AccountActivateResponse activated = call(new AccountActivateRequest("13812340001", code), new AccountActivateResponse(mContext));
		assertEquals(0, activated.getErrorId());
		// Activation already signs the user in, so its reply carries a non-empty token.
		assertFalse(activated.getUser().getToken().isEmpty());

		LoginResponse wrong = call(new LoginRequest("13812340001", "secret2"), new LoginResponse(mContext));
		// A wrong password comes back as errorId 3.
		assertEquals(3, wrong.getErrorId());
		LoginResponse ok = call(new LoginRequest("13812340001", "secret1"), new LoginResponse(mContext));
		assertEquals(0, ok.getErrorId());
		// Login returns the same account id activation gave, marked as registered by "mobile".
		assertEquals(activated.getUser().getId(), ok.getUser().getId());
		assertEquals("mobile", ok.getUser().getRegistedBy());
	}
}
