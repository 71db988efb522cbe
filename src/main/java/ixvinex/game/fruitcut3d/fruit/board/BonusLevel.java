/*
 * Extends Level with a fading hint sprite. The constructor places the hint relative to the cover
 * sprite's size. ComboScene.startHint queues it on every update call, on a cut whose type the left
 * column does not accept, and when a pending redraw finds the column neither empty nor full.
 * render draws the hint until it is finished, and updateFrame advances its fade after Level's
 * state machine has run for the frame.
 */
package ixvinex.game.fruitcut3d.fruit.board;

import ixvinex.game.fruitcut3d.fruit.FruitGame;
import ixvinex.game.fruitcut3d.fruit.FruitSpriteConfig;
import ixvinex.game.fruitcut3d.fruit.element.Canvas;
import ixvinex.game.fruitcut3d.fruit.sprite.FadeSprite;
import ixvinex.game.render.GLRenderer;
import ixvinex.game.render2.SceneNode;
import ixvinex.game.render2.TextureRegion;

public class BonusLevel extends Level {

	private FadeSprite hintSprite;

    public BonusLevel(FruitGame game) {
        super(game);

        TextureRegion coverElement = this.scene.textures.getSprite(157);

        float posX = FruitSpriteConfig.designWidth / 2 - 10.0f - 5.0f - (coverElement.width - 20.0f) / 10.0f + 10.0f;
        float posY = FruitSpriteConfig.designHeight / 2 - coverElement.height - 5.0f + 3.0f;
        TextureRegion textElement = this.scene.textures.getSprite(154);
        posX -= textElement.width;
        posY -= textElement.height;
        hintSprite = new FadeSprite(textElement);
        // Starts hidden; only showHint queues it.
        hintSprite.hide();
        hintSprite.setPosition(posX, posY);

    }

    private void showHint() {
		ComboScene.startHint(this.hintSprite);
    }

	@Override
	public void update() {
		super.update();
		// Level.update restarts the round, so the hint is queued again at each restart and not
		// only after a miss.
		this.showHint();
	}

	@Override
	public void render(GLRenderer renderer) {
		super.render(renderer);
		if (hintSprite != null && !hintSprite.finished) 
			hintSprite.draw(renderer);
	}

    @Override
    public void onMove(SceneNode node, Canvas canvas) {
        splashes.spawn(node, canvas);
        effects.onMove(node, canvas);

        node.setGravity(-2.2f);
        // A false return from consumeType queues the hint.
        if (!leftColumn.consumeType(node.type)) {
			this.showHint();
        }
        
        if (isColumnEmpty())
        	nextSpawnTime = timer.getElapsedMillis() + 400;
    }

    @Override
    public void updateFrame(FruitGame game) {
    	super.updateFrame(game);

		// This runs in every state, after Level's state handling for this frame.
		hintSprite.updateFade(game);
    }

	@Override
	protected void checkSpawn() {
		if (this.needsRedraw) {
			if (isColumnEmpty()) {
				spawner.advance(this);
			} else {
				// Unlike Level, a column that is partly cut when a redraw is pending shows the
				// hint before it is reset.
				if (!leftColumn.isFull())
					this.showHint();
				this.leftColumn.reset();
			}
			this.needsRedraw = false;
		} else if (timer.getElapsedMillis() > nextSpawnTime && isColumnEmpty()) {
			spawner.advance(this);
			nextSpawnTime = Long.MAX_VALUE;
		}
	}


}
