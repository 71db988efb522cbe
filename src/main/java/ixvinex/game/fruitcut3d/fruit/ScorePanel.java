/*
 * Draws a score panel in GL: a frame, one of two sprites chosen by game state, a counter and an
 * optional icon, all moved and scaled together by the panel's own position and scale. setScore
 * moves the counter left as the number gains digits and places the icon from the counter's width.
 */
package ixvinex.game.fruitcut3d.fruit;

import javax.microedition.khronos.opengles.GL10;

import ixvinex.game.fruitcut3d.a.CounterDisplay;
import ixvinex.game.render.GLRenderer;
import ixvinex.game.sprites.BufferSprite;
import ixvinex.game.sprites.Sprite;

public class ScorePanel extends Sprite {

	protected BufferSprite frame = null;
	private BufferSprite scoreIcon = null; // score icon
	private float iconX = 112;
	private float iconY = 52;
	protected CounterDisplay scoreText = null;
	private float panelX = 145;
	private float panelY = 54;

	private BufferSprite idleSprite;
	private BufferSprite activeSprite;

	public ScorePanel(FruitSprites sprGame) {

		// panel
		frame = new BufferSprite(sprGame, 124);
		frame.setPosition(0, 0);
		frame.setAnchor(0, 0);

		// score number
		scoreText = new CounterDisplay(sprGame.getSprite(137), -1.5f, 12);
		scoreText.setPosition(panelX - 28, panelY + 5);
		scoreText.setAnchor(0f, -0.5f);
		scoreText.scale = 0.85f;

		// idle
		idleSprite = new BufferSprite(sprGame, 147);
		idleSprite.setPosition(panelX + 27, panelY + 38);
		idleSprite.setAnchor(-1, -0.5f);

		// active
		activeSprite = new BufferSprite(sprGame, 150);
		activeSprite.setPosition(panelX + 27, panelY + 38);
		activeSprite.setAnchor(-1, -0.5f);

		// score icon
		scoreIcon = new BufferSprite(sprGame, 135);
		scoreIcon.setPosition(iconX, iconY);
		scoreIcon.setAnchor(0f, -0.5f);
	}

	/**
	 * For example, 150 takes the 100 to 999 branch: the counter goes to x 99 and the icon to 96
	 * plus the counter's width. The values 0 to 9, 10000 and above, and negatives all take the
	 * last branch.
	 */
	public void setScore(int score) {
		scoreText.setValue(score);
		if(score > 9 && score <= 99){
			scoreText.setPosition(panelX - 36, panelY + 5);
			scoreIcon.setPosition(iconX  + scoreText.getWidth(), iconY);
		}else if(score > 99 && score <= 999){
			scoreText.setPosition(panelX - 46, panelY + 5);
			scoreIcon.setPosition(iconX - 16 +scoreText.getWidth(), iconY);
		}else if(score > 999 && score <= 9999){
			scoreText.setPosition(panelX - 56, panelY + 5);
			scoreIcon.setPosition(iconX - 26 + scoreText.getWidth(), iconY);
		}else {
			scoreText.setPosition(panelX - 19, panelY + 5);
			scoreIcon.setPosition(iconX + 23 +scoreText.getWidth(), iconY);
		}

	}

	public void draw(GLRenderer g, boolean active,int gameState) {
		GL10 gl = g.gl;
		// The push and pop keep this translate and scale from affecting whatever is drawn after
		// the panel, and all part positions are relative to posX and posY.
		gl.glPushMatrix();
		gl.glTranslatef(posX, posY, 0f);
		if (scale != 1.0f)
			gl.glScalef(scale, scale, scale);

		// draw each part
		frame.draw(g);
		// Game state 79 shows the active sprite and any other state shows the idle one. Both sit
		// at the same spot.
		if (gameState == 79){
			activeSprite.draw(g);
		}else {
			idleSprite.draw(g);
		}

		scoreText.draw(g);
		// The score icon is drawn only when the caller passes active as true.
		if(active){
			scoreIcon.draw(g);
		}
		gl.glPopMatrix();
	}
}
