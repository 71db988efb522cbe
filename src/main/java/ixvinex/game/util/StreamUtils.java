package ixvinex.game.util;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

public class StreamUtils {

	/**
	 * Reads the next four bytes as a big-endian int, the order the model files use.
	 */
	public static int readInt(InputStream is) throws IOException {
		int b0 = is.read();
		int b1 = is.read();
		int b2 = is.read();
		int b3 = is.read();
		if ((b0 | b1 | b2 | b3) < 0)
			throw new EOFException();
		return (b0 << 24) + (b1 << 16) + (b2 << 8) + b3;
	}
}
