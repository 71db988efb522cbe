/*
 * Draws the wrapped BufferSprite shifted by offsetX, inside a push/pop of the GL matrix so the
 * shift doesn't affect later drawing; the overridden c clears alive.
 */
package ixvinex.game.fruitcut3d.sprite;

import javax.microedition.khronos.opengles.GL10;

import org.a.a.a.a.c_2;

import ixvinex.game.render.GLRenderer;
import ixvinex.game.sprites.BufferSprite;

public class FruitSprite extends c_2 {
	public float offsetX;
	public BufferSprite sprite;

	public int index;
	public boolean alive;
	
	@Override
	public void c() {
		this.alive = false;
	}
	
	public void draw(GLRenderer render) {
		GL10 gl = render.gl;
		
		gl.glPushMatrix();
		{
			gl.glTranslatef(this.offsetX, 0.0f, 0.0f);
			this.sprite.draw(render);
		}
		gl.glPopMatrix();
	}
}
