/*
 * Draws a sprite with its tint as all four color components and fades that tint toward zero after
 * a delay. Each updateFade call advances a small state machine scaled by the game's time scale.
 * State 0 counts fadeTimer down. State 1 adds fadeSpeed each step until tint reaches zero and sets
 * finished. State 2 does nothing, and hide jumps straight to it.
 */
package ixvinex.game.fruitcut3d.fruit.sprite;

import javax.microedition.khronos.opengles.GL10;

import ixvinex.game.fruitcut3d.fruit.FruitGame;
import ixvinex.game.fruitcut3d.fruit.FruitSprites;
import ixvinex.game.render.GLRenderer;
import ixvinex.game.render2.TextureRegion;
import ixvinex.game.sprites.BufferSprite;

public class FadeSprite extends BufferSprite {

	/**
	 * fadeSpeed must be negative for a fade to end, since at zero or above tint never reaches 0.
	 */
	public float fadeSpeed = 0, fadeTimer = 0;
	public int fadeState = 0;
	
	public FadeSprite(FruitSprites sprites, int frameId) {
		super(sprites, frameId);
	}
	
	public FadeSprite(TextureRegion frame) {
		super(frame);
	}
	
	@Override
	public void draw(GLRenderer renderer) {
		prepare();
		GL10 gl = renderer.gl;
	
		renderer.bindTexture(this.frame);
		gl.glPushMatrix();
		gl.glTranslatef(this.posX, this.posY, this.posZ);
		if (this.rotation != 0)
			gl.glRotatef(this.rotation, 0, 0, 1);
		if (this.scale != 1)
			gl.glScalef(this.scale, this.scale, this.scale);
		gl.glTranslatef(this.offsetX, this.offsetY, 0);
		
		float a = tint;
		// A tint below 1 darkens rgb and alpha alike. Color is reset to white afterwards so later
		// draws are not tinted.
		if (a != 1)
			gl.glColor4f(a, a, a, a);
		
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoordFloats);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexFloats);
		gl.glDrawElements(GL10.GL_TRIANGLES, indexBuffer2.capacity(), GL10.GL_UNSIGNED_SHORT, indexBuffer2);

		if (a != 1)
			gl.glColor4f(1, 1, 1, 1);
		
		gl.glPopMatrix();
	}
	
	/**
	 * Starts hidden: finished, with no fade pending.
	 */
	public void hide() {
		finished = true;
		fadeState = 2;
	}
	
	public void updateFade(FruitGame game) {
		float dt = game.getTimeScale();
		switch (fadeState) {
		case 0: // wait for the delay, then start fading
			fadeTimer -= dt;
			if (fadeTimer <= 0) {
				fadeState = 1;
				// The first fade step lands in the same call the delay runs out. If it already
				// reaches 0, finished is set but fadeState stays 1, and the next call moves it to
				// 2.
				float next = dt * fadeSpeed + tint;
				fadeTimer = 0;
				if (next <= 0) {
					finished = true;
					tint = 0;
					break;
				}
				tint = next;
			}
			break;
		case 1: // fading
			{
				// With tint 1, fadeSpeed -0.05 and dt 1, tint hits 0 on the 20th step.
				float next = dt * fadeSpeed + tint;
				if (next <= 0) {
					finished = true;
					fadeState = 2;
					tint = 0;
					break;
				}
				tint = next;
				break;
			}
		}
	}
}
