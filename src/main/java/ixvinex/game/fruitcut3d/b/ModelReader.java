/*
 * Turns bytes from model files into native-order direct buffers and fills a MeshBuffers from one
 * mesh record. The file byte order is a static that ModelBank sets before a record is read. The
 * conversion helpers compare it with the platform order and, when they differ, swap the bytes in
 * place in the caller's array.
 */
package ixvinex.game.fruitcut3d.b;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import ixvinex.game.util.StreamUtils;

public abstract class ModelReader {

    public static ModelReader instance = null;
    public static ByteOrder fileByteOrder = ByteOrder.LITTLE_ENDIAN;
    public static ByteOrder nativeByteOrder = ByteOrder.nativeOrder();

    public ModelReader() {
        instance = this;
    }

    /**
     * Loops because read may return fewer bytes than asked. It stops at end of stream or after 100
     * reads, so the count can fall short of len; for example, one-byte reads toward 200 bytes
     * return 100.
     */
    public static int readInto(InputStream is, int len, byte[] target)
            throws IOException{

        int cnt = 0;
        int retry = 100;
        while (cnt < len) {

            int nRead = is.read(target, cnt, len - cnt);
            if (nRead == -1) break;

            cnt = cnt + nRead;

            if (cnt == len || --retry == 0) break;
        }
        return cnt;
    }

    public static ByteBuffer toShortBuffer(byte[] in, int len) {
        ByteBuffer buf = ByteBuffer.allocateDirect(len);

        buf.order(nativeByteOrder);
        boolean swap = fileByteOrder != nativeByteOrder;

        // Swaps each byte pair inside in, so the source array no longer holds file order
        // afterwards.
        if (swap) for (int i = 0; i < len; i = i + 2) {
            byte a = in[i];
            in[i] = in[i + 1];
            in[i + 1] = a;
        }

        buf.put(in, 0, len);
        buf.position(0);
        return buf;
    }

    public static ByteBuffer toFloatBuffer(byte[] in, int len) {
        ByteBuffer buffer = ByteBuffer.allocateDirect(len);

        buffer.order(nativeByteOrder);
        boolean swap = fileByteOrder != nativeByteOrder;

        // Reverses each 4-byte group, turning bytes 0 1 2 3 into 3 2 1 0.
        if (swap) for (int i = 0; i < len; i = i + 4) {
            byte a = in[i];
            in[i] = in[i + 3];
            in[i + 3] = a;
            a = in[i + 1];
            in[i + 1] = in[i + 2];
            in[i + 2] = a;
        }

        buffer.put(in, 0, len);
        buffer.position(0);
        return buffer;
    }

    /**
     * A record starts with an int; 0 marks it invalid and nothing more is read. Otherwise four
     * lists follow, each an int count and then its data: normals as 2-byte values, then vertex,
     * texcoord and color floats. vertexCount takes the normal list's count.
     */
    protected void readDefinition(MeshBuffers target, InputStream is, byte[] readBuffer)
            throws IOException {

        int len = 0; //length of data

        int cnt = StreamUtils.readInt(is);
        if (cnt == 0) {
            target.valid = false;
            return;
        }

        target.valid = true;

        len = StreamUtils.readInt(is);
        readInto(is, len * 2, readBuffer);
        target.normalBuffer = ModelReader.toShortBuffer(readBuffer, len * 2);
        target.vertexCount = len;

        //read vertex list, 4 bytes per value.
        len = StreamUtils.readInt(is);
        readInto(is, len * 4, readBuffer);
        target.vertexBuffer = ModelReader.toFloatBuffer(readBuffer, len * 4);

        //read texcoord list, 4 bytes per value.
        len = StreamUtils.readInt(is);
        readInto(is, len * 4, readBuffer);
        target.texCoordBuffer = ModelReader.toFloatBuffer(readBuffer, len * 4);

        //read color list, 4 bytes per value.
        len = StreamUtils.readInt(is);
        readInto(is, len * 4, readBuffer);
        target.colorBuffer = ModelReader.toFloatBuffer(readBuffer, len * 4);
    }
}
