/*
 * Parses the aapt-generated R.java into a map from type/name to id, reflects over R's nested
 * classes, and fails with one line per int field whose value differs.
 */
package tv.jaltetor;

import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/** Plain JUnit: every id in the hand-kept R must be the id aapt gave that resource (aapt -J output). */
public class RIdsMatchApkTest {
	@Test
	public void handKeptRMatchesAapt() throws Exception {
		Path generated = Paths.get("target/aapt/r/tv/jaltetor/R.java");
		String src = new String(Files.readAllBytes(generated), "UTF-8");
		Map<String, Integer> aapt = new HashMap<>();
		String type = null;
		// Each match either starts a class, which sets the current type, or adds an int field
		// under "type/name". For example, "int foo=0x7f020001;" inside class drawable gives
		// drawable/foo; the pattern allows no spaces around "=".
		Matcher m = Pattern.compile("class (\\w+) \\{|int (\\w+)=(0x[0-9a-f]+);").matcher(src);
		while (m.find()) {
			if (m.group(1) != null) type = m.group(1);
			else aapt.put(type + "/" + m.group(2), Integer.decode(m.group(3)));
		}
		List<String> wrong = new ArrayList<>();
		for (Class<?> c : R.class.getDeclaredClasses()) {
			for (Field f : c.getDeclaredFields()) {
				// Fields that are not int, such as int[] arrays, are skipped.
				if (f.getType() != int.class) continue;
				String key = c.getSimpleName() + "/" + f.getName();
				Integer want = aapt.get(key);
				int have = f.getInt(null);
				// Names that aapt did not list are not failures; want is unboxed for the
				// comparison.
				if (want != null && want != have) wrong.add(key + ": R.java 0x" + Integer.toHexString(have) + ", apk 0x" + Integer.toHexString(want));
			}
		}
		assertTrue(String.join("\n", wrong), wrong.isEmpty());
	}
}
