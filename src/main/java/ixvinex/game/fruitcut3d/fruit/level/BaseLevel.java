package ixvinex.game.fruitcut3d.fruit.level;

import ixvinex.game.GameObject;
import ixvinex.game.fruitcut3d.fruit.FruitGame;
import ixvinex.game.fruitcut3d.fruit.element.BackgroundLayer;
import ixvinex.game.fruitcut3d.fruit.element.Canvas;
import ixvinex.game.fruitcut3d.fruit.element.FruitSpawner;
import ixvinex.game.fruitcut3d.fruit.element.GameLayer;
import ixvinex.game.fruitcut3d.fruit.element.SliceManager;
import ixvinex.game.fruitcut3d.fruit.element.SpriteManager;
import ixvinex.game.fruitcut3d.fruit.element.Swinger;
import ixvinex.game.render.GLRenderer;
import ixvinex.game.render2.SceneNode;
import ixvinex.game.sprites.SlicedFruitSprite;

/**
 * Base of the levels that show a few fruit items, grow them to full size, then wait for one to be
 * sliced. The phase runs PHASE_INITIAL, PHASE_ACTIVE, PHASE_TARGET_HIT, then -1 once the result
 * has been shown.
 */
public abstract class BaseLevel extends GameObject implements SpriteManager.Listener, SliceManager.SliceListener {

    /** Phase while the items grow to full size */
    public static final int PHASE_INITIAL = 0;

    /** Phase while waiting for an item to be sliced */
    public static final int PHASE_ACTIVE = 1;

    /** Phase after an item was sliced */
    public static final int PHASE_TARGET_HIT = 2;

    /** The background layer of the game */
    protected BackgroundLayer background = null;

    /** Id of the item that was sliced */
    protected int activeIndex = -1;

    /** Item index used when a touch hits no item */
    protected int defaultIndex = -1;

    /** The items of the level */
    protected SlicedFruitSprite[] items = null;

    /** The game layer */
    protected GameLayer effects = null;

    /** The game sprite manager */
    protected SpriteManager sprites = null;

    /** Touch points coordinates */
    protected float touchX = 0.0F;
    protected float touchY = 0.0F;

    /** Maximum scale applied to the items */
    public float maxScale = 1.0F;

    /** The current game update phase */
    protected int phase = PHASE_INITIAL;

    /** Minimum scale of the items */
    public float minScale = 0.3F;

    /** Scale change per elapsed time unit */
    public float growthRate = 0.07F;

    /** The juice splashes */
    protected FruitSpawner splashes = null;

    /** The swinger */
    protected Swinger swinger = null;

    /** The slice manager */
    protected SliceManager fruits = null;

    /** Whether a touch event is pending to be processed */
    protected boolean touchPending = false;

    /**
     * BaseLevel constructor
     * 
     * @param game reference to the game
     * @param id identification for the object
     */
    public BaseLevel(FruitGame game, int id) {
        super(game, id);

        background = game.background;
        splashes = game.splashes;
        sprites = game.sprites;
        effects = game.effects;
        fruits = game.slicer;
        swinger = game.swinger;
        phase = PHASE_INITIAL;
        // These override the field initializers. Growing from 0.2 to 1.0 at 0.13 per unit takes
        // about 6.2 units of elapsed time.
        minScale = 0.2F;
        maxScale = 1.0F;
        growthRate = 0.13F;
    }

    /**
     * Creates an item sprite at the minimum scale
     * 
     * @param id sprite id
     * @return the new sprite
     */
    protected SlicedFruitSprite createSprite(int id, int version, int frame) {
        SlicedFruitSprite sprite = new SlicedFruitSprite(id, scene.textures, version, frame);

        // Items start at the minimum so the growth step in updateFrame can raise them to maxScale.
        sprite.scale = minScale;

        return sprite;
    }

    /**
     * Initializes the level
     */
    @Override
    public void update() {
        swinger.resume();

        // The fruits stay stopped during the initial phase; checkStateAdvance restarts them once
        // every visible item is full size.
        fruits.stopped = true;
        fruits.spawnBlocked = false;

        sprites.setListener(this);
        fruits.setListener(this);

        splashes.reset();
        effects.clear();
        // This clears every item's node, so subclasses must call launchItem for each item after
        // super.update() and before updateFrame or render reads item.effect.
        resetItems();
    }

    /**
     * Touch event
     * 
     * @param x horizontal coordinate
     * @param y vertical coordinate
     * @param touch touch action, 0 marks a press
     */
    @Override
    public void onTouch(float x, float y, int touch) {
        touchX = x;
        touchY = y;

        // Other actions only move the stored coordinates. A press queues one selection, which the
        // next updateFrame handles.
        if (touch == 0) {
            // Whether the user has touched the screen to trigger the swinger
            touchPending = true;
        }
    }

