/*
 * Runs a level that shows three fading hint sprites over play. The first hint is shown when a
 * round starts. The second is shown once six slots are filled. The third follows misses. Each hint
 * slot is rate-limited by canTrigger to once per 5000 ms of the level timer, and static flags let
 * the first and second hints appear only while those flags are still false. update re-arms the
 * per-round counters and timestamps, updateFrame drives play state 0 to wind-down state 4 and
 * advances all fades, and onFruitSliced separates hits from misses. render draws at most the
 * single currentHint on top of the level.
 */
package ixvinex.game.fruitcut3d.fruit.board;

import ixvinex.game.fruitcut3d.fruit.FruitGame;
import ixvinex.game.fruitcut3d.fruit.FruitSpriteConfig;
import ixvinex.game.fruitcut3d.fruit.element.Canvas;
import ixvinex.game.fruitcut3d.fruit.sprite.FadeSprite;
import ixvinex.game.render.GLRenderer;
import ixvinex.game.render2.SceneNode;
import ixvinex.game.render2.TextureRegion;

public class ComboScene extends FruitLevel {
    /**
     * Static, so shared by every instance; nothing here sets them back to false.
     */
    public static boolean firstHintShown = false;
    public static boolean secondHintShown = false;
    /**
     * True until the first miss of a round, which makes that first miss show the miss hint
     * regardless of missCount.
     */
    private boolean firstMiss = true;
    /**
     * Lets showSecondHint make one attempt per fill; re-armed by a hit and by update.
     */
    private boolean pendingHint = true;
    /**
     * While true, updateFrame restarts hint 0 every frame; the first hit clears it.
     */
    private boolean autoHint = true;
    private int missCount = 0;
    private FadeSprite[] hintEffects;
    /**
     * Per slot, the elapsed millis of the last accepted trigger.
     */
    private long[] lastHintTime;
    private FadeSprite currentHint;

    public ComboScene(FruitGame game) {
        super(game);
        TextureRegion region = this.scene.textures.getSprite(114);
        // The hint sits left of centre by the region width plus 5. For example, a design width of
        // 800 and a 100-wide region give 400 - 100 - 5 = 295. The halving is integer division
        // before the cast.
        float hintX = (float) (FruitSpriteConfig.designWidth / 2) - region.width - 5.0F;
        float hintY = (float) (FruitSpriteConfig.designHeight / 2) - region.height / 2.0F - 5.0F;
        this.hintEffects = new FadeSprite[3];
        this.hintEffects[0] = new FadeSprite(this.scene.textures, 125);
        this.hintEffects[0].setOffset(-95.0F, -63.0F);
        this.hintEffects[0].setPosition(hintX, hintY);
        float tipX = (float) FruitSpriteConfig.designWidth * 0.5F - 5.0F;
        float tipY = (float) (FruitSpriteConfig.designHeight / 2) - region.height - 5.0F;
        this.hintEffects[1] = new FadeSprite(this.scene.textures, 126);
        // Hints 1 and 2 share one position and differ only in their anchors.
        this.hintEffects[1].setAnchor(-1.0F, -1.0F);
        this.hintEffects[1].setPosition(tipX, tipY);
        this.hintEffects[2] = new FadeSprite(this.scene.textures, 127);
        this.hintEffects[2].setAnchor(-1.0F, -0.9F);
        this.hintEffects[2].setPosition(tipX, tipY);
        this.lastHintTime = new long[3];

        for (int index = 0; index < 3; ++index) {
            // -5000 lets the first trigger pass at once: at now = 0, 0 - 5000 < -5000 is false.
            this.lastHintTime[index] = -5000L;
        }

        this.autoHint = true;
        this.currentHint = this.hintEffects[0];
    }

    /**
     * Restores a sprite to full tint, visible and unfinished, with fade state 0, a fade timer of
     * 35 and a fade speed of -0.08. Static, so it accepts any FadeSprite.
     */
    public static void startHint(FadeSprite hint) {
        hint.tint = 1.0F;
        hint.finished = false;
        hint.fadeState = 0;
        hint.visible = true;
        hint.fadeSpeed = -0.08F;
        hint.fadeTimer = 35.0F;
    }

    /**
     * Accepts only when at least 5000 ms have passed since the slot's last acceptance, and records
     * now on acceptance. For example, with last = 2000, now = 6500 is refused (1500 < 2000), and
     * now = 7000 is accepted and stored.
     */
    private boolean canTrigger(int slot) {
        long now = this.timer.getElapsedMillis();
        long last = this.lastHintTime[slot];
        boolean allowed = true;
        if (now - 5000L < last) {
            allowed = false;
        } else {
            this.lastHintTime[slot] = now;
        }

        return allowed;
    }

    private void showFirstHint() {
        // canTrigger runs first, so the slot's timestamp is stamped even when firstHintShown then
        // blocks the hint.
        if (this.canTrigger(0) && !firstHintShown) {
            firstHintShown = true;
            startHint(this.hintEffects[0]);
            this.currentHint = this.hintEffects[0];
        }

    }

