/*
 * Runs one board round as a state machine in updateFrame. State 0 is play, state 4 finishes with
 * launched pieces held still, and states 6 and 7 slide the staged column into place before the two
 * FruitGroup columns swap. In play, updateTimer waits for the board to go quiet, then a builder
 * copies the left column's fruit types into tileBuffer, mixes in random ones and hands the batch
 * to launcher with a placement pattern. onMove removes each cut type from the left column, and
 * checkSpawn asks spawner for the next column once that column is empty. drawBoard clips the
 * columns to a scissor rectangle derived from the cover sprite.
 */
package ixvinex.game.fruitcut3d.fruit.board;

import javax.microedition.khronos.opengles.GL10;

import ixvinex.game.DisplayConfig;
import ixvinex.game.collection.CacheableQueue;
import ixvinex.game.fruitcut3d.a.AnimatedStrip;
import ixvinex.game.fruitcut3d.a.GridMesh;
import ixvinex.game.fruitcut3d.fruit.FruitGame;
import ixvinex.game.fruitcut3d.fruit.FruitSpriteConfig;
import ixvinex.game.fruitcut3d.fruit.element.Canvas;
import ixvinex.game.fruitcut3d.fruit.element.FruitGroup;
import ixvinex.game.fruitcut3d.fruit.motion.SliceState;
import ixvinex.game.fruitcut3d.fruit.scene.FruitData;
import ixvinex.game.fruitcut3d.fruit.scene.FruitLevel;
import ixvinex.game.render.GLRenderer;
import ixvinex.game.render2.SceneNode;
import ixvinex.game.render2.TextureRegion;
import ixvinex.game.sprites.BufferSprite;

public class Level extends GameStage {
    private static float PI = 3.1415927f;

	/**
	 * The level last read from spawner.getLevel; it picks the builder in dispatchMode.
	 */
	protected int phase = 0;

	/**
	 * -1 means updateTimer may start a new 400 ms wait once the board is quiet; any other value
	 * blocks arming until the next step has run.
	 */
	protected long blinkDeadline = 0;
	/**
	 * Elapsed time after which updateTimer launches the next batch; Long.MAX_VALUE disables it,
	 * and 0 fires on the next play frame.
	 */
	protected long stepDeadline = 0;

	public long lastTouchTime = 0;
	public long lastFrameTime = 0;
	public long lastSpawnTime = 0;

    /**
     * Set by a touch release, by column setup, by rotation and after each launch; the next
     * checkSpawn acts on it once and clears it.
     */
    protected boolean needsRedraw;
    /**
     * Armed 400 ms ahead when the left column empties, and set to Long.MAX_VALUE once it has been
     * used.
     */
    protected long nextSpawnTime;
    /**
     * Number of random batches still allowed; together with spawnChance it gates spawnRandom in
     * updateTimer.
     */
    protected int pendingCount;
    protected float spawnChance;

    /**
     * Scratch list of types for one batch; builders write the column capacity plus up to two
     * extras, so that total must fit in the 16 slots.
     */
    private int[] tileBuffer;

	/**
	 * Advanced only in state 7 and drawn only in that state.
	 */
	protected AnimatedStrip gauge;

    /**
     * Placement origin passed to every launcher pattern.
     */
    private float originX, originY;
    /**
     * Translation applied to everything drawBoard draws between push and pop.
     */
    private float offsetX, offsetY;
    /**
     * Distance in y between the active column and the staged one, and how far moveColumns slides
     * both.
     */
    private float rowGap;
	// Fruit columns
	protected FruitGroup leftColumn;
    private float startX;
    private float startY;
	protected FruitGroup rightColumn;

	/**
	 * Scissor rectangle as x, y, width and height in design units; clipX to clipHeight hold the
	 * same rectangle in surface pixels.
	 */
	public float[] bounds;
    private int clipX;
    private int clipY;
    private int clipWidth;
    private int clipHeight;
    private BufferSprite overlay;
    private GridMesh counter;
    private float elapsedTime;
    protected FruitLevel spawner;

