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
	private BufferSprite valueSprite = null;
	private CounterDisplay subtitleSprite = null;
	private float originX = (-FruitSpriteConfig.designWidth / 2) - 2;
	private float titleY = -15;
	private float valueY = -40;
	private BufferSprite closeSprite = null;
	private boolean hidden;
	private CounterDisplay titleSprite = null;
	private float originY = (FruitSpriteConfig.designHeight / 2) - 6;

	/**
	 * Counters and sprites are positioned relative to originX/originY, which draw() applies.
	 */
	public ScoreBoard(FruitGame scene)
	{
		super(scene);
		this.titleSprite = new CounterDisplay(this.scene.textures.getSprite(138), -1.5f, 10);
		this.titleSprite.setPosition(3.0f, this.titleY);
		this.titleSprite.setAnchor(0, -0.5f);

		this.valueSprite = new BufferSprite(this.scene.textures, 162);
		this.valueSprite.setPosition(3.0f, this.valueY);
		this.valueSprite.setAnchor(0, -0.5f);

		// the second counter starts where the value sprite ends
		this.subtitleSprite = new CounterDisplay(this.scene.textures.getSprite(139), -1.0f, 10);
		this.subtitleSprite.setPosition(valueSprite.getWidth(), this.valueY);
		this.subtitleSprite.setAnchor(0, -0.5f);

		this.closeSprite = new BufferSprite(this.scene.textures.getSprite(141));
		this.closeSprite.setAnchor(0.0f, 0.0f);
		// closeSprite is drawn outside the pushed matrix, so this position is absolute and not
		// shifted by originX/originY.
		this.closeSprite.setPosition(-FruitSpriteConfig.designWidth / 2.0f, -FruitSpriteConfig.designHeight / 2.0f);
	}

	public void onEnter()
	{
	}

	public void setValue(int i1)
	{
		this.titleSprite.setValue(i1);
	}

	/**
	 * Counters are drawn inside the translated matrix. closeSprite is drawn after the pop.
	 */
	public void draw(GLRenderer renderer)
	{
		GL10 gl = renderer.gl;
		gl.glPushMatrix();
		gl.glTranslatef(this.originX, this.originY, 0.0f);
		this.valueSprite.draw(renderer);
		this.subtitleSprite.draw(renderer);
		this.titleSprite.draw(renderer);
		gl.glPopMatrix();
		if (!this.hidden)
		{
			this.closeSprite.draw(renderer);
		}
	}

	public void update(FruitGame scene)
	{
	}

	/**
	 * This draws only closeSprite. Calling both draw() and drawOverlay() draws it twice.
	 */
	public void drawOverlay(GLRenderer renderer)
	{
		if (!this.hidden)
		{
			this.closeSprite.draw(renderer);
		}
	}

	public void updateValue(int i)
	{
		this.subtitleSprite.setValue(i);
	}

	/**
	 * hidden follows isGameOver() on every step. Before the first step it is false, so closeSprite
	 * shows.
	 */
	public void onFrame(FruitGame scene)
	{
		this.hidden = scene.isGameOver();
	}
}