    /**
     * Not used by the levels
     */
    @Override
    public void emitSegment(int id, float x, float y) {}

    /**
     * Renders the object
     * 
     * @param system the graphics system
     */
    @Override
    public void render(GLRenderer system) {
        int i = 0;

        for (int l = items.length; i < l; i++) {
            // State 2 marks an item that has shrunk to minScale. Such items are skipped in both
            // drawing passes.
            if (items[i].state != 2)
                items[i].draw(system);
        }

        // Each later call is drawn over the earlier ones, so this order sets the layering.
        splashes.draw(system);
        sprites.draw(system);
        drawItems(system);
        effects.draw(system);
        fruits.drawPreview(system);
        swinger.draw(system);
    }

    /**
     * Shows the result once no sliced node is visible any more
     * 
     * @param node the removed node
     */
    @Override
    public void onRemoved(SceneNode node) {
        if (phase == PHASE_TARGET_HIT) {
            int count = 0;

            for (int i = 0, l = items.length; i < l; i++) {
                if (items[i].visible && items[i].effect.visible)
                    count++;
            }

            // Setting phase to -1 makes the result show only once, however many nodes are removed
            // afterwards.
            if (count == 0) {
                scene.postMessageWithId(activeIndex);
                phase = -1;
            }
        }
    }

    /**
     * Called when a fruit is sliced to spawn sliced fruit animation
     * 
     * @param node the sliced fruit node
     * @param canvas the canvas of the sliced fruit
     */
    @Override
    public void onFruitSliced(SceneNode node, Canvas canvas) {
        // Slices outside the active phase are ignored, so only the first slice that hits an item
        // ends the level.
        if (phase == PHASE_ACTIVE) {
            node.pauseTimer = 1.5F;
            splashes.spawn(node, canvas);
            effects.onMove(node, canvas);

            // Check for target hit
            int id = node.slot;
            // A slice whose slot matches no item still spawns its effect, but the level stays
            // active.
            int index = -1;

            for (int i = 0, l = items.length; i < l; i++) {
                if (items[i].fruitIndex == id) {
                    index = i;
                    break;
                }
            }

            if (index != -1) {
                swinger.pause();
                // Holds the node's slot, which onRemoved passes on as the result id.
                activeIndex = id;
                fruits.stopped = true;
                // Launch before changing phase; onRemoved only counts the remaining nodes once the
                // phase is PHASE_TARGET_HIT.
                launchAll();
                phase = PHASE_TARGET_HIT;
            }
        }
    }

    /**
     * Creates the node of an item
     * 
     * @param item the item
     * @param index sprite index
     * @param rate scale given to the node
     */
    protected void launchItem(SlicedFruitSprite item, int index, float rate) {
        SceneNode obj = sprites.obtainSprite(index, rate);
        obj.setVelX(0.0F);
        obj.setVelY(0.0F);
        obj.setGravity(0.0F);
        // The slot lets onFruitSliced map a sliced node back to its item.
        obj.slot = item.fruitIndex;

        item.effect = obj;
        obj.setPosX(item.posX);
        obj.setPosY(item.posY);
        obj.scale = rate;
    }

    /**
     * Updates the object
     * 
     * @param system the game
     */
    @Override
    public void updateFrame(FruitGame system) {
        handleTouchSelection();
        float elapsed = system.getTimeScale();

        for (int i = 0, l = items.length; i < l; i++) {
            if (items[i].visible) {
                float scale;

                // Item states here are 0 growing, 3 full size, 1 shrinking and 2 shrunk. For
                // example, a scale of 0.95 plus 0.13 times 0.5 gives 1.015, so the item is clamped
                // to 1.0 and moves to state 3.
                switch (items[i].state) {
                    case 0:
                        scale = items[i].scale + growthRate * elapsed;

                        if (scale >= maxScale) {
                            items[i].state = 3;
                            items[i].scale = maxScale;
                        } else {
                            items[i].scale = scale;
                        }

                        // The node scale is copied from the item only while growing. From the
                        // first frame on, this replaces the rate given in launchItem.
                        items[i].effect.scale = items[i].scale;
                        break;

                    case 1:
                        scale = items[i].scale - growthRate * elapsed;

                        if (scale > minScale) {
                            items[i].scale = scale;
                        } else {
                            items[i].state = 2;
                            items[i].scale = minScale;
                        }
                        break;
                }

                items[i].rotation += items[i].rotationSpeed * elapsed;

                // One correction per frame keeps rotation within ±360 as long as a frame adds less
                // than 360. For example, 359 plus 2 times 1.5 gives 362, which is stored as 2.
                if (items[i].rotation > 360.0F)
                    items[i].rotation -= 360.0F;

                if (items[i].rotation < -360.0F)
                    items[i].rotation += 360.0F;
            }
        }

        splashes.update(system);
        sprites.update(system);
        effects.update(system);
        fruits.update(system);

        // Checked after the updates so the phase switches in the same frame the last item reaches
        // full size, and swinger.update then sees the swing that was started.
        checkStateAdvance();
        swinger.update(system);
    }

