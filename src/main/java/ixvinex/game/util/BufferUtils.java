/*
 * Converts between ints, floats and bytes and allocates direct NIO buffers in native byte order.
 * Float and short views over these buffers then match what native code reads from memory.
 */
package ixvinex.game.util;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class BufferUtils {

	public static int readIntBigEndian(byte[] array) {
		// Reads only array[0..3], so bytes 0,0,1,2 give 258. The & 0xff stops negative bytes from
		// sign-extending.
		return ((array[0] & 0Xff) << 24)
		+ ((array[1] & 0Xff) << 16)
		+ ((array[2] & 0Xff) << 8)
		+ (array[3] & 0Xff);
	}
	
	public static void writeIntBigEndian(int value, byte[] array, int offset) {
		array[offset]		= (byte)(value >> 24);
		array[offset + 1]	= (byte)(value >> 16);
		array[offset + 2]	= (byte)(value >> 8);
		array[offset + 3]	= (byte)(value);
	}
	
	public static void writeIntLittleEndian(int value, byte[] array, int offset) {
		array[offset + 3]	= (byte)(value >> 24);
		array[offset + 2]	= (byte)(value >> 16);
		array[offset + 1]	= (byte)(value >> 8);
		array[offset]		= (byte)(value);
	}
	
	public static FloatBuffer allocateFloatBuffer(int eleCount) {
		ByteBuffer b = allocateByteBuffer(eleCount << 2);
		return b.asFloatBuffer();
	}
	
	public static byte[] floatsToBytes(float[] vertices, int offset, int count) {
		// Four bytes per float: count 2 from offset 1 writes vertices[1] and vertices[2] into 8
		// bytes, in native order.
		byte[] bytes = new byte[count * 4];
		int i = offset, j = 0, l = count + offset;
		if(ByteOrder.nativeOrder() == ByteOrder.BIG_ENDIAN) {
			for( ; i < l; ++i, j += 4) {
				writeIntBigEndian(Float.floatToIntBits(vertices[i]), bytes, j);
			}
		} else {
			for( ; i < l; ++i, j += 4) {
				writeIntLittleEndian(Float.floatToIntBits(vertices[i]), bytes, j);
			}
		}
		return bytes;
	}
	
	public static byte[] floatsToBytes(float[] vertices) {
		return floatsToBytes(vertices, 0, vertices.length);
	}
	

	public static FloatBuffer toFloatBuffer(ByteBuffer b) {
        // This also changes the caller's buffer order, and the view starts at the buffer's current
        // position.
        b.order(ByteOrder.nativeOrder());
        return b.asFloatBuffer();
	}
	
	public static ByteBuffer allocateByteBuffer(int eleCount) {
        // Here eleCount is a byte count, unlike in the float and short helpers, which scale it by
        // 4 and 2.
        ByteBuffer b = ByteBuffer.allocateDirect(eleCount);
        b.order(ByteOrder.nativeOrder());
        return b;
	}
	
	public static ShortBuffer allocateShortBuffer(int eleCount) {
		ByteBuffer b = allocateByteBuffer(eleCount << 1);
		return b.asShortBuffer();
	}
	
	public static ShortBuffer toShortBuffer(ByteBuffer b) {
        b.order(ByteOrder.nativeOrder());
        return b.asShortBuffer();
	}
}
