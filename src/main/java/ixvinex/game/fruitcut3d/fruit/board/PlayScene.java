/*
 * Runs the lives-based mode. A three-life counter is drawn, a small mesh appears where an unsliced
 * fruit falls, and updateFrame drives a state machine. State 0 is play, and running out of lives
 * jumps to 4. Slicing a finished node starts 1 (the splash trail scrolls), then 2 (an overlay
 * sized to the design screen fades in and the board is cleared), then 3 (it fades out), then 4
 * (wind-down until tryFinish). Splash meshes move between two pools: spawnSplash takes from
 * freePool, drawActive hides finished ones and updateActive returns hidden ones.
 */
package ixvinex.game.fruitcut3d.fruit.board;

import java.util.Iterator;

import ixvinex.game.collection.CacheableQueue;
import ixvinex.game.fruitcut3d.a.FruitMesh;
import ixvinex.game.fruitcut3d.fruit.FruitGame;
import ixvinex.game.fruitcut3d.fruit.FruitSpriteConfig;
import ixvinex.game.fruitcut3d.fruit.GameActivity;
import ixvinex.game.fruitcut3d.fruit.element.Canvas;
import ixvinex.game.fruitcut3d.fruit.element.SliceManager;
import ixvinex.game.fruitcut3d.fruit.element.SpriteManager;
import ixvinex.game.render.GLRenderer;
import ixvinex.game.render2.SceneNode;
import ixvinex.game.sprites.CountSprite;
import ixvinex.game.sprites.FadeSprite;
import ixvinex.game.sprites.TrailSprite;

public class PlayScene extends GameStage implements SpriteManager.Listener, SliceManager.SliceListener {
    private float splashWidth = 60.0F;
    private TrailSprite splashEmitter = null;
    /**
     * Number of points buildSplashShape writes.
     */
    private int splashCount = 10;
    private float[] splashPoints = null;
    /**
     * Maximum random distance added between consecutive splash points.
     */
    private float spreadStep = 6.0F;
    /**
     * scrollOffset at which state 1 advances to 2.
     */
    private float riseThreshold = 12.0F;
    private float splashGrowth = 200.0F;
    private int livesLeft = 3;
    private CountSprite lifeBar = null;
    private FadeSprite fadeOverlay = null;
    /**
     * Overlay alpha change per time-scale unit; at 0.1 a full fade takes 10 units.
     */
    private float fadeRate = 0.1F;
    /**
     * Every access to either pool in this class is inside synchronized(activePool), since render
     * and update paths both touch them.
     */
    private CacheableQueue<FruitMesh> activePool = null;
    private CacheableQueue<FruitMesh> freePool = null;
    /**
     * Reset to true by update; spawnFruits clears it once elapsed passes 60000 ms.
     */
    protected boolean endless = true;
    protected float spawnTimer = 0.0F;
    private float splashSpread = 0.004F;
    private float splashTaper = 0.06F;

    public PlayScene(FruitGame game) {
        super(game, 81);
        this.lifeBar = new CountSprite(game.textures.getSprite(130), -2.0F, 3);
        this.lifeBar.setAlignment(-1.0F, -1.0F);
        this.lifeBar.setPosition((float) (FruitSpriteConfig.designWidth / 2 - 5), (float) (FruitSpriteConfig.designHeight / 2 - 10));
        this.splashPoints = TrailSprite.allocatePoints(this.splashCount);
        this.splashEmitter = new TrailSprite(this.splashPoints, 0);
        this.splashEmitter.baseWidth = this.splashWidth;
        this.splashEmitter.spread = this.splashSpread;
        this.splashEmitter.taper = this.splashTaper;
        this.splashEmitter.growth = this.splashGrowth;
        this.fadeOverlay = new FadeSprite(1.0F, 1.0F, 1.0F, 0.0F, (float) FruitSpriteConfig.designWidth, (float) FruitSpriteConfig.designHeight);
        this.activePool = new CacheableQueue<>(10);
        this.freePool = new CacheableQueue<>(10);
        this.livesLeft = 3;
    }

