/*
 * Draws an indexed, textured triangle mesh with OpenGL ES 1.0. The arrays and buffers start empty,
 * so a subclass must fill the buffers and set textureId before draw is called.
 */
package ixvinex.game.mesh;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

import ixvinex.game.render.GLRenderer;

public class BaseMesh {

	protected boolean enabled = true;

	protected short[] indices = null;
	protected int indexCount = 0;
	protected int bufferOffset = 0;
	protected ShortBuffer indexBuffer = null;
	protected FloatBuffer normalBuffer = null;

	protected int textureId = 0;
	protected float[] texCoords = null;
	protected FloatBuffer texCoordBuffer = null;
	protected int texCoordCount = 0;

	protected float[] positions = null;
	protected short vertexCount = 0;
	protected FloatBuffer positionBuffer = null;

	public BaseMesh() {

	}

	public void draw(GLRenderer renderer) {

		GL10 gl = renderer.gl;

		renderer.bindTexture(textureId);

		gl.glPushMatrix();

		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoordBuffer);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, positionBuffer);

		// Draws as many indices as the buffer can hold, so the buffer must be exactly full of
		// valid indices.
		gl.glDrawElements(GL10.GL_TRIANGLES, indexBuffer.capacity(),
				GL10.GL_UNSIGNED_SHORT, indexBuffer);

		gl.glPopMatrix();
	}
}