    /**
     * A pending redraw takes priority: an empty column requests a new one from spawner, a
     * non-empty one is reset; otherwise the timer armed in onMove can request one.
     */
    protected void checkSpawn() {
		if (this.needsRedraw) {
			if (isColumnEmpty()) {
				spawner.advance(this);
			} else {
				this.leftColumn.reset();
			}
			this.needsRedraw = false;
		} else if (timer.getElapsedMillis() > nextSpawnTime && isColumnEmpty()) {
			spawner.advance(this);
			// Only one column is requested per emptying; the next cut that empties the column in
			// onMove re-arms the timer.
			nextSpawnTime = Long.MAX_VALUE;
		}
	}

	protected boolean isColumnEmpty() {
		return this.leftColumn.isEmpty();
	}

	/**
	 * In state 4, updateFrame stops advancing launcher and calls tryFinish, and render adds track.
	 */
	public void startBonus() {
		state = 4;
		scene.audio.playSound(16);
	}

	/**
	 * types must hold at least size entries; each SliceState gets its type.
	 */
	private CacheableQueue<SliceState> buildColumn(int size, int[] types) {
		// Only the types are set here; applyPattern sets the positions afterwards.
		CacheableQueue<SliceState> column = launcher.obtain(size);
		for (int i = 0; i < size; i++) {
			column.get(i).type= types[i];
		}
		return column;
	}

    /**
     * Chooses the layout by batch size: below 3, any of the six patterns; from 3 to 5, a coin flip
     * between the plain group (0 to 2) and the spaced group (3 to 5); 6 or more, a spaced pattern.
     * For size 4 each of the six has odds of 1/6.
     */
    private void fillRandom(CacheableQueue<SliceState> buffer) {
        int size = buffer.size();
        if (size < 3)
            applyPattern(buffer, 0, size, random.nextInt(6));
        else if (size < 6 && random.nextFloat() < 0.5f)
            applyPattern(buffer, 0, size, random.nextInt(3));
        else
            applyPattern(buffer, 0, size, random.nextInt(3) + 3);
    }

	/**
	 * Modes 3 to 5 are spaced layouts with gaps of 6 or 9; a mode outside 0 to 5 leaves the
	 * positions as obtained.
	 */
	private void applyPattern(CacheableQueue<SliceState> queue, int offset, int count, int mode) {
		switch (mode) {
		    case 0:
			    launcher.placeRow(queue, offset, count, originX, originY, FruitSpriteConfig.designWidth, FruitSpriteConfig.designHeight);
			    break;
		    case 1:
			    launcher.placeArc(queue, offset, count, originX, originY, FruitSpriteConfig.designWidth, FruitSpriteConfig.designHeight);
			    break;
			case 2:
				launcher.placeColumn(queue, 0, count, originX, originY, FruitSpriteConfig.designWidth, FruitSpriteConfig.designHeight);
				break;
			case 3:
				launcher.placeArcSpaced(queue, offset, count, originX, originY, FruitSpriteConfig.designWidth, FruitSpriteConfig.designHeight, 6.0f);
				break;
			case 4:
				launcher.placeColumnSpaced(queue, offset, count, originX, originY, FruitSpriteConfig.designWidth, FruitSpriteConfig.designHeight, 9.0f);
				break;
			case 5:
				launcher.placeRowSpaced(queue, offset, count, originX, originY, FruitSpriteConfig.designWidth, FruitSpriteConfig.designHeight, 9.0f);
				break;
		}
	}

    /**
     * Batches below 5 get a plain pattern (0 to 2) and larger ones a spaced pattern (3 to 5), each
     * equally likely within its group.
     */
    private void fillBottom(CacheableQueue<SliceState> buffer) {
        int size = buffer.size();
        int pattern;

        if (size < 5)
            pattern = random.nextInt(3);
        else
            pattern = random.nextInt(3) + 3;

        applyPattern(buffer, 0, size, pattern);
    }

    // Adds count random fruit types to the tile buffer, each at a random position.
    private void shiftIn(int[] target, int offset, int count) {
        for (int i = 0; i < count; i++) {
            int type = launcher.randomType();
            insertAt(tileBuffer, offset, type);
            offset++;
        }
    }

    // Inserts value at a random position among the first count entries.
    private void insertAt(int[] target, int count, int value) {
        if (count == 0) {
            target[0] = value;
            return;
        }
        int index = random.nextInt(count);
        System.arraycopy(target, index, target, index + 1, count - index);
        target[index] = value;
    }

