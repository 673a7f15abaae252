package tv.jaltetor.launch;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/** Plain main: boots Robolectric through JUnitCore (no Surefire) and runs AppLauncher. */
public class Main {
	public static void main(String[] args) {
		Result r = JUnitCore.runClasses(AppLauncher.class);
		for (Failure f : r.getFailures()) {
			System.err.println(f.getTestHeader() + ": " + f.getTrace());
		}
		System.out.println("[app] " + (r.wasSuccessful() ? "ran" : "failed") + " in " + r.getRunTime() + " ms");
		System.exit(r.wasSuccessful() ? 0 : 1);
	}
}