    /**
     * Moves every active mesh to freePool, hidden and with offset 0; used once the overlay is
     * opaque and on stop.
     */
    private void recycleActive() {
        synchronized (this.activePool) {
            Iterator<FruitMesh> iterator = this.activePool.iterator();

            while (iterator.hasNext()) {
                FruitMesh mesh = iterator.next();
                mesh.visible = false;
                this.freePool.add(mesh);
                iterator.remove();
                mesh.offset = 0.0F;
            }

        }
    }

    /**
     * A new round gets three lives and endless spawning again.
     */
    @Override
    public void update() {
        super.update();
        this.livesLeft = 3;
        this.lifeBar.setCount(this.livesLeft);
        this.endless = true;
    }

    /**
     * Splash meshes and the life bar draw in every state. The trail draws in states 1–2, the
     * overlay in 2–5 and the track in 4–5.
     */
    @Override
    public void render(GLRenderer renderer) {
        super.render(renderer);
        this.drawActive(renderer);
        switch (this.state) {
            case 1:
                this.splashEmitter.draw(renderer);
                break;
            case 2:
                this.splashEmitter.draw(renderer);
                this.fadeOverlay.draw(renderer);
                break;
            case 3:
                this.fadeOverlay.draw(renderer);
                break;
            case 4:
                this.track.draw(renderer);
                this.fadeOverlay.draw(renderer);
                break;
            case 5:
                this.track.draw(renderer);
                this.fadeOverlay.draw(renderer);
        }

    }

    /**
     * A finished node only has its frame counter cleared, and a split node costs nothing. An
     * unsplit, unfinished node costs a life; in state 0 it also resets sprites, plays sound 15 and
     * spawns a splash mesh at its x.
     */
    @Override
    public void onRemoved(SceneNode node) {
        if (node.isFinished()) {
            GameActivity.doNothing(node.frameCounter);
            node.frameCounter = 0;
        } else if (!node.split) {
            --this.livesLeft;
            if (this.state == 0) {
                this.sprites.reset();
                this.scene.audio.playSound(15);
                this.spawnSplash(node.getPosX());
            }

            // For example, 1 life left drops to 0, so the overlay alpha goes to 0 and the state
            // jumps to 4; sound 16 plays only if the loss came from play.
            if (this.livesLeft > 0) {
                this.lifeBar.setCount(this.livesLeft);
            } else {
                this.fadeOverlay.alpha = 0.0F;
                this.livesLeft = 0;
                this.lifeBar.setCount(0);
                if (this.state == 0) {
                    this.scene.audio.playSound(16);
                }

                this.state = 4;
            }
        }

    }

    /**
     * A finished node ends play: the trail is placed at the node, fruits stop and spawning is
     * blocked, a fresh splash shape is built, and message 42 and sound 17 go out. Every other node
     * goes to the base handling.
     */
    @Override
    public void onMove(SceneNode node, Canvas canvas) {
        if (node.isFinished()) {
            this.splashEmitter.setPosition(node.getPosX(), node.getPosY());
            this.fruits.stopped = true;
            this.fruits.spawnBlocked = true;
            this.fruits.onStart();
            this.buildSplashShape();
            this.sprites.reset();
            this.state = 1;
            this.scene.postMessageWithId(42);
            this.scene.audio.playSound(17);
        } else {
            super.onMove(node, canvas);
        }

    }

