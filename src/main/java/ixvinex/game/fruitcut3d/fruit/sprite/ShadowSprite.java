package ixvinex.game.fruitcut3d.fruit.sprite;

import javax.microedition.khronos.opengles.GL10;

import ixvinex.game.fruitcut3d.b.ModelDefinition;
import ixvinex.game.render.GLRenderer;
import ixvinex.game.render2.MatrixStack;
import ixvinex.game.render2.SceneNode;
import ixvinex.game.sprite.SpriteGroup;

/**
 * Scene node of a bomb: draws the model sprite lying flat, then the animated sparks above it. It
 * always reports itself finished.
 */
public class ShadowSprite extends SceneNode {
	private SpriteGroup frames;
	
	public ShadowSprite(SpriteGroup frames) {
		this.frames = frames;
	}
	
	@Override
	public boolean isFinished() {
		return true;
	}
	
	@Override
	public void render(GLRenderer renderer, MatrixStack stack) {
		GL10 gl = renderer.gl;
		if (!renderable) return;
		final float scale = this.scale * model.sizeFactor;
		final ModelDefinition model = this.model;
		gl.glPushMatrix();
		gl.glTranslatef(this.getPosX(), this.getPosY(), this.getPosZ());
		gl.glScalef(scale, scale, scale);
		gl.glRotatef(getAngle(), (float)rotationAxis.x, (float)rotationAxis.y, (float)rotationAxis.z);
		
		gl.glPushMatrix();
		// Lays the body sprite onto the ground plane. The push/pop keeps this rotation off the
		// animated frames.
		gl.glRotatef(90, -1, 0, 0);
		drawSprite(model.spriteId, model.body, renderer);
		gl.glPopMatrix();

		// the animated frames are drawn on top without depth testing
		gl.glDisable(GL10.GL_DEPTH_TEST);
		gl.glPushMatrix();
		gl.glTranslatef(0, model.height, 0);
		// The start frame advances one step per two units of accumulated startDelay, wrapped by
		// the frame count. A group with zero frames throws here on the integer modulo.
		frames.setFrameIndex(Math.round(startDelay * 0.5f) % frames.getFrameCount());
		frames.draw(renderer);
		gl.glPopMatrix();

		// Depth testing is turned back on before the outer pop, so nodes drawn later still use it.
		gl.glEnable(GL10.GL_DEPTH_TEST);
		gl.glPopMatrix();
	}
	@Override
	public void update(float dt) {
		super.update(dt);
		this.startDelay += dt;
	}
}