    /**
     * Resets the swinger, the items and the slice manager flags
     */
    @Override
    public void onStop() {
        swinger.onFinish();
        clearItems();
        sprites.removeInactive();
        fruits.stopped = false;
        fruits.spawnBlocked = false;
    }

    /**
     * Draws the second pass of the items
     * 
     * @param system the graphics system
     */
    public void drawItems(GLRenderer system) {
        for (int i = 0, l = items.length; i < l; i++) {
            if (items[i].state != 2)
                items[i].drawSecond(system);
        }
    }

    /**
     * Check if the event is ignored
     * 
     * @param obj node to be validated
     * @return should ignore or not
     */
    @Override
    public boolean shouldIgnore(SceneNode obj) {
        boolean val = false;

        for (int i = 0, l = items.length; i < l; i++) {
            if (items[i].done && items[i].effect == obj) {
                val = true;
                break;
            }
        }

        return val;
    }

    /**
     * Registers the level as listener again
     */
    @Override
    public void resume() {
        // The sprite and slice managers come from the game and are shared by all levels, so the
        // listener must be set again on resume.
        super.resume();
        sprites.setListener(this);
        fruits.setListener(this);
    }

    /**
     * Remove item nodes from the scene
     */
    protected void resetItems() {
        // items stays null until a subclass constructor assigns it.
        if (items != null) {
            int i = 0;

            for (int j = items.length; i < j; i++) {
                SceneNode obj = items[i].effect;

                if (obj != null)
                    obj.visible = false;

                items[i].effect = null;
            }
        }
    }

    /**
     * Hides and detaches the item nodes
     */
    protected void clearItems() {
        if (items != null) {
            for (int i = 0, l = items.length; i < l; i++) {
                SceneNode obj = items[i].effect;

                if (obj != null)
                    obj.visible = false;

                items[i].effect = null;
            }
        }
    }

    /**
     * Sets the size and state of all fruits to default
     */
    public void resetAll() {
        for (int i = 0, j = items.length; i < j; i++) {
            items[i].scale = minScale;
            items[i].state = 0;
        }
    }

    /**
     * Launches the nodes of all visible items
     */
    public void launchAll() {
        for (int i = 0, j = items.length; i < j; i++) {
            if (items[i].visible) {
                items[i].effect.launch(items[i].startX, items[i].startY, items[i].startAngle);
                items[i].finish();
            }
        }
    }

    /**
     * The implementation of the touch event
     */
    public void handleTouchSelection() {
        if (touchPending && phase == PHASE_ACTIVE) {
            // A press that hits no unfinished item still swings at the defaultIndex item, so
            // subclasses must set it to a valid index.
            int i = defaultIndex;

            for (int j = 0, k = items.length; j < k; j++) {
                SlicedFruitSprite item = items[j];
                // The hit area is a 140 by 140 square around the item position, and the first
                // match in array order wins.
                if (!item.done && Math.abs(touchX - item.posX) < 70.0F && Math.abs(touchY - item.posY) < 70.0F) {
                    i = j;
                    break;
                }
            }

            // A press during the initial phase stays pending and is handled once the level becomes
            // active.
            touchPending = false;
            swinger.setPivot(items[i].posX, items[i].posY);
            swinger.startSwing();
        }
    }

    /**
     * Switches to the active phase once every visible item has reached full size
     */
    protected void checkStateAdvance() {
        switch (phase) {
            case PHASE_INITIAL:
                int i = 0;

                for (int j = items.length; i < j; i++) {
                    SlicedFruitSprite item = items[i];
                    // Hidden items do not hold back the switch to the active phase.
                    if (item.visible && item.state != 3)
                        return;
                }

                // Phase is set before onPhaseEnd, so the hook runs with the level already active.
                phase = PHASE_ACTIVE;
                onPhaseEnd();
                swinger.startSwing();
                fruits.stopped = false;
                break;
        }
    }

    /**
     * This method is invoked when the phase becomes PHASE_ACTIVE
     */
    protected void onPhaseEnd() {}
}
