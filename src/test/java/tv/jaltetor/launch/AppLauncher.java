package tv.jaltetor.launch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import tv.jaltetor.JaltetorTestRunner;
import tv.jaltetor.R;

/**
 * "Starts the program": the launcher activity of the manifest, like a tap on the icon, then lets
 * the main looper run for app.runSeconds. Not a *Test class, so a plain `mvn test` does not pick it
 * up; run by Main (JUnitCore) or `mvn test -Dtest=AppLauncher`.
 */
@RunWith(JaltetorTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = HostingTabHost.class)
public class AppLauncher {

	@Test
	public void launch() throws Exception {
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
		if (launch == null) throw new AssertionError("no MAIN/LAUNCHER activity in the manifest of " + pkg);
		Class<? extends Activity> cls = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		System.out.println("[app] launching " + launch.getComponent().flattenToShortString());
		Activity top = Robolectric.buildActivity(cls, launch).setup().get();
		// Under Robolectric startActivity() only records the Intent: follow them like the system would
		for (int hop = 0; hop < 10; hop++) {
			// startService() only records the Intent too: create the service as the system would
			for (Intent s; (s = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
				System.out.println("[app] started service " + s.getComponent().flattenToShortString());
				Robolectric.buildService(Class.forName(s.getComponent().getClassName()).asSubclass(Service.class), s).create().startCommand(0, 1);
			}
			long end = System.currentTimeMillis() + Long.getLong("app.runSeconds", 2) * 1000;
			while (System.currentTimeMillis() < end) {
				// PAUSED looper: the Android clock only moves when told; keep it in step with real time
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
				Thread.sleep(20);
			}
			Intent next = shadowOf(top).getNextStartedActivity();
			if (next == null) next = finishIntro(top);
			if (next == null || next.getComponent() == null) break;
			System.out.println("[app] " + top.getClass().getSimpleName() + (top.isFinishing() ? " (finishing)" : "") + " started " + next.getComponent().flattenToShortString());
			top = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		}
		System.out.println("[app] on top: " + top.getClass().getName());
		View root = top.getWindow().getDecorView();
		dump(root, "  ");
		String shot = System.getProperty("app.screenshot");
		if (shot != null) {
			Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(b));
			try (FileOutputStream out = new FileOutputStream(shot)) {
				b.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("[app] screenshot " + shot + " " + b.getWidth() + "x" + b.getHeight());
		}
	}

	/** First use: the help pages end with the start button on the last page; page there and tap it as a user would. */
	private static Intent finishIntro(Activity top) {
		View pages = top.findViewById(R.id.help_gallery);
		if (!(pages instanceof AdapterView)) return null;
		((AdapterView<?>) pages).setSelection(((AdapterView<?>) pages).getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		View start = top.findViewById(R.id.btn_start_experience);
		if (start == null || !start.isShown()) return null;
		System.out.println("[app] tapped the start button on the last help page");
		start.performClick();
		return shadowOf(top).getNextStartedActivity();
	}

	private static void dump(View v, String indent) {
		String id = "";
		if (v.getId() != View.NO_ID) {
			try { id = " @" + v.getResources().getResourceEntryName(v.getId()); } catch (Exception e) { id = " #" + Integer.toHexString(v.getId()); }
		}
		String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
		System.out.println("[app]" + indent + v.getClass().getSimpleName() + id + text + " " + v.getWidth() + "x" + v.getHeight());
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ");
		}
	}
}