    private void fillFromTop(CacheableQueue<SliceState> buffer) {
        int size = buffer.size();
        // A roll of 6, 7 or 8 gives spaced pattern 3, 4 or 5 (1/9 each); a roll of 0 to 5 halves
        // to 0, 1 or 2 (2/9 each), so plain layouts come up twice as often.
        int roll = random.nextInt(9);
        int pattern;
        if (roll > 5) {
            pattern = roll - 3;
            applyPattern(buffer, 0, size, pattern);
        }
        else {
            pattern = roll / 2;
            applyPattern(buffer, 0, size, pattern);
        }
    }

    /**
     * Advances every layer once per frame in states 0, 6 and 7.
     */
    private void updateAll(FruitGame game) {
        fruits.update(game);
        background.update(game);
        splashes.update(game);
        launcher.update(game);
        sprites.update(game);
        effects.update(game);
        hud.update(game);
    }

    /**
     * spawner draws before the translation; everything up to glPopMatrix is offset by
     * offsetX/offsetY.
     */
    private void drawBoard(GLRenderer renderer) {
        spawner.draw(renderer);
        GL10 gl = renderer.gl;
        gl.glPushMatrix();
        gl.glTranslatef(offsetX, offsetY, 0.0f);
        gl.glEnable(GL10.GL_SCISSOR_TEST);
        gl.glScissor(clipX, clipY, clipWidth, clipHeight);
        counter.draw(renderer);
        // States 6 and 7 draw both columns with their slide offsets; the other states draw only
        // the active column.
        switch (state) {
            case 6: // columns sliding after a new column was set
            case 7: // columns sliding while the gauge runs
                rightColumn.drawWithOffset(renderer);
                leftColumn.drawWithOffset(renderer);
                break;

            default:
                leftColumn.draw(renderer);
                break;
        }
        gl.glDisable(GL10.GL_SCISSOR_TEST);
        overlay.draw(renderer);
        gl.glPopMatrix();

        // The gauge is drawn after the pop, so neither the translation nor the scissor applies to
        // it.
        if (state == 7)
            gauge.draw(renderer);
    }

    private boolean isLowLevel(int level) {
        return level < 6;
    }

    /**
     * Slides both columns by 6 units times the time scale and returns true on the frame they would
     * pass -rowGap, clamping there. Only leftColumn's offset is read, and both are set together.
     * Example: with rowGap 30 at scale 1 the offset goes 0, -6, ..., -30, then -36 clamps to -30
     * and returns true.
     */
    private boolean moveColumns(FruitGame game) {
        float dy = 6.0f;
        float y = leftColumn.yOffset - dy * game.getTimeScale();

        boolean done;
        if (y < -rowGap) {
            leftColumn.yOffset = rightColumn.yOffset = -rowGap;
            done = true;
        } else {
            leftColumn.yOffset = rightColumn.yOffset = y;
            done = false;
        }
        return done;
    }

    /**
     * Same as updateAll but without launcher.update, so launched pieces do not advance in state
     * 4.
     */
    private void updateLayout(FruitGame game) {
        fruits.update(game);
        background.update(game);
        splashes.update(game);
        sprites.update(game);
        effects.update(game);
        hud.update(game);
    }

    /**
     * Moves progress by rate times the time scale and shows key (int)(pos - 1). Once pos passes
     * count, the last key is held and elapsedTime gathers scaled time. It returns true only after
     * more than 40 such units, and in that call progress is not advanced.
     */
    private boolean updateGauge(FruitGame game) {
        float pos = gauge.progress + game.getTimeScale() * gauge.rate;
        if (pos > gauge.count) {
            gauge.scale = gauge.keys[gauge.keys.length - 1];

            elapsedTime += game.getTimeScale();
            if (elapsedTime > 40.0f) {
                return true;
            }
        }

        gauge.progress = pos;
        if (pos - 1 < gauge.keys.length)
            gauge.scale = gauge.keys[(int) (pos - 1)];
        return false;
    }

