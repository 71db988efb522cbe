package ixvinex.game.fruitcut3d.fruit.level;

import ixvinex.game.fruitcut3d.fruit.FruitGame;
import ixvinex.game.fruitcut3d.fruit.ScorePanel;
import ixvinex.game.fruitcut3d.fruit.element.Canvas;
import ixvinex.game.render.GLRenderer;
import ixvinex.game.render2.SceneNode;
import ixvinex.game.sprites.SlicedFruitSprite;

/**
 * Level with three items and a panel showing the score. A result for id 65 is recorded
 * together with the score and mode instead of only being shown.
 */
public class TimedLevel extends BaseLevel {

    /** The stored start time */
    private volatile long startTime;

    private boolean locked;

    /** Panel showing the score */
    private ScorePanel counter = null;

    private SlicedFruitSprite leftItem = null;

    private SlicedFruitSprite centerItem = null;

    private SlicedFruitSprite rightItem = null;

    /** The score shown on the panel */
    private int score = 0;

    /** The previous best score */
    private int combo = 0;

    /** Mode (layer id) the result is for */
    protected int mode = -1;

    /** Whether the score beat the stored best */
    protected boolean paused2 = false;

    /** Vertical offset for the side items */
    protected float sideY = -70.0F;

    /** Vertical offset for the middle item */
    protected float centerY = -100.0F;

    /**
     * TimedLevel constructor
     * 
     * @param system reference to the game
     * @param id identification for the object
     */
    public TimedLevel(FruitGame system, int id) {
        super(system, id);
        // The panel shows 0 until setScore is called.
        counter = new ScorePanel(scene.textures);
        counter.setScore(score);
        counter.setPosition(-110.0F, -25.0F);

        // First fruit icon
        leftItem = createSprite(65, 117, 128);
        leftItem.scaleFactor = 0.95F;
        // The side items take their height from sideY and the middle item from centerY: left at
        // (-168, -46), middle at (0, -64), right at (192, -26).
        leftItem.setPosition(-168.0F, sideY + 24.0F);
        leftItem.moveTo(0.0F, -30.0F, -20.0F);
        leftItem.setStart(-3.0F, 20.0F, -2.2F);
        leftItem.rotationSpeed = 2.0F;

        centerItem = createSprite(66, 116, 145);
        centerItem.setPosition(0.0F, centerY + 36.0F);
        centerItem.moveTo(0.0F, -36.0F, 0.0F);
        centerItem.setStart(4.0F, 25.0F, -2.2F);
        centerItem.rotationSpeed = -2.0F;

        // Third fruit icon
        rightItem = createSprite(67, 115, 133);
        rightItem.scaleFactor = 1.2F;
        rightItem.setPosition(192.0F, sideY + 44.0F);
        rightItem.moveTo(0.0F, -32.0F, 17.0F);
        rightItem.setStart(3.5F, 18.0F, -2.2F);
        rightItem.rotationSpeed = 2.0F;
        // Index 1 is centerItem, which is also the pivot set in update.
        defaultIndex = 1;

        items = new SlicedFruitSprite[] { leftItem, centerItem, rightItem };
    }

    /**
     * Initializes the level
     */
    @Override
    public void update() {
        super.update();
        swinger.setPivot(centerItem.posX, centerItem.posY);

        if (mode == 79 || locked) {
            launchItem(leftItem, 3, 1.6F);
            launchItem(centerItem, 0, 2.6F);
            launchItem(rightItem, 1, 1.5F);
        } else {
            launchItem(leftItem, 3, 1.6F);
            launchItem(centerItem, 0, 2.6F);
            launchItem(rightItem, 1, 1.5F);
        }

        resetAll();
        phase = BaseLevel.PHASE_INITIAL;
    }

    /**
     * Stores the start time
     * 
     * @param time the start time
     */
    public void setStartTime(long time) {
        // The field is volatile, so a time set from another thread is visible to getStartTime.
        startTime = time;
    }

    /**
     * Renders the object
     * 
     * @param sys the graphics system
     */
    @Override
    public void render(GLRenderer sys) {
        background.draw(sys);
        // Refreshed every frame so that a setScore call shows up on the next draw.
        counter.setScore(score);
        counter.draw(sys, paused2, mode);
        super.render(sys);
    }

    /**
     * Shows the result once no sliced node is visible any more
     * 
     * @param node the removed node
     */
    @Override
    public void onRemoved(SceneNode node) {
        if (phase == BaseLevel.PHASE_TARGET_HIT) {
            int count = 0;

            for (int i = 0, l = items.length; i < l; i++) {
                if (items[i].visible && items[i].effect.visible)
                    count++;
            }

            if (count == 0) {
                // 65 is the id that the left item's sprite is created with.
                if (activeIndex == 65) {
                    scene.postMessage(activeIndex, score, mode);
                } else {
                    scene.postMessageWithId(activeIndex);
                }

                // Phase -1 keeps later removals from reporting a result again.
                phase = -1;
            }
        }
    }

    /**
     * Called when the game hit a fruit
     * 
     * @param node the active node
     * @param canvas the layer associated with the node
     */
    @Override
    public void onFruitSliced(SceneNode node, Canvas canvas) {
        // The base class acts only during the active phase, but postMessageWithId(10) below runs for
        // every slice callback, whatever the phase or item.
        super.onFruitSliced(node, canvas);

        scene.postMessageWithId(10);
    }

    /**
     * Shows the new-best icon on the score panel
     * 
     * @param flag true if the score beat the stored best
     */
    public void setNewRecord(boolean flag) {
        paused2 = flag;
    }

    /**
     * Set the score shown on the panel
     * 
     * @param i score
     */
    public void setScore(int i) {
        score = i;
    }

    /**
     * Set the mode (layer id) the result is for
     * 
     * @param i the mode
     */
    public void setMode(int i) {
        mode = i;
    }

    /**
     * Set the previous best score
     * 
     * @param i best score
     */
    public void setBestScore(int i) {
        combo = i;
    }

    /**
     * Get the score shown on the panel
     * 
     * @return score
     */
    public int getScoreValue() {
        return score;
    }

    /**
     * Get the mode the result is for
     * 
     * @return mode
     */
    public int getMode() {
        return mode;
    }

    /**
     * Get the stored start time
     * 
     * @return startTime
     */
    public long getStartTime() {
        return startTime;
    }

    /**
     * Realiza un desbloqueo sincronizado del nivel
     */
    public synchronized void unlock() {
        locked = false;
    }
}
