/*
 * Describes one sprite image and the texture it sits in. uScale and vScale give the covered
 * fraction, so 100 by 64 in a 128 by 128 texture gives 0.78125 and 0.5.
 */
package ixvinex.game.render2;

import ixvinex.game.util.BufferUtils;

public class TextureRegion {
	public int index = 0;
	public String fileName;
	public float uScale = 0;
	public float vScale = 0;
	public float width = 0;
	public float height = 0;
	public float textureWidth = 0;
	public float textureHeight = 0;
	public int rows = 1;
	public int columns = 1;
	public boolean uploaded;
	public TextureParams params;
	public byte[] pixels = null;

	public TextureRegion(String fileName, float width, float height, float textureWidth, float textureHeight) {
		this.fileName = fileName;
		this.width = width;
		this.height = height;
		this.textureWidth = textureWidth;
		this.textureHeight = textureHeight;

		this.uScale = width / textureWidth;
		this.vScale = height / textureHeight;
	}

	public TextureRegion(
			String spriteFileName,
			float spriteWidth,
			float spriteHeight,
			float textureWidth,
			float textureHeight,
			int rows, int columns) {
		this(spriteFileName, spriteWidth, spriteHeight, textureWidth, textureHeight);
		this.columns = columns;
		this.rows = rows;
		// Set after rows and columns because buildTileVertices reads them; it stores the tile
		// coordinates as bytes.
		this.pixels = BufferUtils.floatsToBytes(VertexUtils.buildTileVertices(this));
	}

	/**
	 * The width of one grid cell; for example, 100 over 4 columns gives 25.
	 */
	public float getFrameWidth() {
		return width / columns;
	}

	public float getFrameHeight() {
		return height / rows;
	}
}