    /**
     * On a quiet board with no score sprites, no launched pieces and nothing armed, a step is
     * armed 400 ms ahead; when that time passes, one batch is launched.
     */
    private void updateTimer(FruitGame game) {
        long time = timer.getElapsedMillis();

        int scoreCount = sprites.getCount();
        int projectileCount = launcher.getActiveCount();
        if (scoreCount == 0 && projectileCount == 0 && blinkDeadline == -1) {
            blinkDeadline = time;
            stepDeadline = time + 400;
        }

        if (time > stepDeadline) {
            stepDeadline = Long.MAX_VALUE;
            blinkDeadline = -1;
            int next = spawner.getLevel();
            // applyMode runs only when the spawner's level changes.
            if (next != phase) {
                phase = next;
                applyMode(next);
            }
            // At stage index 5 with a group id below 6, the column's own types are relaunched with
            // no extras; otherwise a random batch is tried with probability spawnChance while
            // pendingCount lasts, and failing that the phase builder runs.
            if (spawner.getStageIndex() == 5 && isLowLevel(leftColumn.groupId)) {
                spawnSelected(phase);
            } else if (pendingCount > 0 && random.nextFloat() < spawnChance) {
                spawnRandom();
                pendingCount--;
            } else {
                dispatchMode(phase);
            }
            // Set after every step, including a phase that launches nothing.
            needsRedraw = true;
        }
    }

    /**
     * The staged column becomes the active one at the start position with no offset; the old left
     * column is kept as the next staging column until setColumnsFromArray or startWithColumns
     * repositions it.
     */
    private void rotateColumns() {
        FruitGroup previous = leftColumn;
        leftColumn = rightColumn;
        rightColumn = previous;
        leftColumn.yOffset = 0.0f;
        leftColumn.setPosition(startX, startY);
        needsRedraw = true;
    }

    private void dispatchMode(int mode) {
        // Phases 0 to 2 share buildPatternSingle and phases 7 and 8 share buildPattern4; phases
        // outside 0 to 9 launch nothing.
        switch (mode) {
            case 0:
                buildPatternSingle();
                break;
            case 1:
                buildPatternSingle();
                break;
            case 2:
                buildPatternSingle();
                break;
            case 3:
                buildPatternPair();
                break;
            case 4:
                buildPatternShift();
                break;
            case 5:
                buildPatternSplit();
                break;
            case 6:
                buildPattern3();
                break;
            case 7:
                buildPattern4();
                break;
            case 8:
                buildPattern4();
                break;
            case 9:
                buildPattern5();
                break;
            default:
                break;
        }
    }

    private void spawnSelected(final int mode) {
        int[] seed = leftColumn.getFruitTypes();
        int seedSize = leftColumn.getCapacity();
        System.arraycopy(seed, 0, tileBuffer, 0, seedSize);
        CacheableQueue<SliceState> buffer = buildColumn(seedSize, tileBuffer);
        fillBottom(buffer);
        launcher.launch(buffer);
    }

    private void spawnRandom() {
        // 2 to 4 pieces, all of random types rather than the column's.
        int count = random.nextInt(3) + 2;
        for(int i = 0; i < count; i++) {
            tileBuffer[i] = launcher.randomType();
        }
        CacheableQueue<SliceState> buffer = buildColumn(count, tileBuffer);
        fillRandom(buffer);
        launcher.launch(buffer);

    }

    /**
     * Launches the column's types plus random extras. Up to 2 seeds get one or two extras at even
     * odds, and 3 or 4 seeds get one. From 5 seeds, seed[0] and seed[1] are reinserted at random
     * slots among the rest before one extra is added. Example with a to e: [c,d,e], then a and b
     * are inserted, then one random type, 6 in all.
     */
    private void buildPattern5() {
        int[] seed = leftColumn.getFruitTypes();
        int seedSize = leftColumn.getCapacity();
        int addCount;
        int outSize;
        if (seedSize < 3) {
            System.arraycopy(seed, 0, tileBuffer, 0, seedSize);
            if (random.nextFloat() < 0.5f) {
                addCount = 2;
                shiftIn(tileBuffer, seedSize, addCount);
                outSize = seedSize + addCount;
            } else {
                addCount = 1;
                shiftIn(tileBuffer, seedSize, addCount);
                outSize = seedSize + addCount;
            }
        } else if (seedSize < 5) {
            System.arraycopy(seed, 0, tileBuffer, 0, seedSize);
            addCount = 1;
            shiftIn(tileBuffer, seedSize, addCount);
            outSize = seedSize + addCount;
        } else {
            int start = seedSize - 2;
            System.arraycopy(seed, 2, tileBuffer, 0, seedSize - 2);
            for (int i = 0; i < 2; i++) {
                insertAt(tileBuffer, start, seed[i]);
                start++;
            }
            addCount = 1;
            shiftIn(tileBuffer, seedSize, addCount);
            outSize = seedSize + addCount;
        }
        CacheableQueue<SliceState> buffer = buildColumn(outSize, tileBuffer);
        fillRandom(buffer);
        launcher.launch(buffer);

    }

