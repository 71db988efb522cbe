package ixvinex.game.fruitcut3d.fruit.element;

import javax.microedition.khronos.opengles.GL10;
import ixvinex.game.fruitcut3d.fruit.FruitGame;
import ixvinex.game.fruitcut3d.fruit.FruitSpriteConfig;
import ixvinex.game.fruitcut3d.a.CounterDisplay;
import ixvinex.game.render.GLRenderer;
import ixvinex.game.render.GameObject;
import ixvinex.game.sprites.BufferSprite;

/**
 * HUD overlay with two counters and a sprite that is shown while the game is not over.
 */
public class ScoreBoard extends GameObject
{
	private BufferSprite bestLabel = null;
	private CounterDisplay bestCounter = null;
	private float originX = (-FruitSpriteConfig.designWidth / 2) - 2;
	private float scoreY = -15;
	private float bestY = -40;
	private BufferSprite pauseButton = null;
	private boolean hidden;
	private CounterDisplay scoreCounter = null;
	private float originY = (FruitSpriteConfig.designHeight / 2) - 6;

	/**
	 * Counters and sprites are positioned relative to originX/originY, which draw() applies.
	 */
	public ScoreBoard(FruitGame scene)
	{
		super(scene);
		this.scoreCounter = new CounterDisplay(this.scene.textures.getSprite(138), -1.5f, 10);
		this.scoreCounter.setPosition(3.0f, this.scoreY);
		this.scoreCounter.setAnchor(0, -0.5f);

		this.bestLabel = new BufferSprite(this.scene.textures, 162);
		this.bestLabel.setPosition(3.0f, this.bestY);
		this.bestLabel.setAnchor(0, -0.5f);

		// the second counter starts where the value sprite ends
		this.bestCounter = new CounterDisplay(this.scene.textures.getSprite(139), -1.0f, 10);
		this.bestCounter.setPosition(bestLabel.getWidth(), this.bestY);
		this.bestCounter.setAnchor(0, -0.5f);

		this.pauseButton = new BufferSprite(this.scene.textures.getSprite(141));
		this.pauseButton.setAnchor(0.0f, 0.0f);
		// pauseButton is drawn outside the pushed matrix, so this position is absolute and not
		// shifted by originX/originY.
		this.pauseButton.setPosition(-FruitSpriteConfig.designWidth / 2.0f, -FruitSpriteConfig.designHeight / 2.0f);
	}

	public void onEnter()
	{
	}

	public void setValue(int score)
	{
		this.scoreCounter.setValue(score);
	}

	/**
	 * Counters are drawn inside the translated matrix. pauseButton is drawn after the pop.
	 */
	public void draw(GLRenderer renderer)
	{
		GL10 gl = renderer.gl;
		gl.glPushMatrix();
		gl.glTranslatef(this.originX, this.originY, 0.0f);
		this.bestLabel.draw(renderer);
		this.bestCounter.draw(renderer);
		this.scoreCounter.draw(renderer);
		gl.glPopMatrix();
		if (!this.hidden)
		{
			this.pauseButton.draw(renderer);
		}
	}

	public void update(FruitGame scene)
	{
	}

	/**
	 * This draws only pauseButton. Calling both draw() and drawOverlay() draws it twice.
	 */
	public void drawOverlay(GLRenderer renderer)
	{
		if (!this.hidden)
		{
			this.pauseButton.draw(renderer);
		}
	}

	public void updateValue(int best)
	{
		this.bestCounter.setValue(best);
	}

	/**
	 * hidden follows isGameOver() on every step. Before the first step it is false, so pauseButton
	 * shows.
	 */
	public void onFrame(FruitGame scene)
	{
		this.hidden = scene.isGameOver();
	}
}
