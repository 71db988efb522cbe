/*
 * Builds a textured ribbon of triangles in arrays, then copies it into the buffers that OpenGL
 * reads. A stroke starts with addLine, which sets the current top and bottom edge vertices. Each
 * addStripSegment adds a new edge and two triangles that join it to the previous edge, and
 * addPoint closes the stroke with a tip. upload must run after building and before draw. reset
 * zeroes the counts so the same arrays are refilled from the start.
 */
package ixvinex.game.mesh;

import javax.microedition.khronos.opengles.GL10;

import ixvinex.game.render.GLRenderer;
import ixvinex.game.util.AngleUtils;
import ixvinex.game.util.BufferUtils;

public class StripMesh extends BaseMesh {

	protected float lastAngle = 0;

	/**
	 * Vertex index of the bottom of the last edge; it is -1 until addLine or addStripSegment sets
	 * it.
	 */
	protected short bottomIndex = -1;

	protected int capacity = -1;

	protected short topIndex = -1;

	public StripMesh(int textureId, int capacity) {

		super();

		// Capacity is raised to at least 8. It bounds both vertices and triangles, and adding more
		// than that throws ArrayIndexOutOfBoundsException.
		this.capacity = (capacity >= 8 ? capacity : 8);

		this.textureId = textureId;

		this.positionBuffer = BufferUtils
				.allocateFloatBuffer(3 * this.capacity);

		this.positionBuffer.position(0);

		this.texCoordBuffer = BufferUtils
				.allocateFloatBuffer(2 * this.capacity);

		this.texCoordBuffer.position(0);

		this.indexBuffer = BufferUtils
				.allocateShortBuffer(3 * this.capacity);

		this.indexBuffer.position(0);

		this.positions = new float[3 * this.capacity];
		this.texCoords = new float[2 * this.capacity];
		this.indices = new short[3 * this.capacity];
	}

	public short addVertex(float x, float y, float z, float u, float v) {

		positions[3 * vertexCount + 0] = x;
		positions[3 * vertexCount + 1] = y;
		positions[3 * vertexCount + 2] = z;

		this.texCoords[2 * this.texCoordCount + 0] = u;
		this.texCoords[2 * this.texCoordCount + 1] = v;
		this.texCoordCount++;

		return vertexCount++;
	}

	public void reset() {

		bottomIndex = -1;
		topIndex = -1;
		lastAngle = 0;
		this.vertexCount = 0;
		this.indexCount = 0;
		this.texCoordCount = 0;

	}

	public void addLine(float x, float y, float angle, float width,
			float depth, float v) {

		// The edge offsets run along the angle, while (tx, ty) points at a right angle to it. For
		// angle 0, width 2 and depth 1 at (0, 0), this gives top (2, 0), bottom (-2, 0) and centre
		// (0, -1).
		float dx = width * (float) Math.cos(angle);
		float dy = width * (float) Math.sin(angle);

		float tx = -(float) Math.sin(angle);
		float ty = (float) Math.cos(angle);

		short ci = this.addVertex(x - tx * depth, y - ty * depth, 0, 1f / 2f, 0);

		this.topIndex = this.addVertex(x + dx, y + dy, 0, 1, v);
		this.bottomIndex = this.addVertex(x - dx, y - dy, 0, 0, v);

		this.addTriangle(ci, this.topIndex, this.bottomIndex);

		this.lastAngle = angle;
	}

	public void setTexture(int textureId) {

		this.textureId = textureId;
	}

	@Override
	public void draw(GLRenderer renderer) {

		GL10 gl = renderer.gl;

		renderer.bindTexture(textureId);

		gl.glPushMatrix();

		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoordBuffer);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, positionBuffer);

		// Only the indexCount indices copied by upload are drawn, not the buffer's whole capacity.
		gl.glDrawElements(GL10.GL_TRIANGLES, indexCount,
				GL10.GL_UNSIGNED_SHORT, indexBuffer);

		gl.glPopMatrix();
	}

	public void addTriangle(short i0, short i1, short i2) {

		indices[this.indexCount + 0] = i0;
		indices[this.indexCount + 1] = i1;
		indices[this.indexCount + 2] = i2;

		this.indexCount += 3;
	}

	public void upload() {

		// Load the vertices into the PositionBuffer
		this.positionBuffer.put(this.positions, 0, this.vertexCount * 3);
		this.positionBuffer.position(0);

		this.texCoordBuffer.put(this.texCoords, 0, this.texCoordCount * 2);
		this.texCoordBuffer.position(0);

		// Load the indices into the IndexBuffer
		this.indexBuffer.put(this.indices, 0, this.indexCount);
		this.indexBuffer.position(0);
	}

	public void addStripSegment(float x, float y, float angle, float width,
			float v) {

		float dx = width * (float) Math.cos(angle);
		float dy = width * (float) Math.sin(angle);

		short ti = this.addVertex(x + dx, y + dy, 0, 1, v);
		short bi = this.addVertex(x - dx, y - dy, 0, 0, v);

		// A turn of more than a right angle flips the winding order
		if (Math.abs(AngleUtils.angleDelta(lastAngle, angle)) > Math.PI / 2) {

			this.addTriangle(bottomIndex, ti, topIndex);
			this.addTriangle(topIndex, ti, bi);

		} else {

			this.addTriangle(topIndex, ti, bottomIndex);
			this.addTriangle(bottomIndex, ti, bi);
		}

		// The new edge becomes the one that the next segment or addPoint joins to.
		this.bottomIndex = bi;
		this.topIndex = ti;
		this.lastAngle = angle;
	}

	public void addPoint(float x, float y, float v) {

		// The tip joins the last edge but leaves topIndex and bottomIndex unchanged, so they still
		// name the previous edge.
		short ti = this.addVertex(x, y, 0, 0.5f, v);

		this.addTriangle(topIndex, ti, bottomIndex);
	}
}