    @Override
    public void updateFrame(FruitGame game) {
        this.updateTimers();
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
                this.spawnFruits(game);
                this.updateActive(game);
                // Reset the track before state 4 starts drawing it.
                if (this.livesLeft <= 0) {
                    this.track.reset();
                    this.state = 4;
                    this.fruits.stopped = true;
                }
                break;
            case 1:
                // At a time scale of 1 per frame, the 12-unit threshold is reached after 12
                // frames.
                this.splashEmitter.scrollOffset += game.getTimeScale();
                if (this.splashEmitter.scrollOffset >= this.riseThreshold) {
                    this.state = 2;
                    this.fadeOverlay.alpha = 0.0F;
                }
                break;
            case 2:
                this.splashEmitter.scrollOffset += game.getTimeScale();
                // From 0 at 0.1 per unit, the overlay reaches 1 after 10 units and is clamped
                // there.
                float fadeIn = this.fadeOverlay.alpha + this.fadeRate * game.getTimeScale();
                if (fadeIn >= 1.0F) {
                    // Scoring, splashes, effects, blades and splash meshes are reset only once the
                    // overlay is fully opaque, so the reset is hidden.
                    this.fadeOverlay.setAlpha(1.0F);
                    this.sprites.clearAll();
                    this.splashes.reset();
                    this.effects.clear();
                    this.fruits.clearBlades();
                    this.recycleActive();
                    this.scene.postMessageWithId(40);
                    this.state = 3;
                } else {
                    this.fadeOverlay.setAlpha(fadeIn);
                }
                break;
            case 3:
                // Starting at 1, alpha drops below 0.3 after roughly seven to eight units at 0.1,
                // and the wind-down begins.
                float fadeOut = this.fadeOverlay.alpha - this.fadeRate * game.getTimeScale();
                this.fadeOverlay.setAlpha(fadeOut);
                if (fadeOut < 0.3D) {
                    this.track.reset();
                    this.state = 4;
                    this.fruits.stopped = true;
                }
                break;
            case 4:
                this.hud.setValue(this.score);
                this.fruits.update(game);
                this.background.update(game);
                this.splashes.update(game);
                this.sprites.update(game);
                this.effects.update(game);
                this.hud.update(game);
                // The remaining overlay keeps fading while the wind-down runs.
                this.fadeOverlay.setAlpha(this.fadeOverlay.alpha - this.fadeRate * game.getTimeScale());
                this.tryFinish(game, 35);
        }

    }

    /**
     * Clears sprites before the base stop, then splashes, effects and active meshes.
     */
    @Override
    public void onStop() {
        this.sprites.reset();
        super.onStop();
        this.splashes.reset();
        this.effects.clear();
        this.recycleActive();
    }

    /**
     * Reuses the last free mesh, or builds one only when the pool is empty. Only a new mesh gets
     * its scale and y set, and a reused one keeps them. If building fails, mesh stays null and the
     * outer catch silently drops the spawn.
     */
    public void spawnSplash(float positionX) {
        synchronized (this.activePool) {
            try {
                FruitMesh mesh;
                if (this.freePool.size() > 0) {
                    mesh = this.freePool.removeLast();
                } else {
                    mesh = null;
                }

                if (mesh == null) {
                    try {
                        mesh = new FruitMesh(this.scene.textures, 122);
                        mesh.scale = 0.5F;
                        mesh.posY = -FruitSpriteConfig.designHeight / 2 + 16;
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }

                mesh.posX = positionX;
                mesh.finished = false;
                mesh.visible = true;
                // offset is a lifetime in time-scale units, counted down by updateActive.
                mesh.offset = 10.0F;
                this.activePool.add(mesh);
            } catch (Throwable ignored) {
            }

        }
    }

    /**
     * The life bar is drawn here too, so it shows in every state.
     */
    protected void drawActive(GLRenderer renderer) {
        this.lifeBar.draw(renderer);
        synchronized (this.activePool) {
            int count = this.activePool.size();

            for (int index = 0; index < count; ++index) {
                FruitMesh mesh = this.activePool.get(index);
                mesh.draw(renderer);
                // A finished mesh is drawn once more, then hidden, so updateActive can return it
                // to freePool.
                if (mesh.visible && mesh.finished) {
                    mesh.visible = false;
                }
            }

        }
    }

    /**
     * Lifecycle: spawn with offset 10, count down to 0, marked finished, hidden by the next draw,
     * then moved to freePool here.
     */
    public void updateActive(FruitGame game) {
        synchronized (this.activePool) {
            Iterator<FruitMesh> iterator = this.activePool.iterator();

            while (true) {
                while (iterator.hasNext()) {
                    FruitMesh mesh = iterator.next();
                    if (!mesh.visible) {
                        this.freePool.add(mesh);
                        iterator.remove();
                    }

                    // Each remaining mesh counts down by the frame's time scale.
                    mesh.offset -= game.getTimeScale();
                    if (mesh.offset <= 0.0F) {
                        mesh.finished = true;
                    }
                }

                return;
            }
        }
    }

    @Override
    public void pause() {
        super.pause();
        this.sprites.reset();
    }

    /**
     * Fires one launch pattern per 40 accumulated units.
     */
    protected void spawnFruits(FruitGame game) {
        this.spawnTimer += game.getTimeScale();
        if (this.spawnTimer > 40.0F) {
            // Subtracting 40 keeps the overshoot: 41.5 becomes 1.5, so the rate is independent of
            // frame length.
            this.spawnTimer -= 40.0F;
            // groupSize is 4 to 6, used only by the random mix; clusters take 1–4 and scatters
            // 1–2.
            int groupSize = 4 + this.random.nextInt(3);
            switch (this.random.nextInt(4)) {
                case 0:
                    this.launcher.spawnRandomMix(groupSize);
                    break;
                case 1:
                    this.launcher.spawnCluster(1 + this.random.nextInt(4));
                    break;
                case 2:
                    this.launcher.spawnScatter(1 + this.random.nextInt(2));
                    break;
                case 3:
                    // In endless mode, 30000 to 60000 ms always adds one single; before 30000 it
                    // only adds one while the sprite count is under 4. Past 60000, endless turns
                    // off until the next update.
                    long elapsed = this.timer.getElapsedMillis();
                    int count;
                    if (this.endless) {
                        if (elapsed <= 60000L) {
                            if (elapsed > 30000L) {
                                this.launcher.spawnSingle(1);
                            } else {
                                count = this.sprites.getCount();
                                if (count < 4) {
                                    this.launcher.spawnSingle(1);
                                }
                            }
                        } else {
                            this.endless = false;
                        }
                    }

                    // Runs in the same call that clears endless too. Chance is min(0.7, elapsed /
                    // 150000): 0.6 at 90000 ms, 0.7 from 105000 ms.
                    if (!this.endless) {
                        if (this.random.nextFloat() < Math.min(0.7F, (float) elapsed / 150000.0F)) {
                            this.launcher.spawnSingle(2);
                            count = this.sprites.getCount();
                            if (count < 4) {
                                this.launcher.spawnSingle(1);
                            }
                        } else {
                            // For elapsed 60000–119999 the count is always 1; from 120000 ms it is
                            // 1 or 2.
                            count = (int) (elapsed / 60000L);
                            count = Math.min(2, count);
                            count = 1 + this.random.nextInt(count);
                            this.launcher.spawnSingle(count);
                        }
                    }
                default:
            }
        }
    }

    /**
     * Each point gets a random angle in 0–360 at a cumulative distance starting from 0. Steps are
     * up to 6, or with 30% chance up to 1.8. Steps of 4 then 1.2 give distances 0, 4 and 5.2.
     * writePoint returns the next index, which setPoints receives as the count written.
     */
    public void buildSplashShape() {
        int pointIndex = 0;
        float distance = 0.0F;

        for (int index = 0; index < this.splashCount; ++index) {
            float angle = 360.0F * this.random.nextFloat();
            float step = this.random.nextFloat() * this.spreadStep;
            if (this.random.nextFloat() < 0.3F) {
                step = this.random.nextFloat() * this.spreadStep * 0.3F;
            }

            pointIndex = TrailSprite.writePoint(this.splashPoints, pointIndex, distance, angle);
            distance += step;
        }

        this.splashEmitter.setPoints(this.splashPoints, pointIndex);
    }
}