    /**
     * As in buildPattern5, except that below 4 seeds a single extra is added, and from 4 seeds up
     * the first two are reshuffled.
     */
    private void buildPattern4() {
        int[] seed = leftColumn.getFruitTypes();
        int seedSize = leftColumn.getCapacity();
        int addCount;
        int outSize;
        if (seedSize < 4) {
            System.arraycopy(seed, 0, tileBuffer, 0, seedSize);
            addCount = 1;
            shiftIn(tileBuffer, seedSize, addCount);
            outSize = seedSize + addCount;
        } else {
            int start = seedSize - 2;
            System.arraycopy(seed, 2, tileBuffer, 0, seedSize - 2);
            for (int i = 0; i < 2; i++) {
                insertAt(tileBuffer, start, seed[i]);
                start++;
            }
            addCount = 1;
            shiftIn(tileBuffer, seedSize, addCount);
            outSize = seedSize + addCount;
        }
        CacheableQueue<SliceState> buffer = buildColumn(outSize, tileBuffer);
        fillRandom(buffer);
        launcher.launch(buffer);

    }

    /**
     * Follows the same steps as buildPattern4.
     */
    private void buildPattern3() {
        int[] seed = leftColumn.getFruitTypes();
        int seedSize = leftColumn.getCapacity();
        int addCount;
        int outSize;
        if (seedSize < 4) {
            System.arraycopy(seed, 0, tileBuffer, 0, seedSize);
            addCount = 1;
            shiftIn(tileBuffer, seedSize, addCount);
            outSize = seedSize + addCount;
        } else {
            int start = seedSize - 2;
            System.arraycopy(seed, 2, tileBuffer, 0, seedSize - 2);
            for (int i = 0; i < 2; i++) {
                insertAt(tileBuffer, start, seed[i]);
                start++;
            }
            addCount = 1;
            shiftIn(tileBuffer, seedSize, addCount);
            outSize = seedSize + addCount;
        }
        CacheableQueue<SliceState> buffer = buildColumn(outSize, tileBuffer);
        fillRandom(buffer);
        launcher.launch(buffer);

    }

    /**
     * Above 3 seeds, the first two are reshuffled and one extra is added; with 3 or fewer, one or
     * two extras are added at even odds. fillBottom then gives batches of 5 or more a spaced
     * layout.
     */
    private void buildPatternSplit() {
        int[] seed = leftColumn.getFruitTypes();
        int seedSize = leftColumn.getCapacity();
        int addCount;
        int outSize;
        if (seedSize > 3) {
            int start = seedSize - 2;
            System.arraycopy(seed, 2, tileBuffer, 0, seedSize - 2);
            for (int i = 0; i < 2; i++) {
                insertAt(tileBuffer, start, seed[i]);
                start++;
            }
            addCount = 1;
            shiftIn(tileBuffer, seedSize, addCount);
            outSize = seedSize + addCount;
        } else {
            System.arraycopy(seed, 0, tileBuffer, 0, seedSize);
            if (random.nextFloat() < 0.5f) {
                addCount = 1;
                shiftIn(tileBuffer, seedSize, addCount);
                outSize = seedSize + addCount;
            } else {
                addCount = 2;
                shiftIn(tileBuffer, seedSize, addCount);
                outSize = seedSize + addCount;
            }
        }
        CacheableQueue<SliceState> buffer = buildColumn(outSize, tileBuffer);
        fillBottom(buffer);
        launcher.launch(buffer);

    }

