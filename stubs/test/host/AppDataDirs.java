/*
 * Stands in for Android's app data directory paths. On a device /data/data/<package> and
 * /data/user/0/<package> are the app's data dir, and the code names those paths literally. Under
 * Robolectric the data dir is a temp dir, so both paths are made symlinks to it (re-pointed on
 * every run, before the activity starts).
 */
package host;

import android.content.Context;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public final class AppDataDirs {
	public static void link(Context context) throws IOException {
		Path dataDir = context.getDataDir().toPath().toAbsolutePath();
		Files.createDirectories(dataDir);
		for (String root : new String[] { "/data/data", "/data/user/0" }) {
			Path link = Paths.get(root, context.getPackageName());
			Files.createDirectories(link.getParent());
			Files.deleteIfExists(link);
			Files.createSymbolicLink(link, dataDir);
		}
	}
}
