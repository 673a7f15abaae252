package tv.jaltetor.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import java.util.TimeZone;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;
import tv.jaltetor.data.entity.user.User;
import tv.jaltetor.http.BaseHttpClient;
import tv.jaltetor.http.request.BaseHttpRequest;
import tv.jaltetor.http.request.user.AccountActivateRequest;
import tv.jaltetor.http.request.user.RegisterReqeust;
import tv.jaltetor.http.response.BaseHttpResponse;
import tv.jaltetor.http.response.user.AccountActivateResponse;
import tv.jaltetor.http.response.user.RegisterResponse;
import tv.jaltetor.manager.GlobalManager;

/** What the programme, chat and screenshot job tests share: the app's start, sign-in, waiting, following. */
final class GuideJobs {
	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	private static final AtomicInteger SEQ = new AtomicInteger();

	/** The device's clock in China time, as the guide's users have it (the server's times are +08:00). */
	static TestRule chinaTime() {
		return new ExternalResource() {
			private final TimeZone mZone = TimeZone.getDefault();

			@Override
			protected void before() {
				TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
			}

			@Override
			protected void after() {
				TimeZone.setDefault(mZone);
			}
		};
	}

	/** The GlobalManager as LoadingActivity makes it, signed out. */
	static GlobalManager start() {
		return GlobalManager.getInstance(app());
	}

	static <T extends BaseHttpResponse> T call(BaseHttpRequest request, T response) throws Exception {
		response.parseResponse(new BaseHttpClient(request).doHTTPRequestAskString());
		return response;
	}

	/** A new account, registered and activated through the server. */
	static User register() throws Exception {
		String login = "1377" + String.format("%07d", (System.nanoTime() / 1000 + SEQ.incrementAndGet()) % 10000000);
		call(new RegisterReqeust(login, "secret1"), new RegisterResponse(app()));
		return call(new AccountActivateRequest(login, BackendServer.activationCode(login)),
				new AccountActivateResponse(app())).getUser();
	}

	/** A new account signed in, as VerificationActivity leaves it. */
	static User signIn() throws Exception {
		User user = register();
		GlobalManager.getInstance().setAccount(user);
		return user;
	}

	/** Runs the main looper until the condition holds (the server's answers arrive as broadcasts). */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			Thread.sleep(20);
		}
	}

	/** Builds the screen the activity just started, as Android would. */
	static <T extends Activity> T follow(Activity from, Class<T> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}
}