    /**
     * With 3 or 4 seeds, seed[0] moves to a random slot other than the last; other sizes keep the
     * seed order. One random type is added in every case.
     */
    private void buildPatternShift() {
        int[] seed = leftColumn.getFruitTypes();
        int seedSize = leftColumn.getCapacity();
        int addCount;
        int outSize;
        if (seedSize < 3) {
            System.arraycopy(seed, 0, tileBuffer, 0, seedSize);
        } else if (seedSize < 5) {
            System.arraycopy(seed, 1, tileBuffer, 0, seedSize - 1);
            insertAt(tileBuffer, seedSize - 1, seed[0]);
        } else {
            System.arraycopy(seed, 0, tileBuffer, 0, seedSize);
        }

        addCount = 1;
        shiftIn(tileBuffer, seedSize, addCount);
        outSize = seedSize + addCount;
        CacheableQueue<SliceState> buffer = buildColumn(outSize, tileBuffer);
        fillBottom(buffer);
        launcher.launch(buffer);

    }

	/**
	 * From 4 seeds up, one extra; below that, one extra with 80% chance and two with 20%.
	 */
	private void buildPatternPair() {
	    int[] seed = leftColumn.getFruitTypes();
	    int seedSize = leftColumn.getCapacity();
	    System.arraycopy(seed, 0, tileBuffer, 0, seedSize);
        int addCount;
        int outSize;
        if (seedSize >= 4) {
            addCount = 1;
            shiftIn(tileBuffer, seedSize, addCount);
            outSize = seedSize + addCount;
        } else if (random.nextFloat() < 0.8f) {
            addCount = 1;
            shiftIn(tileBuffer, seedSize, addCount);
            outSize = seedSize + addCount;
        } else {
            addCount = 2;
            shiftIn(tileBuffer, seedSize, addCount);
            outSize = seedSize + addCount;
        }
        CacheableQueue<SliceState> buffer = buildColumn(outSize, tileBuffer);
        fillBottom(buffer);
        launcher.launch(buffer);

    }

    /**
     * Keeps the seeds in order, inserts one random type among them, and lets fillFromTop pick the
     * layout.
     */
    private void buildPatternSingle() {
        int[] seed = leftColumn.getFruitTypes();
        int seedSize = leftColumn.getCapacity();
        System.arraycopy(seed, 0, tileBuffer, 0, seedSize);
        int addCount = 1;
        shiftIn(tileBuffer, seedSize, addCount);
        int outSize = seedSize + addCount;
        CacheableQueue<SliceState> buffer = buildColumn(outSize, tileBuffer);
        fillFromTop(buffer);
        launcher.launch(buffer);

    }

    /**
     * Only phase 0 changes the origin, to the same value the constructor sets; other phases keep
     * the current origin.
     */
    private void applyMode(int mode) {
        switch (mode) {
            case 0:
                originX = -FruitSpriteConfig.designWidth / 2;
                originY = -FruitSpriteConfig.designHeight / 2;
                break;
            default:
                break;
        }
    }

	@Override
	public void onTouch(float x, float y, int action) {
		super.onTouch(x, y, action);

		// Actions 1 and 3 flag a redraw, so the next checkSpawn resets a partly cut column or
		// advances an empty one.
		if (action == 1 || action == 3) {
			this.needsRedraw = true;

		}
	}

	@Override
	public void update() {
		super.update();
        // stepDeadline 0 with blinkDeadline -1 makes the first updateTimer after time 0 launch at
        // once, and nextSpawnTime 0 lets checkSpawn advance as soon as the column is empty.
        this.stepDeadline = 0;
        this.blinkDeadline = -1;
        this.spawner.reset();
        this.spawner.start(this);
        this.phase = 0;
        applyMode(this.phase);
        this.nextSpawnTime = 0L;

        // Rescales the scissor per axis from design units to surface pixels. Example: a surface
        // 1440 wide on a design 720 wide gives scaleX 2, so a bounds[0] of 400 becomes a clipX of
        // 800.
        if (DisplayConfig.isDirty()) {
            float scaleX = (float) DisplayConfig.surfaceWidth / DisplayConfig.designWidth;
            float scaleY = (float) DisplayConfig.surfaceHeight / DisplayConfig.designHeight;
            this.clipX = Math.round(bounds[0] * scaleX);
            this.clipY = Math.round(bounds[1] * scaleY);
            this.clipWidth = Math.round(scaleX * bounds[2]);
            this.clipHeight = Math.round(bounds[3] * scaleY);
        }

		gauge.reset();
	}

