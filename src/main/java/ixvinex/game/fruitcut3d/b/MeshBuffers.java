/*
 * Holds one mesh's direct buffers as read from a model record, and draws vertexCount vertices as
 * unindexed triangles using only texture coordinates and positions.
 */
package ixvinex.game.fruitcut3d.b;

import java.nio.ByteBuffer;

import javax.microedition.khronos.opengles.GL10;

public class MeshBuffers {

    public ByteBuffer normalBuffer;
    public ByteBuffer vertexBuffer;
    public ByteBuffer texCoordBuffer;
    public ByteBuffer colorBuffer;

    public boolean valid = false;
    public int vertexCount = 0;    
    public int textureId = -1;
    
    public void draw(GL10 gl) {
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoordBuffer);
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
        gl.glDrawArrays(GL10.GL_TRIANGLES, 0, vertexCount);
    }
}
