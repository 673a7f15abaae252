/*
 * Checks the background task classes. A version request run through BaseHttpAsyncTask reports
 * ERROR_UNAVAILABLE_NETWORK and the resource text without trying when no network is active. With a
 * network it returns some other result. Each of the two image loader threads ends once cancelled
 * while it waits. call collects the reply from the "broadcast_http_finished" broadcast, pumping
 * the main looper so the broadcast is delivered.
 */
package tv.jaltetor.asynctask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import tv.jaltetor.JaltetorTestRunner;
import tv.jaltetor.R;
import tv.jaltetor.http.request.user.VersionRequest;
import tv.jaltetor.http.response.BaseHttpResponse;
import tv.jaltetor.http.response.user.VersionResponse;

/**
 * Without a connected network a call is not tried and reports "unavailable network"; with one it goes out.
 * A cancelled image loader's thread ends.
 */
@RunWith(JaltetorTestRunner.class)
public class BaseHttpAsyncTaskTest {
	private final Application mApp = RuntimeEnvironment.getApplication();

	@Test
	public void noNetworkIsReportedWithoutTrying() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) mApp.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With the test environment's default connectivity the call goes out, so the error is
		// anything but the no-network one.
		assertNotEquals(BaseAsyncTask.ERROR_UNAVAILABLE_NETWORK, call().getErrorId());

		// Clearing the active network info is what the task reads as offline.
		shadowOf(cm).setActiveNetworkInfo(null);
		BaseHttpResponse offline = call();
		assertEquals(BaseAsyncTask.ERROR_UNAVAILABLE_NETWORK, offline.getErrorId());
		assertEquals(mApp.getString(R.string.unavailable_network), offline.getErrorMessage());
	}

	@Test
	public void cancelledImageLoadersEnd() throws Exception {
		for (BaseAsyncTask task : new BaseAsyncTask[] {new BaseSDAsyncTask(), new BaseImageHttpAsyncTask(mApp)}) {
			task.start();
			// The loop waits until the thread blocks waiting for work, so cancel reaches a thread
			// already parked rather than one still starting.
			while (task.getState() != Thread.State.WAITING) {
				Thread.sleep(10);
			}
			task.cancel();
			// Waits at most 5 s, so a thread that ignores cancel fails the assert instead of
			// hanging the test.
			task.join(5000);
			assertFalse(task.isAlive());
		}
	}

	private BaseHttpResponse call() throws Exception {
		// A one-element array lets the anonymous receiver hand the reply out.
		final BaseHttpResponse[] result = new BaseHttpResponse[1];
		BroadcastReceiver receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				result[0] = (BaseHttpResponse) intent.getSerializableExtra("extra_http_finished");
			}
		};
		mApp.registerReceiver(receiver, new IntentFilter("broadcast_http_finished"));
		new BaseHttpAsyncTask(mApp, new VersionRequest(), new VersionResponse(mApp)).start();
		// Polls up to 3000 times with 20 ms pauses, about 60 s in all, idling the main looper each
		// round so the broadcast is delivered. If nothing comes, null is returned.
		for (int i = 0; i < 3000 && result[0] == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		mApp.unregisterReceiver(receiver);
		return result[0];
	}
}