	public Level(FruitGame game) {
		super(game, 79);

        this.tileBuffer = new int[16];

        gauge = new AnimatedStrip(game.textures.getSprite(155), FruitSpriteConfig.frameScales, 0.6f);
		originX = -FruitSpriteConfig.designWidth / 2;
		originY = -FruitSpriteConfig.designHeight / 2;

        TextureRegion coverElement = this.scene.textures.getSprite(157);
        TextureRegion fruitElement = this.scene.textures.getSprite(148);
        TextureRegion pegElement = this.scene.textures.getSprite(113);
        offsetX = FruitSpriteConfig.designWidth / 2 - 5.0f;
        offsetY = FruitSpriteConfig.designHeight / 2 - coverElement.height - 5.0f;

        float margin = (pegElement.height - fruitElement.height) / 2.0f;
        float rowStep = (coverElement.width - 20.0f) / 5.0f - fruitElement.width / 10.0f;
        // The right column is staged this far from the left in y, and moveColumns slides both by
        // this amount.
        this.rowGap = pegElement.height - margin;

        leftColumn = new FruitGroup(fruitElement, rowStep, 5);
        leftColumn.setAnchor(-1.0f, 0);
        startX = -0.5f * rowStep - 10;
        startY = margin;
        leftColumn.setPosition(startX, startY);

        rightColumn = new FruitGroup(fruitElement, rowStep, 5);
        rightColumn.setAnchor(-1.0f, 0);
        rightColumn.setPosition(startX, startY + rowGap);

        bounds = new float[4];
        // bounds is measured from the corner, not the center: offsetX is W - 5 in corner terms, so
        // x runs from 8 past W - 5 - cover width to 8 short of W - 5, trimming 8 units from each
        // side.
        bounds[0] = FruitSpriteConfig.designWidth - coverElement.width - 5.0f + 8.0f;
        bounds[1] = FruitSpriteConfig.designHeight - coverElement.height - 5.0f;
        bounds[2] = coverElement.width - 16.0f;
        bounds[3] = coverElement.height;
        // Uses a uniform scale until update sees a dirty DisplayConfig and recomputes it per axis.
        clipX = Math.round(bounds[0] * FruitSpriteConfig.scale);
        clipY = Math.round(bounds[1] * FruitSpriteConfig.scale);
        clipWidth = Math.round(bounds[2] * FruitSpriteConfig.scale);
        clipHeight = Math.round(bounds[3] * FruitSpriteConfig.scale);

        overlay = new BufferSprite(coverElement);
        overlay.setAnchor(-1.0f, 0);

        // Example: a cover width of 216 and a peg width of 40 give 200 / 40 + 1 = 6; a fractional
        // quotient is truncated first.
        int rowCount = (int) ((coverElement.width - 16.0f) / pegElement.width) + 1;
        counter = new GridMesh(pegElement, -8.5f, rowCount);
        counter.setAnchor(-1.0f, 0);
        counter.setPosition(-8.0f, 0);

        spawner = new FruitLevel(this.scene);
        spawner.setPosition(-FruitSpriteConfig.designWidth / 2 + 5, FruitSpriteConfig.designHeight / 2 - 5);
        spawner.reset();
    }

	@Override
	public void emitSegment(int step, float targetX, float targetY) {
    }

    @Override
    public void render(GLRenderer renderer) {
        // The board layers between splashes and sprites.
        background.draw(renderer);
        splashes.draw(renderer);

        drawBoard(renderer);

        sprites.draw(renderer);
        effects.draw(renderer);
        fruits.draw(renderer);
        hud.draw(renderer);

        // track is drawn only in states 4 and 5, over everything else.
        if (state == 4 || state == 5)
            track.draw(renderer);

    }

    @Override
    public void onMove(SceneNode node, Canvas canvas) {
        splashes.spawn(node, canvas);
        effects.onMove(node, canvas);

        node.setGravity(-2.2f);
        leftColumn.consumeType(node.type);

        // The 400 ms timer lets checkSpawn advance an emptied column even without a touch release.
        if (isColumnEmpty()) {
            nextSpawnTime = timer.getElapsedMillis() + 400;
        }
    }

