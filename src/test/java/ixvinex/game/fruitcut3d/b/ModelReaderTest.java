/*
 * Builds a byte stream with two mesh definitions and a trailing int, then reads it with
 * readDefinition under both byte orders. DataOutputStream writes the counts big-endian, while the
 * values come from a ByteBuffer in the order under test. The stream hands out at most 3 bytes a
 * read, so the reader has to loop over short reads. The static fileByteOrder is shared by every
 * reader, so it is saved and restored.
 */
package ixvinex.game.fruitcut3d.b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.junit.Test;

/** The model file's mesh lists: big-endian counts, then values in the file's byte order. */
public class ModelReaderTest {
	private static byte[] mesh(ByteOrder order) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeInt(0); // an empty mesh: nothing more follows it
		out.writeInt(1);
		// The two shorts take bytes 0 to 3 and the three floats bytes 4 to 15.
		ByteBuffer values = ByteBuffer.allocate(24).order(order);
		values.putShort((short) 0x1234).putShort((short) -2).putFloat(1.5f).putFloat(-2f).putFloat(3.25f);
		// Each list is a count followed by its raw values: 2 shorts (4 bytes), read back below
		// from normalBuffer.
		out.writeInt(2);
		out.write(values.array(), 0, 4);
		// Then 3 floats (12 bytes), read back below from vertexBuffer.
		out.writeInt(3);
		out.write(values.array(), 4, 12);
		out.writeInt(0); // no texture coordinates
		out.writeInt(0); // no colours
		out.writeInt(7); // then the next field of the file
		return bytes.toByteArray();
	}

	@Test
	public void readsMeshListsInTheFileOrder() throws Exception {
		ModelReader reader = new ModelReader() {
		};
		ByteOrder saved = ModelReader.fileByteOrder;
		try {
			for (ByteOrder order : new ByteOrder[] { ByteOrder.BIG_ENDIAN, ByteOrder.LITTLE_ENDIAN }) {
				ModelReader.fileByteOrder = order;
				InputStream in = new ByteArrayInputStream(mesh(order)) {
					@Override
					public int read(byte[] b, int off, int len) { // a stream that hands out 3 bytes a read
						return super.read(b, off, Math.min(len, 3));
					}
				};
				MeshBuffers empty = new MeshBuffers(), mesh = new MeshBuffers();
				// The empty first definition ends up with valid false, and the same stream goes on
				// to the second.
				reader.readDefinition(empty, in, new byte[64]);
				assertFalse(empty.valid);
				reader.readDefinition(mesh, in, new byte[64]);
				assertTrue(mesh.valid);
				assertEquals(2, mesh.vertexCount);
				assertEquals(0x1234, mesh.normalBuffer.getShort(0));
				assertEquals(-2, mesh.normalBuffer.getShort(2));
				assertEquals(-2f, mesh.vertexBuffer.asFloatBuffer().get(1), 0);
				assertEquals(3.25f, mesh.vertexBuffer.asFloatBuffer().get(2), 0);
				assertEquals(0, mesh.texCoordBuffer.capacity());
				// Reading 7 right away shows the second definition used exactly its own bytes and
				// no more.
				assertEquals(7, ixvinex.game.util.StreamUtils.readInt(in));
				try {
					// The stream is now empty, so the read must end in EOFException rather than an
					// empty mesh.
					reader.readDefinition(mesh, in, new byte[64]); // the file ends
					fail();
				} catch (EOFException expected) {
				}
			}
		} finally {
			ModelReader.fileByteOrder = saved;
		}
	}
}
