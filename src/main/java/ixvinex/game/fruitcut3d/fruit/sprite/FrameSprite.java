/*
 * Draws one slice of a sprite group per call, chosen through indirection. The frame number offset
 * + startIndex picks a slice via frameIndices and an x/y scale pair from frameScales. That pair is
 * applied on top of the group's own position, rotation and scale.
 */
package ixvinex.game.fruitcut3d.fruit.sprite;

import javax.microedition.khronos.opengles.GL10;

import ixvinex.game.render.GLRenderer;
import ixvinex.game.sprite.SpriteGroup;
import ixvinex.game.sprites.BufferSprite;

public class FrameSprite extends SpriteGroup {
	public boolean paused = false;
	public float frameTime;
	public float frameDelay;
	protected int[] frameIndices = null;
	protected float[] frameScales = null;
	
	public FrameSprite(BufferSprite[] sprites, int[] frameIndices, float[] frameScales) {
		super(sprites);
		this.frameIndices = frameIndices;
		this.frameScales = frameScales;
		// The frame count follows frameIndices, so frameScales needs at least twice that many
		// entries.
		total = frameIndices.length;
	}

	@Override
	public void draw(GLRenderer renderer) {
		final GL10 gl = renderer.gl;
		final int frame = offset + startIndex;
		final BufferSprite sprite = this.slices[frameIndices[frame]];
		
		gl.glPushMatrix();
		gl.glTranslatef(this.posX, this.posY, this.posZ);
		if (this.rotation != 0)
			gl.glRotatef(this.rotation, 0, 0, 1);
		final float s = this.scale;
		// two scale values (x, y) per frame
		final int scaleIndex = frame << 1;
		// Frame 3 reads scales 6 and 7, while z keeps only the group scale.
		gl.glScalef(frameScales[scaleIndex] * s, frameScales[scaleIndex + 1] * s, s);
		sprite.draw(renderer);
		gl.glPopMatrix();
	}

}