    @Override
    public void updateFrame(FruitGame game) {
        switch (state) {
            case 0:
                updateTimer(game);
                updateAll(game);
                spawner.finishIfFilled(this);
                checkSpawn();
                break;
            case 4:
                updateLayout(game);
                tryFinish(game, 140);
                break;
            case 6:
                updateAll(game);
                if (moveColumns(game)) {
                    rotateColumns();
                    state = 0;
                }
                break;
            // Both the slide and the gauge must be done, and the slide stays clamped while the
            // gauge finishes. Then blinkDeadline set to now with stepDeadline 0 launches a batch
            // on the next frame, skipping the quiet-board wait, and spawner is stopped.
            case 7: {
                updateAll(game);
                boolean moved = moveColumns(game);
                boolean gaugeDone = updateGauge(game);
                if (moved && gaugeDone) {
                    rotateColumns();
                    blinkDeadline = timer.getElapsedMillis();
                    stepDeadline = 0L;
                    spawner.stop();
                    state = 0;
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Fills five slots, one chosen at random via FruitData.pickSpec(4, ...), then adds a fixed
     * sixth, so pieces needs at least 6 entries. timeSec adds 1000, 1500 or 2000 per piece by
     * spec.number, and 1500 for the special slot.
     */
    public void fillRandomPieces(FruitLevel.Stage stage, int desiredCount) {
        int total = 0;
        int minLevel = 0;
        FruitData.FruitSpec[] pieces = stage.pieces;
        int specialIndex = random.nextInt(5);
        float timeSec = 0.0f;
        for (int i = 0; i < 5; i++) {
            FruitData.FruitSpec spec;
            if (i == specialIndex) {
                spec = FruitData.pickSpec(4, random.nextFloat());
                timeSec += 1500.0f;
            } else {
                // Aims at 45 * (k + 1) - total plus noise from -20 to 19, floored at 20, where k
                // is the number of earlier regular picks. Example: a first pick of 50 makes the
                // next aim 90 - 50 = 40, pulling the sum back toward 45 per piece.
                int level = minLevel + 45 - total;
                level += random.nextInt(40) - 20;
                if (level < 20)
                    level = 20;
                spec = FruitData.findByHard(level);
                if (spec.number > 4)
                    timeSec += 2000.0f;
                else if (spec.number > 2)
                    timeSec += 1500.0f;
                else
                    timeSec += 1000.0f;
                total += level;
                minLevel += 45.0f;
            }
            pieces[i] = spec;
        }
        pieces[5] = FruitData.specs[4];
        stage.count = 0;
        stage.startTime = 0.0f;
        // count is 0 here, so with 6 pieces the duration is 7.5 * 4400 = 33000 plus timeSec.
        stage.duration = (pieces.length + stage.count + 1.5f) * 4400.0f + timeSec;
    }

    /**
     * Loads the active column directly, with no slide, and sets how many random batches
     * updateTimer may try and their chance.
     */
    public void setColumns(int[] newTypes, int newCount, int limit, float chance, int newStartIndex) {
        leftColumn.setup(newTypes, 0, newCount, newStartIndex);
        needsRedraw = true;
        pendingCount = limit;
        spawnChance = chance;
    }

    /**
     * Stages the next column rowGap away and starts the state 6 slide; the swap happens in
     * rotateColumns.
     */
    public void setColumnsFromArray(int[] target, int offset, int count, int newStartIndex) {
		rightColumn.setup(target, offset, count, newStartIndex);
        rightColumn.setPosition(startX, startY + rowGap);
        rightColumn.yOffset = 0.0f;
        state = 6;
    }

    public int getStage() {
        return spawner.getRoundIndex();
    }

    /**
     * Like setColumnsFromArray but enters state 7, which also runs the gauge from zero and sets
     * the random-batch limit and chance.
     */
    public void startWithColumns(int[] types, int offset, int count, int limit, float chance, int newStartIndex) {
        rightColumn.setup(types, offset, count, newStartIndex);
        rightColumn.setPosition(startX, startY + rowGap);
        rightColumn.yOffset = 0.0f;
        pendingCount = limit;
        spawnChance = chance;
        gauge.reset();
        elapsedTime = 0.0f;
        state = 7;
        scene.audio.playSound(18);
    }

    @Override
    public void onStop() {
        super.onStop();
        splashes.reset();
        effects.clear();
    }
}
