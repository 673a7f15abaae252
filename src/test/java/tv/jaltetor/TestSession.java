package tv.jaltetor;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;
import tv.jaltetor.data.entity.user.User;
import tv.jaltetor.http.BaseHttpClient;
import tv.jaltetor.http.request.user.AccountActivateRequest;
import tv.jaltetor.http.request.user.LoginRequest;
import tv.jaltetor.http.request.user.RegisterReqeust;
import tv.jaltetor.http.response.user.LoginResponse;
import tv.jaltetor.manager.GlobalManager;
import tv.jaltetor.manager.SharePreferenceManager;

/**
 * Test helper: a fresh account on the backend replacement server, signed in as the app does
 * (register, activate with the issued code, log in; then the account in GlobalManager and the
 * token in the preferences).
 */
public final class TestSession {
	public static final String PASSWORD = "secret1";
	private static int sCount;

	/** A new 11-digit login not used before in this JVM. */
	public static String newLogin() {
		return String.format("139%08d", (System.nanoTime() / 1000 + ++sCount) % 100000000L);
	}

	/** Registers and activates a new account on the server; returns its login (password PASSWORD). */
	public static String newAccount() throws Exception {
		String login = newLogin();
		new BaseHttpClient(new RegisterReqeust(login, PASSWORD)).doHTTPRequestAskString();
		new BaseHttpClient(new AccountActivateRequest(login, BackendServer.activationCode(login))).doHTTPRequestAskString();
		return login;
	}

	public static User signIn() throws Exception {
		String login = newAccount();
		Context context = RuntimeEnvironment.getApplication();
		LoginResponse response = new LoginResponse(context);
		response.parseResponse(new BaseHttpClient(new LoginRequest(login, PASSWORD)).doHTTPRequestAskString());
		User user = response.getUser();
		GlobalManager.getInstance(context).setAccount(user);
		SharePreferenceManager.setUserToken(context, user.getToken());
		return user;
	}

	/** Runs the main looper (where the server's answers arrive as broadcasts) until done or 10 s. */
	public static void await(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		if (!done.getAsBoolean()) throw new AssertionError("timed out");
	}
}