    /**
     * No once-only flag, so the miss hint can repeat, at most once per 5000 ms.
     */
    private void showMissHint() {
        if (this.canTrigger(2)) {
            startHint(this.hintEffects[2]);
            this.currentHint = this.hintEffects[2];
        }

    }

    private void showSecondHint() {
        // showSecondHint is called every frame while six slots are filled; this flag limits it to
        // a single canTrigger attempt per fill.
        if (this.pendingHint) {
            this.pendingHint = false;
            if (this.canTrigger(1) && !secondHintShown) {
                secondHintShown = true;
                startHint(this.hintEffects[1]);
                this.currentHint = this.hintEffects[1];
            }
        }

    }

    /**
     * Marking hint 1 finished makes render skip it if it is the current hint.
     */
    private void resetSecondHint() {
        this.hintEffects[1].finished = true;
        this.hintEffects[1].fadeState = 2;
    }

    /**
     * Resets per-round state after the base update. If the first hint was already shown,
     * currentHint becomes null and nothing is drawn until another hint starts.
     */
    @Override
    public void update() {
        super.update();

        for (int index = 0; index < 3; ++index) {
            this.lastHintTime[index] = -5000L;
        }

        this.autoHint = true;
        this.missCount = 0;
        this.firstMiss = true;
        this.pendingHint = true;
        if (firstHintShown) {
            this.currentHint = null;
        } else {
            this.showFirstHint();
        }

    }

    @Override
    public void render(GLRenderer renderer) {
        super.render(renderer);
        FadeSprite hint = this.currentHint;
        if (hint != null && !hint.finished) {
            hint.draw(renderer);
        }

    }

    @Override
    public void updateFrame(FruitGame game) {
        this.updateTimers();
        // The HUD is only told to update its value while the score exceeds the target.
        if (this.score > this.target) {
            this.hud.updateValue(this.score);
        }

        switch (this.state) {
            case 0:
                this.hud.setValue(this.score);
                this.fruits.update(game);
                this.background.update(game);
                this.splashes.update(game);
                this.launcher.update(game);
                this.sprites.update(game);
                this.effects.update(game);
                this.hud.update(game);
                this.updateTiming(game);
                this.spawnFruits(game);
                // With six or more filled slots, timer2 accumulates the time scale; beyond 45 the
                // level stops the fruits and enters state 4.
                if (this.filledSlots >= 6) {
                    this.showSecondHint();
                    this.timer2 += game.getTimeScale();
                    if (this.timer2 > 45.0F) {
                        this.state = 4;
                        this.fruits.stopped = true;
                    }

                    // blink flips every 10 units of timer2: 0–9.9 gives 0, 10–19.9 gives 1,
                    // 20–29.9 gives 0. Sound 15 plays on each change to 0. A hit sets phase to -1,
                    // so the first blink of 0 after a hit also plays it.
                    int blink = (int) (this.timer2 / 10.0F) & 1;
                    if (this.phase != blink) {
                        if (blink == 0) {
                            this.scene.audio.playSound(15);
                        }
                    }

                    this.phase = blink;
                }
                break;
            // The wind-down keeps visuals moving but no longer launches or spawns, then calls
            // tryFinish.
            case 4:
                this.hud.setValue(this.score);
                this.fruits.update(game);
                this.background.update(game);
                this.splashes.update(game);
                this.sprites.update(game);
                this.effects.update(game);
                this.hud.update(game);
                this.tryFinish(game, 153);
        }

        FadeSprite[] hints = this.hintEffects;
        int count = hints.length;

        // All three fades advance every frame in any state, including those not currently drawn.
        for (int index = 0; index < count; ++index) {
            hints[index].updateFade(game);
        }

        // Holds hint 0 at its start values until the first hit clears autoHint.
        if (this.autoHint) {
            startHint(this.hintEffects[0]);
        }

    }

    @Override
    public void onFruitSliced(SceneNode node, Canvas canvas) {
        // A hit clears the fill counter, its timer and the blink phase, re-arms and hides the
        // second hint, ends autoHint, scores by slice type and zeroes missCount.
        if (this.checkSliceHit(node, canvas)) {
            this.filledSlots = 0;
            this.timer2 = 0.0F;
            this.phase = -1;
            this.pendingHint = true;
            this.resetSecondHint();
            if (this.autoHint) {
                this.autoHint = false;
            }

            this.addScore(node.model.sliceType);
            this.missCount = 0;
        } else {
            // A miss starts frenzy mode or, if it is already on, extends it.
            ++this.missCount;
            if (this.frenzyMode) {
                this.extendFrenzy();
            } else {
                this.frenzyMode = true;
                this.startFrenzy();
            }

            // missCount is not reset when the hint shows, so every miss from the third in a row
            // onward qualifies, subject to the 5000 ms limit.
            if (this.missCount >= 3 || this.firstMiss) {
                this.showMissHint();
            }

            this.firstMiss = false;
        }

        // These steps run for hits and misses alike.
        this.hud.setValue(this.score);
        this.splashes.spawn(node, canvas);
        this.effects.onMove(node, canvas);
        node.setGravity(-2.2F);
    }
}
