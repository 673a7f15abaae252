package tv.jaltetor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.TabActivity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;

import backend.BackendServer;
import tv.jaltetor.data.entity.user.User;
import tv.jaltetor.http.BaseHttpClient;
import tv.jaltetor.http.request.BaseHttpRequest;
import tv.jaltetor.http.request.user.AccountActivateRequest;
import tv.jaltetor.http.request.user.LoginRequest;
import tv.jaltetor.http.request.user.RegisterReqeust;
import tv.jaltetor.http.response.BaseHttpResponse;
import tv.jaltetor.http.response.user.AccountActivateResponse;
import tv.jaltetor.http.response.user.LoginResponse;
import tv.jaltetor.http.response.user.RegisterResponse;
import tv.jaltetor.launch.HostingTabHost;
import tv.jaltetor.manager.GlobalManager;
import tv.jaltetor.manager.SharePreferenceManager;
import tv.jaltetor.ui.activity.HomeActivity;

/**
 * Test helper: accounts on the backend replacement server, signed in as the app does, calls to it,
 * waiting for its answers on the main looper, following a screen to the next.
 */
public final class TestSession {
	public static final String PASSWORD = "secret1";
	private static int sCount;

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** The GlobalManager as LoadingActivity makes it, signed out. */
	public static GlobalManager start() {
		return GlobalManager.getInstance(app());
	}

	/** The Home screen as the app opens it. */
	public static HomeActivity home() {
		return Robolectric.buildActivity(HomeActivity.class).setup().get();
	}

	/** The device's clock in China time, as the guide's users have it (the server's times are +08:00). */
	public static TestRule chinaTime() {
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

	/** A new 11-digit login not used before in this JVM. */
	public static String newLogin() {
		return String.format("139%08d", (System.nanoTime() / 1000 + ++sCount) % 100000000L);
	}

	public static <T extends BaseHttpResponse> T call(BaseHttpRequest request, T response) throws Exception {
		response.parseResponse(new BaseHttpClient(request).doHTTPRequestAskString());
		return response;
	}

	/** The server's answer, which must be a success. */
	public static <T extends BaseHttpResponse> T ok(T response) {
		assertEquals(response.getErrorMessage(), 0, response.getErrorId());
		return response;
	}

	/** Registers and activates a new account on the server; returns its login (password PASSWORD). */
	public static String newAccount() throws Exception {
		String login = newLogin();
		new BaseHttpClient(new RegisterReqeust(login, PASSWORD)).doHTTPRequestAskString();
		new BaseHttpClient(new AccountActivateRequest(login, BackendServer.activationCode(login))).doHTTPRequestAskString();
		return login;
	}

	/** A new account, registered and activated through the server; its token is what login saves. */
	public static User register() throws Exception {
		String login = newLogin();
		ok(call(new RegisterReqeust(login, PASSWORD), new RegisterResponse(app())));
		return ok(call(new AccountActivateRequest(login, BackendServer.activationCode(login)),
				new AccountActivateResponse(app()))).getUser();
	}

	/** A new account signed in, as VerificationActivity leaves it. */
	public static User verified() throws Exception {
		User user = register();
		GlobalManager.getInstance().setAccount(user);
		return user;
	}

	/** A new account logged in as LoginActivity leaves it: in GlobalManager, its token in the preferences. */
	public static User signIn() throws Exception {
		String login = newAccount();
		return signIn(call(new LoginRequest(login, PASSWORD), new LoginResponse(app())).getUser());
	}

	/** Signs this account in as LoginActivity leaves it (a new GlobalManager). */
	public static User signIn(User user) {
		GlobalManager.getInstance(app()).setAccount(user);
		SharePreferenceManager.setUserToken(app(), user.getToken());
		return user;
	}

	/** Runs the main looper until the condition holds or 15 s (the server's answers arrive as broadcasts). */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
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

	/** The activity of the Home tab shown (the test class needs @Config(shadows = HostingTabHost.class)). */
	public static Activity tab(TabActivity home) {
		return ((HostingTabHost) Shadow.extract(home.getTabHost())).getCurrentActivity();
	}

	/** Builds the screen the activity just started, as Android would. */
	public static <T extends Activity> T follow(Activity from, Class<T> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The phone's address book, as the contacts provider serves content://com.android.contacts/data/phones. */
	public static class Contacts extends ContentProvider {
		static final List<Object[]> ROWS = new ArrayList<Object[]>();
		/** The cursor last served. */
		public static Cursor last;

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			List<String> columns = Arrays.asList(Phone._ID, Phone.DISPLAY_NAME, Phone.NUMBER);
			MatrixCursor cursor = new MatrixCursor(projection);
			for (Object[] row : ROWS) {
				Object[] values = new Object[projection.length];
				for (int i = 0; i < projection.length; i++) {
					values[i] = row[columns.indexOf(projection[i])];
				}
				cursor.addRow(values);
			}
			return last = cursor;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Registers the address book, names and numbers in turn. */
	public static void contacts(String... nameAndNumber) {
		Contacts.ROWS.clear();
		Contacts.last = null;
		for (int i = 0; i < nameAndNumber.length; i += 2) {
			Contacts.ROWS.add(new Object[] {i, nameAndNumber[i], nameAndNumber[i + 1]});
		}
		Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
	}
}
