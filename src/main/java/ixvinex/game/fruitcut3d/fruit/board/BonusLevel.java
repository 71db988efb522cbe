package ixvinex.game.fruitcut3d.fruit.board;

import ixvinex.game.fruitcut3d.fruit.FruitGame;
import ixvinex.game.fruitcut3d.fruit.FruitSpriteConfig;
import ixvinex.game.fruitcut3d.fruit.element.Canvas;
import ixvinex.game.fruitcut3d.fruit.sprite.FadeSprite;
import ixvinex.game.render.GLRenderer;
import ixvinex.game.render2.SceneNode;
import ixvinex.game.render2.TextureRegion;

/**
 * Level variant that shows a fading hint whenever a column is cleared before it fills.
 */
public class BonusLevel extends Level {

	private FadeSprite hintSprite;

    public BonusLevel(FruitGame game) {
        super(game);

        TextureRegion coverElement = this.game.atlas.getRegion(157);

        // The hint's corner is placed from the cover's position, then shifted by its own size.
        float posX = FruitSpriteConfig.screenHeight / 2 - 10.0f - 5.0f - (coverElement.width - 20.0f) / 10.0f + 10.0f;
        float posY = FruitSpriteConfig.sliceWidth / 2 - coverElement.height - 5.0f + 3.0f;
        TextureRegion textElement = this.game.atlas.getRegion(154);
        posX -= textElement.width;
        posY -= textElement.height;
        hintSprite = new FadeSprite(textElement);
        // Starts hidden; only swapColumns queues it.
        hintSprite.hide();
        hintSprite.setPosition(posX, posY);

    }

    private void swapColumns() {
		effects.add(this.hintSprite);
    }

	@Override
	public void update() {
		super.update();
		this.swapColumns();
	}

	@Override
	public void render(GLRenderer renderer) {
		super.render(renderer);
		if (hintSprite != null && !hintSprite.finished) 
			hintSprite.draw(renderer);
	}

    @Override
    public void onMove(SceneNode renderer, Canvas effect) {
        physics.render(renderer, effect);
        spawner.render(renderer, effect);

        renderer.setRadius(-2.2f);
        // A false return from draw queues the hint.
        if (!leftColumn.draw(renderer.renderer)) {
			this.swapColumns();
        }
        
        if (hasColumn())
        	nextSpawnTime = timer.getTime() + 400;
    }

    @Override
    public void attach(FruitGame game) {
    	super.attach(game);

		// Advances the hint after the base state step.
		hintSprite.setFrame(game);
    }

	@Override
	protected void checkSpawn() {
		if (this.needsRedraw) {
			if (hasColumn()) {
				spawner2.requestColumn(this);
			} else {
				// Before resetting, a partly filled column queues the hint.
				if (!leftColumn.isFull())
					this.swapColumns();
				this.leftColumn.reset();
			}
			this.needsRedraw = false;
		} else if (timer.getTime() > nextSpawnTime && hasColumn()) {
			spawner2.requestColumn(this);
			nextSpawnTime = Long.MAX_VALUE;
		}
	}


}
