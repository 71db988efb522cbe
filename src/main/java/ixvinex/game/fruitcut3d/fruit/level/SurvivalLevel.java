package ixvinex.game.fruitcut3d.fruit.level;

import ixvinex.game.fruitcut3d.fruit.FruitGame;
import ixvinex.game.fruitcut3d.fruit.FruitSpriteConfig;
import ixvinex.game.render.GLRenderer;
import ixvinex.game.sprites.BufferSprite;
import ixvinex.game.sprites.QuadSprite;
import ixvinex.game.sprites.SlicedFruitSprite;

/**
 * Level with four items. The left item is both the default touch target and the first swing pivot.
 */
public class SurvivalLevel extends BaseLevel {

    /** Horizontal offset for the items */
    private float offsetX = -89.0F;

    /** Vertical offset for the items */
    private float offsetY = 0.0F;

    /** The first item */
    private SlicedFruitSprite leftItem = null;

    /** Sprite anchored to the screen corner */
    private BufferSprite hintSprite = null;

    /** Sprite drawn over the background */
    private QuadSprite bonusSprite = null;

    /** The third item */
    private SlicedFruitSprite rightItem = null;

    /** The fourth item */
    private SlicedFruitSprite extraItem = null;

    /** The second item */
    private SlicedFruitSprite centerItem = null;

    /**
     * SurvivalLevel constructor
     * 
     * @param system reference to the game
     * @param id identification for the object
     */
    public SurvivalLevel(FruitGame system, int id) {
        super(system, id);

        // Prepare corner sprite
        hintSprite = new BufferSprite(system.textures, 151);
        hintSprite.setAnchor(0.0F, 0.0F);
        hintSprite.setPosition (-FruitSpriteConfig.designWidth / 2 + -5.0F, -FruitSpriteConfig.designHeight / 2);

        // Prepare the sprite drawn over the background
        bonusSprite = new BufferSprite(scene.textures, 132);
        bonusSprite.setPosition(-60.0F, 40.0F);
        bonusSprite.scale = 0.85F;

        // First fruit icon
        leftItem = createSprite(81, 168, 119);
        leftItem.scaleFactor = 0.85F;
        // With offsetX -89 and offsetY 0: left at (-14, -69), center
        // at (-177, -69), right at (212, 45), extra at (161, -75).
        leftItem.setPosition(offsetX + 75.0F, offsetY - 69.0F);
        leftItem.moveTo(0.0F, -32.0F, 20.0F);
        leftItem.setStart(-3.0F, 20.0F, -2.2F);
        leftItem.rotationSpeed = 2.0F;

        centerItem = createSprite(82, 167, 158);
        centerItem.scaleFactor = 0.92F;
        centerItem.setPosition(offsetX - 88.0F, offsetY - 69.0F);
        centerItem.moveTo(0.0F, -38.0F, 0.0F);
        centerItem.setStart(4.0F, 25.0F, -2.0F);
        centerItem.rotationSpeed = -2.0F;

        rightItem = createSprite(83, 170, 142);
        rightItem.scaleFactor = 0.90F;
        rightItem.setPosition(offsetX + 301.0F, offsetY + 45.0F);
        rightItem.moveTo(0.0F, -30.0F, 10.0F);
        rightItem.setStart(3.5F, 18.0F, -2.2F);
        rightItem.rotationSpeed = 2.0F;
        // done starts false so this item can be picked by a touch and its node is not ignored by
        // shouldIgnore.
        rightItem.done = false;

        extraItem = createSprite(79, 169, 140);
        extraItem.scaleFactor = 0.96F;
        extraItem.setPosition(offsetX + 250.0F, offsetY - 75.0F);
        extraItem.moveTo(0.0F, -30.0F, 10.0F);
        extraItem.setStart(3.5F, 18.0F, -2.2F);
        extraItem.rotationSpeed = 2.0F;
        extraItem.done = false;

        // Index 0 is leftItem, matching the pivot set in update.
        defaultIndex = 0;

        items = new SlicedFruitSprite[] { leftItem, centerItem, rightItem, extraItem };
    }

    /**
     * Initializes the level
     */
    @Override
    public void update() {
        super.update();
        swinger.setPivot(leftItem.posX, leftItem.posY);

        launchItem(leftItem, 3, 1.55F);
        launchItem(centerItem, 0, 2.49F);
        launchItem(rightItem, 1, 1.39F);
        // Must follow super.update(), which clears every item's node. The fourth item uses manager
        // sprite 4.
        launchItem(extraItem, 4, 1.7F);
        resetAll();
        phase = BaseLevel.PHASE_INITIAL;
    }

    /**
     * Renders the object
     * 
     * @param system the graphics system
     */
    @Override
    public void render(GLRenderer system) {
        background.draw(system);
        // Drawn between the background and the items, so the items appear over it.
        bonusSprite.draw(system);
        super.render(system);
    }
}
