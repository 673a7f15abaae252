package tv.jaltetor;

import backend.BackendServer;

import android.os.Environment;

import java.lang.reflect.Method;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.DefaultTestLifecycle;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.TestLifecycle;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * android-all ships a few legacy org.apache.http classes (conn.ssl.SSLSocketFactory, conn.scheme.*,
 * params.HttpConnectionParams, ...). Robolectric's sandbox class loader prefers android-all's copy
 * of any class it has, so DefaultHttpClient (httpclient 4.5.14) ends up with android's
 * SSLSocketFactory: IncompatibleClassChangeError on https. Leaving org.apache.http to the normal
 * class path makes every org.apache.http class come from httpcore/httpclient/httpmime.
 * Use it as @RunWith(JaltetorTestRunner.class) on every test class.
 * It also starts the backend replacement server (stubs/backend) once per JVM; its package is
 * left to the normal class path too, so tests read the same server state the server uses.
 * As on a device, the external storage (where the app keeps its pictures) is mounted.
 */
public class JaltetorTestRunner extends RobolectricTestRunner {
	public JaltetorTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
		BackendServer.startOnce();
	}

	@Override
	protected Class<? extends TestLifecycle> getTestLifecycleClass() {
		return MountedStorage.class;
	}

	public static class MountedStorage extends DefaultTestLifecycle {
		@Override
		public void beforeTest(Method method) {
			super.beforeTest(method);
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		}
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("org.apache.http.")
				.doNotAcquirePackage("backend.")
				// Robolectric caches sandboxes by InstrumentationConfiguration, whose equals()/hashCode()
				// ignore packagesToNotAcquire: without a difference it counts (classesToNotAcquire), a
				// sandbox made earlier by the plain RobolectricTestRunner would be reused.
				.doNotAcquireClass(JaltetorTestRunner.class.getName())
				.build();
	}
}
