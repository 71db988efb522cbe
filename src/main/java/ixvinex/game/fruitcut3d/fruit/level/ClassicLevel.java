package ixvinex.game.fruitcut3d.fruit.level;

import ixvinex.game.fruitcut3d.fruit.FruitGame;
import ixvinex.game.fruitcut3d.fruit.FruitSpriteConfig;
import ixvinex.game.fruitcut3d.fruit.GameActivity;
import ixvinex.game.render.GLRenderer;
import ixvinex.game.sprites.BouncingFruitSprite;
import ixvinex.game.sprites.BufferSprite;
import ixvinex.game.sprites.SlicedFruitSprite;

/**
 * Level with three items. The right one is a bouncing sprite animated only during the active
 * phase, and the center one is the default touch target.
 */
public class ClassicLevel extends BaseLevel {

    /** Horizontal offset for the items */
    private float baseX = 0.0F;

    /** Vertical offset for the items */
    private float baseY = -90.0F;

    private SlicedFruitSprite leftItem = null;

    private BufferSprite hintSprite = null;

    /** The item that is animated while the level is active */
    private BouncingFruitSprite rightItem = null;

    /** The middle item */
    private SlicedFruitSprite centerItem = null;

    private GameActivity activity;

    private BufferSprite labelSprite;

    /**
     * ClassicLevel constructor
     * 
     * @param system reference to the game
     * @param model the activity
     * @param id identification for the object
     */
    public ClassicLevel(FruitGame system, GameActivity model, int id) {
        super(system, id);
        this.activity = model;

        // Hint sprite
        hintSprite = new BufferSprite(system.textures, 131);
        hintSprite.scale = 0.75F;
        hintSprite.setPosition(-40.0F, 40.0F);

        // First fruit icon
        leftItem = createSprite(17, 117, 128);
        leftItem.scaleFactor = 0.95F;
        // With baseX 0 and baseY -90, the items sit at (-150, -66), (13, -74) and (182, -36).
        leftItem.setPosition(baseX - 150.0F, baseY + 24.0F);
        leftItem.moveTo(0.0F, -32.0F, 0.0F);
        leftItem.setStart(-3.0F, 20.0F, -2.2F);
        leftItem.rotationSpeed = 2.0F;

        centerItem = createSprite(18, 116, 136);
        centerItem.setPosition(baseX + 13.0F, baseY + 16.0F);
        centerItem.moveTo(0.0F, -38.0F, 0.0F);
        centerItem.setStart(4.0F, 25.0F, -2.2F);
        centerItem.rotationSpeed = -2.0F;

        // Third fruit icon
        rightItem = createItem(19, 115, 133, 134);
        rightItem.scaleFactor = 1.2F;
        rightItem.setPosition(baseX + 150.0F + 32.0F, baseY + 54.0F);
        rightItem.moveTo(0.0F, -32.0F, 0.0F);
        rightItem.setStart(3.5F, 18.0F, -2.2F);
        rightItem.rotationSpeed = 2.0F;

        items = new SlicedFruitSprite[] {
            leftItem, centerItem, rightItem
        };
        // Index 1 is centerItem, the same item that update uses as the first swing pivot.
        defaultIndex = 1;
        phase = BaseLevel.PHASE_INITIAL;
        labelSprite = new BufferSprite(system.textures.getSprite(141));
        // Place the label in the corner with 8 units of padding
        labelSprite.setAnchor(0.0f, 0.0f);
        labelSprite.setPosition(
                FruitSpriteConfig.designWidth / 2 + 0.0F - labelSprite.getWidth() - 8.0F,  // X position
                FruitSpriteConfig.designHeight / 2 + 0.0F - labelSprite.getHeight() - 8.0F   // Y position
        );
    }

    /**
     * Creates the animated item at the minimum scale
     * 
     * @param id sprite id
     * @return the new sprite
     */
    private BouncingFruitSprite createItem(int id, int version, int frame, int frame2) {
        BouncingFruitSprite sprite = new BouncingFruitSprite(id, scene.textures, version, frame, frame2);
        sprite.scale = minScale;

        return sprite;
    }

    /**
     * Initializes the level
     */
    @Override
    public void update() {
        super.update();
        swinger.setPivot(centerItem.posX, centerItem.posY);
        // Must follow super.update(), whose resetItems clears every item's node. The second
        // argument picks the manager sprite and the third its scale.
        launchItem(leftItem, 3, 1.52F);
        launchItem(centerItem, 0, 2.65F);
        launchItem(rightItem, 1, 1.46F);
        // Puts the items back to minScale and state 0 after launching, so they grow again on every
        // start.
        resetAll();
        phase = BaseLevel.PHASE_INITIAL;
    }

    /**
     * Updates the object
     * 
     * @param system the game
     */
    @Override
    public void updateFrame(FruitGame system) {
        super.updateFrame(system);

        // The bouncing item animates only while the level waits for a slice; onPhaseEnd calls
        // startBounce on it when that phase begins, if the activity is running.
        if (phase == BaseLevel.PHASE_ACTIVE)
            rightItem.update(system);
    }

    /**
     * Renders the object
     * 
     * @param c the graphics system
     */
    @Override
    public void render(GLRenderer c) {
        // Background and hint are drawn first so the items and effects appear over them.
        background.draw(c);
        hintSprite.draw(c);
        super.render(c);
    }

    /**
     * This method is invoked when the phase becomes PHASE_ACTIVE
     */
    @Override
    protected void onPhaseEnd() {
        // Start the item's bounce (startBounce sets it active) only while the activity is running
        if (activity.isRunning())
            rightItem.startBounce();
    }
}
