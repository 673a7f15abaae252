package tv.jaltetor.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class JavaFileUtil {

	/**
	 * Makes the folder path (and its parents) if it is not there yet.
	 */
	public static void createDirs(String path) {
		File file = new File(path);
		if (!file.exists()) {
			file.mkdirs();
		}
	}

	/**
	 * Copies in to out. The caller closes both streams.
	 */
	public static void saveBitmapToFile(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[4096];
		int count;
		while ((count = in.read(buffer)) != -1) {
			out.write(buffer, 0, count);
		}
		out.flush();
	}
}
