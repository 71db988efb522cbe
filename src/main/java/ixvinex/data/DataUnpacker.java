package ixvinex.data;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks the data.zip that LoadingScene copied into the files dir, so that the images are found
 * under imageDir. The paths are fixed, because unpack() gets no Context.
 */
public class DataUnpacker {
	private static final String appDir = "/data/data/com.vmb.gamefree.fruitcut3d/";
	private static final String zipFile = appDir + "files/data.zip";
	private static final String dataDir = appDir + "data/";
	public static String imageDir = dataDir + "imgs/";
	private static DataUnpacker instance;

	public static DataUnpacker getInstance() {
		synchronized (DataUnpacker.class) {
			if (instance == null) {
				instance = new DataUnpacker();
			}
			return instance;
		}
	}

	/**
	 * Extracts every entry of the zip into the data dir, overwriting files of the same name.
	 */
	public void unpack() throws IOException {
		File root = new File(dataDir);
		root.mkdirs();
		ZipInputStream zip = new ZipInputStream(new FileInputStream(zipFile));
		try {
			byte[] buffer = new byte[8192];
			ZipEntry entry;
			while ((entry = zip.getNextEntry()) != null) {
				File target = new File(root, entry.getName());
				if (entry.isDirectory()) {
					target.mkdirs();
					continue;
				}
				target.getParentFile().mkdirs();
				OutputStream output = new FileOutputStream(target);
				try {
					int count;
					while ((count = zip.read(buffer)) > 0) {
						output.write(buffer, 0, count);
					}
				} finally {
					output.close();
				}
			}
		} finally {
			zip.close();
		}
	}

	public String getImageDir() {
		return imageDir;
	}
}
