/*
 * Runs a fruit-slicing stage: a row of up to six fruit icons slides left along a strip, and the
 * player must slice launched fruits whose type matches the icon at the strip's head. Each frame,
 * updateFrame calls updateTiming, which moves the strip and adds icons, and spawnFruits, which
 * launches waves through the launcher and copies the strip's types onto the launched fruits.
 * checkSliceHit removes the head on a match and grows a chain that flushTrail later scores; a miss
 * starts or extends a frenzy that speeds the strip up. Once all six lanes are stacked, timer2
 * counts toward a switch to state 4 while the overlay flashes. Wave, window, batch and speed
 * timings all step up with elapsed time.
 */
package ixvinex.game.fruitcut3d.fruit.board;

import java.util.Iterator;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

import ixvinex.game.DisplayConfig;
import ixvinex.game.fruitcut3d.fruit.FruitGame;
import ixvinex.game.fruitcut3d.fruit.FruitSpriteConfig;
import ixvinex.game.fruitcut3d.fruit.element.Canvas;
import ixvinex.game.fruitcut3d.fruit.motion.SliceState;
import ixvinex.game.fruitcut3d.a.GridMesh;
import ixvinex.game.fruitcut3d.sprite.FruitSprite;
import ixvinex.game.fruitcut3d.sprite.SpritePool;
import ixvinex.game.render.GLRenderer;
import ixvinex.game.render2.SceneNode;
import ixvinex.game.render2.TextureRegion;
import ixvinex.game.sprites.BufferSprite;
import ixvinex.game.collection.CacheableQueue;

public class FruitLevel extends GameStage {

	/**
	 * -1 hides the overlay; 0 and 1 pick its tint in drawScene and alternate while the lanes are
	 * full.
	 */
	protected int phase;
	/**
	 * Number of icons resting against the stack, recomputed by updateSpeed; 6 means every lane is
	 * full.
	 */
	protected int filledSlots;
	protected boolean frenzyMode;
	protected long frenzyEnd;
	/**
	 * Strip speed per time-scale unit, set by setSpeedByTime and raised to at least 1 by
	 * startFrenzy.
	 */
	private float fallSpeed = 3.4f;
	private float wrapHeight = 3.0f;
	protected float nextPatternTime = 0.0f;
	protected float windowStart = 0.0f;
	protected float windowEnd = 0.0f;
	protected float nextMoveTime = 0.0f;
	protected float timer2 = 0.0f;
	protected long frenzyDuration = 1200L;
	protected float speedMul = 1.0f;
	protected float frenzyBoost = 8.5f;
	protected long nextBatchTime = 0L;
	protected SpritePool fruitPool;
	/**
	 * Batch icons waiting to enter the strip; spawnFruitIfNeeded takes from here before making a
	 * random icon.
	 */
	protected CacheableQueue<FruitSprite> pendingFruits;
	/**
	 * The strip itself, head first: index 0 is the icon the next slice must match and sits at the
	 * smallest offsetX.
	 */
	protected CacheableQueue<FruitSprite> fruits2;
	protected Random random2;
	private float[] lanePositions;
	protected float laneSpacing;
	protected BufferSprite[] lanes;
	protected float laneStart;
	protected float spawnY;
	private float itemOffsetY;
	private float clipX;
	private float clipY;
	public float[] clipRect;
	private int scissorX;
	private int scissorY;
	private int scissorW;
	private int scissorH;
	private BufferSprite trailEffect;
	private GridMesh scrollLayer;
	private BufferSprite overlay;

	/**
	 * laneSpacing splits the lane width less 20 into six lanes, and each position is a lane
	 * centre. For a 260-wide region the spacing is 40, the positions are 20, 60, …, 220, laneStart
	 * is 20 and spawnY is 260, one lane past the last centre.
	 */
	public FruitLevel(FruitGame fruitGame) {
		super(fruitGame, 83);
		fruitPool = new SpritePool(8);
		pendingFruits = new CacheableQueue<>(16);
		fruits2 = new CacheableQueue<>(8);
		random2 = new Random();
		TextureRegion laneRegion = scene.textures.getSprite(114);
		TextureRegion overlayRegion = scene.textures.getSprite(112);
		TextureRegion itemRegion = scene.textures.getSprite(148);
		TextureRegion gridRegion = scene.textures.getSprite(113);
		lanePositions = new float[6];
		laneSpacing = (laneRegion.width - 20.0f) / 6.0f;
		for (int i1 = 0; i1 < 6; ++i1)
			lanePositions[i1] = laneSpacing * (i1 + 0.5f);

		int[] spriteOrder = FruitSpriteConfig.spriteOrder;
		lanes = new BufferSprite[spriteOrder.length];
		for (int i1 = 0; i1 < spriteOrder.length; ++i1) {
			BufferSprite lane = new BufferSprite(itemRegion, spriteOrder[i1]);
			lane.setAnchor(-0.5f, 0.0f);
			lanes[i1] = lane;
		}
		laneStart = laneSpacing * 0.5f;
		spawnY = laneSpacing * 6.5f;
		itemOffsetY = (gridRegion.height - itemRegion.height) / 2.0f;
		// clipX and clipY are the drawing origin for drawScene, while clipRect holds the same area
		// in design units for the scissor box.
		clipX = FruitSpriteConfig.designWidth / 2 - laneRegion.width - 5.0f;
		clipY = FruitSpriteConfig.designHeight / 2 - laneRegion.height - 5.0f;
		clipRect = new float[4];
		clipRect[0] = FruitSpriteConfig.designWidth - laneRegion.width - 5.0f + 8.0f;
		clipRect[1] = FruitSpriteConfig.designHeight - laneRegion.height - 5.0f;
		clipRect[2] = laneRegion.width - 16.0f;
		clipRect[3] = laneRegion.height;
		// glScissor takes window pixels and ignores the modelview matrix, so the box is scaled to
		// pixels here rather than translated like the sprites.
		scissorX = Math.round(clipRect[0] * FruitSpriteConfig.scale);
		scissorY = Math.round(clipRect[1] * FruitSpriteConfig.scale);
		scissorW = Math.round(clipRect[2] * FruitSpriteConfig.scale);
		scissorH = Math.round(clipRect[3] * FruitSpriteConfig.scale);
		trailEffect = new BufferSprite(laneRegion);
		trailEffect.cornerPivot();
		// Two tiles beyond what fills the visible width are added, so the wrap in updateSpeed
		// never leaves a gap at the right edge.
		scrollLayer = new GridMesh(gridRegion, -8.5f, (int)((laneRegion.width - 16.0f) / gridRegion.width) + 2);
		wrapHeight = gridRegion.width - 0.484375f;
		overlay = new BufferSprite(overlayRegion);
		// Centres the overlay on the lane region by shifting it back by half the size difference
		// on each axis.
		overlay.setOffset(-((overlayRegion.width - laneRegion.width) / 2.0f),-((overlayRegion.height - laneRegion.height) / 2.0f));
	}

	/**
	 * Sets the first min(count, queued fruits) active entries to the given type. spawnFruits
	 * passes the head fruit's index here.
	 */
	private void markFruits(int type, int count) {
		// Only the retyping of launched fruits happens here; no new wave is launched.
		launcher.reserve(count);
		CacheableQueue<SliceState> queue = launcher.getActive();
		synchronized (queue) {
			Iterator<SliceState> iterator = queue.iterator();
			int fruitCount = fruits2.size();
			int marked = 0;
			while (iterator.hasNext()) {
				SliceState sliceState = iterator.next();
				if (marked >= fruitCount || marked >= count) {
					break;
				}
				sliceState.type = type;
				sliceState.active = false;
				marked++;
			}
		}
	}

	/**
	 * The time argument is not read. spawnLimit sizes the batch (2–4 when wide, 2–3 otherwise).
	 * count caps how many launched fruits get strip types: in frenzy it is replaced by a random
	 * 1–3 or 1–2 and the next pattern is pushed 300 ms later; otherwise it is clipped to a random
	 * 2–3 (wide) or 2–5.
	 */
	private void spawnWave(long time, int count, int pattern, boolean wide) {
		int spawnLimit = wide ? (this.random2.nextInt(3) + 2) : (this.random2.nextInt(2) + 2);
		CacheableQueue<SliceState> queue = launcher.obtainBatch(spawnLimit);
		if (frenzyMode) {
			count = wide ? (this.random2.nextInt(3) + 1) : (this.random2.nextInt(2) + 1);
			nextPatternTime += 300.0F;
		}
		else {
			int maxCount = wide ? (this.random2.nextInt(2) + 2) : (this.random2.nextInt(4) + 2);
			count = (maxCount > count) ? count : maxCount;
		}
		// Pattern comes from schedulePattern: 0 before 15 s, rising to 4 after 90 s.
		switch (pattern) {
			case 0 :
				layoutPatternD(queue);
				break;
			case 1 :
				layoutPatternE(queue);
				break;
			case 2 :
				layoutPatternC(queue);
				break;
			case 3 :
				layoutPatternA(queue);
				break;
			default :
				layoutPatternB(queue, wide);
		}
		launcher.launch(queue);
		CacheableQueue<SliceState> activeQueue = launcher.getActive();
		// The first min(count, strip size) active fruits take the types of the strip's first icons
		// in order, so fruit k matches icon k. For example, with count 2 and a strip of [apple,
		// pear, plum], the first two active fruits become apple and pear.
		synchronized (activeQueue) {
			Iterator<SliceState> iterator = activeQueue.iterator();
			int fruitCount = fruits2.size();
			int placed = 0;
			while (iterator.hasNext()) {
				SliceState sliceState = iterator.next();
				if (placed < fruitCount && placed < count) {
					sliceState.type = fruits2.get(placed).index;
					sliceState.active = false;
					placed++;
				}
			}
		}
	}

	/**
	 * For one or two fruits any of four layouts is picked; for three or more the fan layout is
	 * left out.
	 */
	private void layoutPatternA(CacheableQueue<SliceState> queue) {
		int size = queue.size();
		if (size < 3) {
			switch (random2.nextInt(4)) {
				case 0:
					launcher.layoutLine(queue, 0, size, 4.0f);
					break;
				case 1:
					launcher.layoutArc(queue, 0, size, 8.0f, 65.0f);
					break;
				case 2:
					launcher.layoutFan(queue, 0, size, 4.5f, 80.0f);
					break;
				case 3:
					launcher.layoutWave(queue, 0, size, 7.0f, 0.75f);
			}
		} else {
			switch (random2.nextInt(3)) {
				case 0:
					launcher.layoutArc(queue, 0, size, 8.0f, 65.0f);
					break;
				case 1:
					launcher.layoutLine(queue, 0, size, 4.0f);
					break;
				case 2:
					launcher.layoutWave(queue, 0, size, 7.0f, 0.75f);
			}
		}
	}

	private void layoutPatternB(CacheableQueue<SliceState> queue, boolean wide) {
		int size = queue.size();
		// Wide batches are laid out in chunks: runs of four in a line while more than four remain,
		// a three-chunk when exactly four remain, then one last layout for the rest. For example,
		// 4 becomes 3 then 1, and 6 becomes 4 then 2.
		if (wide) {
			int start = 0;
			while (start < size) {
				int remaining = size - start;
				if (remaining > 4) {
					launcher.layoutLine(queue, start, 4, 5.0f);
					start += 4;
					continue;
				}
				if (remaining > 3) {
					switch (random2.nextInt(3)) {
						case 0:
							launcher.layoutArc(queue, start, 3, 8.0f, 65.0f);
							break;
						case 1:
							launcher.layoutLine(queue, start, 3, 4.2f);
							break;
						case 2:
							launcher.layoutWave(queue, start, 3, 5.5f, 0.55f);
					}
					start += 3;
					continue;
				}
				switch (random2.nextInt(4)) {
					case 0:
						launcher.layoutLine(queue, start, remaining, 4.0f);
						break;
					case 1:
						launcher.layoutArc(queue, start, remaining, 8.0f, 65.0f);
						break;
					case 2:
						launcher.layoutFan(queue, start, remaining, 4.5f, 80.0f);
						break;
					case 3:
						launcher.layoutWave(queue, start, remaining, 7.0f, 0.6f);
				}
				// Ends the loop because the final switch has already laid out all remaining
				// fruits.
				start = size;
			}
		} else {
			switch (random2.nextInt(3)) {
				case 0:
					launcher.layoutArc(queue, 0, size, 8.0f, 65.0f);
					break;
				case 1:
					launcher.layoutLine(queue, 0, size, 4.0f);
					break;
				case 2:
					launcher.layoutFan(queue, 0, size, 4.5f, 80.0f);
			}
		}
	}

	private void layoutPatternC(CacheableQueue<SliceState> queue) {
		int size = queue.size();
		if (size < 3) {
			switch (random2.nextInt(4)) {
				case 0:
					launcher.layoutArc(queue, 0, size, 8.0f, 65.0f);
					break;
				case 1:
					launcher.layoutLine(queue, 0, size, 4.0f);
					break;
				case 2:
					launcher.layoutFan(queue, 0, size, 4.5f, 80.0f);
					break;
				case 3:
					launcher.layoutWave(queue, 0, size, 7.0f, 0.5f);
			}
		} else {
			switch (random2.nextInt(3)) {
				case 0:
					launcher.layoutArc(queue, 0, size, 8.0f, 65.0f);
					break;
				case 1:
					launcher.layoutLine(queue, 0, size, 4.0f);
					break;
				case 2:
					launcher.layoutWave(queue, 0, size, 7.0f, 0.5f);
			}
		}
	}

	/**
	 * Draws in strip-local coordinates: the scrolling grid is clipped 8 units to the right, then
	 * the frame and the phase-tinted overlay are drawn unclipped. Last come the icons, clipped and
	 * shifted 10 right and down by itemOffsetY to centre them vertically in the grid row. Colour
	 * is reset to white after the overlay so later draws are not tinted.
	 */
	private void drawScene(GLRenderer renderer) {
		GL10 gl = renderer.gl;
		gl.glPushMatrix();
		gl.glTranslatef(clipX, clipY, 0.0f);
		gl.glTranslatef(8.0f, 0.0f, 0.0f);
		// 3089 is GL_SCISSOR_TEST
		gl.glEnable(3089);
		gl.glScissor(scissorX, scissorY, scissorW, scissorH);
		scrollLayer.draw(renderer);
		gl.glDisable(3089);
		gl.glTranslatef(-8.0f, 0.0f, 0.0f);
		trailEffect.draw(renderer);
		if (phase == 0) {
			gl.glColor4f(0.7f, 0.7f, 0.7f, 0.7f);
			overlay.draw(renderer);
			gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
		} else if (phase == 1) {
			gl.glColor4f(0.4f, 0.4f, 0.4f, 0.4f);
			overlay.draw(renderer);
			gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
		}
		gl.glEnable(3089);
		gl.glScissor(scissorX, scissorY, scissorW, scissorH);
		gl.glTranslatef(10.0f, itemOffsetY, 0.0f);
		Iterator<FruitSprite> iterator = fruits2.iterator();
		while (iterator.hasNext()) {
			FruitSprite fruitSprite = iterator.next();
			fruitSprite.draw(renderer);
		}
		gl.glDisable(3089);
		gl.glPopMatrix();
	}

	private void layoutPatternD(CacheableQueue<SliceState> queue) {
		int size = queue.size();
		if (size < 3) {
			switch (random2.nextInt(3)) {
				case 0:
					launcher.layoutArc(queue, 0, size, 8.0f, 65.0f);
					break;
				case 1:
					launcher.layoutLine(queue, 0, size, 4.0f);
					break;
				case 2:
					launcher.layoutFan(queue, 0, size, 4.5f, 80.0f);
			}
		} else {
			switch (random2.nextInt(2)) {
				case 0:
					launcher.layoutArc(queue, 0, size, 8.0f, 65.0f);
					break;
				case 1:
					launcher.layoutLine(queue, 0, size, 4.0f);
			}
		}
	}

	/**
	 * windowEnd falls 10–28 s ahead depending on elapsed time, and windowStart lies 2–5.5 s before
	 * it. For example, at time 40000 with both random draws 0.5, windowEnd is 40000 + 10000 + 4000
	 * = 54000 and windowStart is 54000 − 4000 = 50000.
	 */
	private void scheduleWindow(long time) {
		if (time > 90000L) {
			windowEnd = (20000L + time) + this.random2.nextFloat() * 8000.0f;
			windowStart = this.windowEnd - (2000L + this.random2.nextFloat() * 2000.0f);
			return;
		}
		if (time > 60000L) {
			windowEnd = (15000L + time) + this.random2.nextFloat() * 8000.0f;
			windowStart = this.windowEnd - (3000L + this.random2.nextFloat() * 2000.0f);
			return;
		}
		if (time > 30000L) {
			windowEnd = (10000L + time) + this.random2.nextFloat() * 8000.0f;
			windowStart = this.windowEnd - (3000L + this.random2.nextFloat() * 2000.0f);
			return;
		}
		if (time > 15000L) {
			windowEnd = (10000L + time) + this.random2.nextFloat() * 8000.0f;
			windowStart = this.windowEnd - (3500L + this.random2.nextFloat() * 2000.0f);
			return;
		}
		windowEnd = (10000L + time) + this.random2.nextFloat() * 8000.0f;
		windowStart = this.windowEnd - (3500L + this.random2.nextFloat() * 2000.0f);
	}

	private void layoutPatternE(CacheableQueue<SliceState> queue) {
		int size = queue.size();
		if (size < 3) {
			float roll = random2.nextFloat();
			if (roll < 0.2f) {
				launcher.layoutWave(queue, 0, size, 7.0f, 0.25f);
			} else if (roll < 0.46f) {
				launcher.layoutArc(queue, 0, size, 8.0f, 55.0f);
			} else if (roll < 0.73f) {
				launcher.layoutLine(queue, 0, size, 4.0f);
			} else {
				launcher.layoutFan(queue, 0, size, 4.5f, 80.0f);
			}
		} else {
			float roll = random2.nextFloat();
			if (roll < 0.2f) {
				launcher.layoutWave(queue, 0, size, 7.0f, 0.25f);
			} else if (roll < 0.46f) {
				launcher.layoutArc(queue, 0, size, 8.0f, 55.0f);
			} else {
				launcher.layoutLine(queue, 0, size, 4.0f);
			}
		}
	}

	/**
	 * Counts alive icons from the head that share the head's index, stopping at the first
	 * mismatch. For example, alive [5, 5, 7] gives 2, and a dead head gives 0.
	 */
	private int countLeadingRun() {
		if (fruits2.size() != 0) {
			int prevIndex = fruits2.get(0).index;
			int run = 0;
			Iterator<FruitSprite> iterator = fruits2.iterator();
			while (iterator.hasNext()) {
				FruitSprite fruitSprite = iterator.next();
				if (!fruitSprite.alive || fruitSprite.index != prevIndex) {
					break;
				}
				prevIndex = fruitSprite.index;
				run++;
			}
			return run;
		}
		return 0;
	}

	/**
	 * Counts icons from the head up to the first alive one.
	 */
	private int countFallingFruits() {
		int count = 0;
		if (fruits2.size() != 0) {
			Iterator<FruitSprite> iterator = fruits2.iterator();
			while (iterator.hasNext()) {
				FruitSprite fruitSprite = iterator.next();
				if (fruitSprite.alive) {
					break;
				}
				count++;
			}
		}
		return count;
	}

	private void spawnDefault() {
		// nextInt(1) returns 0, so this launches two random fruits.
		launcher.launchRandom(this.random2.nextInt(1) + 2);
	}

	@Override
	public void update() {
		super.update();
		nextPatternTime = 0.0f;
		windowStart = 0.0f;
		windowEnd = 0.0f;
		float half = FruitSpriteConfig.designHeight / 2;
		launcher.configureBounds(-0.8f, half - 160.0f, half - 70.0f, 350.0f, FruitSpriteConfig.designWidth * 0.25f);
		launcher.setGravity(-0.8f);
		launcher.launchY = half - 70.0f;
		launcher.setMode(1);
		filledSlots = 0;
		timer2 = 0.0f;
		nextMoveTime = 0.0f;
		phase = -1;
		// Rebuilds the scissor box with separate x and y surface scales when the display has
		// changed.
		if (DisplayConfig.isDirty()) {
			float scaleX = (float) DisplayConfig.surfaceWidth / DisplayConfig.designWidth;
			float scaleY = (float) DisplayConfig.surfaceHeight / DisplayConfig.designHeight;
			scissorX = Math.round(clipRect[0] * scaleX);
			scissorY = Math.round(clipRect[1] * scaleY);
			scissorW = Math.round(scaleX * clipRect[2]);
			scissorH = Math.round(clipRect[3] * scaleY);
		}
		Iterator<FruitSprite> iterator = pendingFruits.iterator();
		while (iterator.hasNext()) {
			FruitSprite sprite = iterator.next();
			iterator.remove();
			sprite.release();
		}
		Iterator<FruitSprite> iterator2 = fruits2.iterator();
		while (iterator2.hasNext()) {
			FruitSprite sprite2 = iterator2.next();
			iterator2.remove();
			sprite2.release();
		}
		frenzyEnd = 0L;
		frenzyMode = false;
		nextBatchTime = 0L;
	}

	@Override
	protected void setGravity(float gravity) {
		float half = FruitSpriteConfig.designHeight / 2;
		launcher.configureBounds(gravity, half - 160.0f, half - 70.0f, 350.0f, FruitSpriteConfig.designWidth * 0.25f);
		launcher.setGravity(gravity);
	}

	@Override
	protected void flushTrail(int count) {
		// count here is the parameter; this.count is the chain length it came from, cleared below
		// while the parameter still selects the sound.
		if (count > 1) {
			emitSegment(count, lastX, lastY);
		}
		this.count = 0;
		trailTimes[0] = 0.0f;
		if (count > 2) {
			scene.audio.playSound(14);
		} else if (count > 1) {
			scene.audio.playSound(13);
		}
	}

	@Override
	public void emitSegment(int count, float x, float y) {
		// A chain of three or more scores 10, a chain of two scores 5, and a single slice adds
		// nothing.
		if (count > 2) {
			effects.addSlice(x, y, 153, 30.0f);
			addScore(10);
		} else if (count > 1) {
			effects.addSlice(x, y, 120, 24.0f);
			addScore(5);
		}
	}

	/**
	 * Called with the previous nextBatchTime, so batches follow a fixed rhythm rather than the
	 * current time. From 35000, the gap is 15–20 s, giving 50000–55000.
	 */
	protected void scheduleBatch(long time) {
		if (time > 90000L) {
			nextBatchTime = (this.random2.nextInt(6) + 28) * 1000 + time;
			return;
		}
		if (time > 60000L) {
			nextBatchTime = (this.random2.nextInt(8) + 20) * 1000 + time;
			return;
		}
		if (time > 30000L) {
			nextBatchTime = (this.random2.nextInt(6) + 15) * 1000 + time;
			return;
		}
		nextBatchTime = (this.random2.nextInt(4) + 12) * 1000 + time;
	}

	@Override
	public void render(GLRenderer renderer) {
		background.draw(renderer);
		splashes.draw(renderer);
		drawScene(renderer);
		sprites.draw(renderer);
		effects.draw(renderer);
		fruits.draw(renderer);
		hud.draw(renderer);
		// The track is drawn only in states 4 and 5.
		if (state == 4 || state == 5) {
			track.draw(renderer);
		}
	}

	@Override
	public void onRemoved(SceneNode node) {
	}

	@Override
	public void updateFrame(FruitGame fruitGame) {
		updateTimers();
		if (score > target) {
			hud.updateValue(score);
		}
		switch (state) {
			case 0:
				hud.setValue(score);
				fruits.update(fruitGame);
				background.update(fruitGame);
				splashes.update(fruitGame);
				launcher.update(fruitGame);
				sprites.update(fruitGame);
				effects.update(fruitGame);
				hud.update(fruitGame);
				updateTiming(fruitGame);
				spawnFruits(fruitGame);
				// While every lane is full, timer2 runs toward 45. Its 10-unit blocks alternate
				// phase between 0 and 1 (0–10 is 0, 10–20 is 1, and so on), which flashes the
				// overlay. Sound 15 plays on each entry to phase 0, first at the moment the lanes
				// fill, because phase starts at -1.
				if (filledSlots >= 6) {
					timer2 += fruitGame.getTimeScale();
					if (timer2 > 45.0f) {
						timer2 = 0.0f;
						state = 4;
						fruits.stopped = true;
					}
					int phaseBit = (int)(timer2 / 10.0f) & 1;
					if (phase != phaseBit) {
						if (phaseBit == 0) {
							scene.audio.playSound(15);
						}
						phase = phaseBit;
					}
				}
				break;
			case 4:
				// Same updates as state 0 minus the launcher, timing and spawning, so the strip
				// freezes while tryFinish runs.
				hud.setValue(score);
				fruits.update(fruitGame);
				background.update(fruitGame);
				splashes.update(fruitGame);
				sprites.update(fruitGame);
				effects.update(fruitGame);
				hud.update(fruitGame);
				tryFinish(fruitGame, 153);
		}
	}

	/**
	 * Sets the next pattern time and returns the pattern index for spawnWave. For example, at
	 * 40000 the next pattern is due at 41400–41899 with pattern 2.
	 */
	protected int schedulePattern(long time) {
		int pattern;
		if (time > 90000L) {
			nextPatternTime = 1000L + time + this.random2.nextFloat() * 350.0f - 175.0f;
			pattern = 4;
		} else if (time > 60000L) {
			nextPatternTime = 1100L + time + this.random2.nextInt(300);
			pattern = 3;
		} else if (time > 30000L) {
			nextPatternTime = 1400L + time + this.random2.nextInt(500);
			pattern = 2;
		} else if (time > 15000L) {
			nextPatternTime = 1800L + time + this.random2.nextInt(800);
			pattern = 1;
		} else {
			nextPatternTime = 2000L + time + this.random2.nextInt(800);
			pattern = 0;
		}
		return pattern;
	}

	@Override
	public void onStop() {
		super.onStop();
		splashes.reset();
		effects.clear();
	}

	@Override
	public void onFruitSliced(SceneNode fruitNode, Canvas canvas) {
		// A hit clears the overflow countdown; filledSlots is recounted by updateSpeed on the next
		// frame, so a freed lane shows up at once.
		if (checkSliceHit(fruitNode, canvas)) {
			filledSlots = 0;
			timer2 = 0.0f;
			phase = -1;
			addScore(fruitNode.model.sliceType);
		} else if (frenzyMode) {
			extendFrenzy();
		} else {
			frenzyMode = true;
			startFrenzy();
		}
		hud.setValue(score);
		splashes.spawn(fruitNode, canvas);
		effects.onMove(fruitNode, canvas);
		fruitNode.setGravity(-2.2f);
	}

	protected void setSpeedByTime(long time) {
		if (time > 120000L) {
			nextMoveTime = 770L + time;
			fallSpeed = 7.5f;
			return;
		}
		if (time > 90000L) {
			nextMoveTime = 800L + time;
			fallSpeed = 7.0f;
			return;
		}
		if (time > 60000L) {
			nextMoveTime = 900L + time;
			fallSpeed = 6.0f;
			return;
		}
		if (time > 30000L) {
			nextMoveTime = 1000L + time;
			fallSpeed = 5.0f;
			return;
		}
		if (time > 15000L) {
			nextMoveTime = 1300L + time;
			fallSpeed = 4.0f;
			return;
		}
		nextMoveTime = 1800L + time;
		fallSpeed = 3.0f;
	}

	/**
	 * Only acts once nextPatternTime is reached. With an empty strip, two random fruits are
	 * launched. With a dead head, a wave is sized from the dead icons plus 0 or 1. With both ends
	 * alive, a leading run longer than three retypes launched fruits instead of launching. With a
	 * dead tail, the leading run is used to retype.
	 */
	protected void spawnFruits(FruitGame fruitGame) {
		long now = timer.getElapsedMillis();
		if (now >= nextPatternTime) {
			int pattern = schedulePattern(now);
			if (now > windowEnd) {
				scheduleWindow(now);
			}
			boolean wide = now > windowStart && now < windowEnd;
			int count = fruits2.size();
			if (count > 0) {
				FruitSprite head = fruits2.get(0);
				if (!head.alive) {
					spawnWave(now, countFallingFruits() + random2.nextInt(2), pattern, wide);
				}
				else if (fruits2.get(count - 1).alive) {
					int run = countLeadingRun();
					if (run > 3) {
						markFruits(head.index, run);
					}
					else {
						spawnWave(now, random2.nextInt(3), pattern, wide);
					}
				}
				else {
					markFruits(head.index, countLeadingRun());
				}
			}
			else {
				spawnDefault();
			}
		}
	}

	protected boolean checkSliceHit(SceneNode fruitNode, Canvas canvas) {
		boolean hit = false;
		lastX = fruitNode.getPosX();
		lastY = fruitNode.getPosY();
		// Flushing at capacity keeps trailTimes[count] inside the array before the chain grows.
		if (count >= capacity) {
			flushTrail(count);
		}
		int index = fruitNode.type;
		// Only a fruit of the head's type counts: the head icon is released and the chain grows by
		// one. Any other type breaks the chain and scores what was built.
		if (fruits2.size() > 0 && fruits2.get(0).index == index) {
			fruits2.removeAt(0).release();
			trailTimes[count] = 0.0f;
			count++;
			hit = true;
		} else {
			flushTrail(count);
		}
		return hit;
	}

	/**
	 * Each icon moves left by fallSpeed·dt. The first one to pass laneStart is clamped there, and
	 * each later icon is clamped at its own lane centre. For example, with spacing 40 and a step
	 * of 3, offsets [21, 62, 130] become [20, 60, 127], so filledSlots is 2. slot stays below 6
	 * because the strip never holds more than six icons.
	 */
	protected void updateSpeed(FruitGame fruitGame) {
		int slot = 0;
		float dt = fruitGame.getTimeScale();
		if (frenzyMode) {
			dt *= speedMul;
		}
		// Fruit only advance while a lane is still open. Once all six are stacked they hold still,
		// and updateFrame() starts the overflow countdown.
		if (filledSlots < 6) {
			int filledCount = 0;
			boolean allAboveThreshold = false;
			Iterator<FruitSprite> iter = fruits2.iterator();
			while (iter.hasNext()) {
				FruitSprite fruitSprite = iter.next();
				float pos = fruitSprite.offsetX - fallSpeed * dt;
				if (allAboveThreshold) {
					if (pos < lanePositions[slot]) {
						pos = lanePositions[slot];
						filledCount++;
						allAboveThreshold = true;
					}
				} else if (pos < laneStart) {
					pos = laneStart;
					filledCount++;
					allAboveThreshold = true;
				}
				fruitSprite.offsetX = pos;
				slot++;
			}
			filledSlots = filledCount;
		}
		// The grid keeps scrolling even when the lanes are full; subtracting wrapHeight's worth
		// keeps posX within one tile.
		float pos = scrollLayer.posX - dt * fallSpeed;
		if (pos < -wrapHeight) {
			pos += wrapHeight;
		}
		scrollLayer.posX = pos;
	}

	protected void updateTiming(FruitGame fruitGame) {
		long now = timer.getElapsedMillis();
		if (frenzyMode) {
			if (now > frenzyEnd) {
				frenzyMode = false;
				speedMul = 1.0f;
			} else {
				// During a frenzy the next speed step is pulled earlier by (speedMul − 1)·50 per
				// time unit. With speedMul 1.7 that is 35 ms per unit.
				nextMoveTime -= (speedMul - 1.0f) * fruitGame.getTimeScale() * 50.0f;
			}
		}
		if (now < nextMoveTime) {
			updateSpeed(fruitGame);
		} else {
			// Speed retuning and adding an icon happen together, so at most one icon joins the
			// strip per move interval.
			setSpeedByTime(now);
			spawnFruitIfNeeded();
			updateSpeed(fruitGame);
		}
	}

	@Override
	public void onTick(FruitGame fruitGame) {
		try {
			if (count > 0) {
				trailTimes[count - 1] += fruitGame.getTimeScale();
				// If more than 5 time units pass after the last match with no new match, the chain
				// is scored.
				if (trailTimes[count - 1] > 5.0f) {
					flushTrail(count);
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * The strip holds at most six icons. With spacing 40, spawnY is 260, so a new icon waits until
	 * the last one is at 220 or less.
	 */
	protected void spawnFruitIfNeeded() {
		int size = fruits2.size();
		if (size < 6) {
			if (size > 0) {
				float spacing = laneSpacing;
				// wait until the last fruit has moved a full lane away from the spawn point
				if (fruits2.get(size - 1).offsetX + spacing > spawnY) {
					return;
				}
			}
			if (timer.getElapsedMillis() > nextBatchTime) {
				scheduleBatch(nextBatchTime);
				// A batch is 4–6 fruits of one type, cut short if pendingFruits is full. batchType
				// indexes both fruitTypeIds and lanes, so each needs at least ten entries.
				int batchSize = random2.nextInt(3) + 4;
				int batchType = random2.nextInt(10);
				for (int n = 0; n < batchSize && !pendingFruits.isFull(); n++) {
					FruitSprite batchFruit = (FruitSprite) fruitPool.c();
					batchFruit.alive = true;
					batchFruit.index = FruitSpriteConfig.fruitTypeIds[batchType];
					batchFruit.sprite = lanes[batchType];
					pendingFruits.add(batchFruit);
				}
			}
			int type = random2.nextInt(10);
			FruitSprite fruit;
			// Batch icons go first; a random type is drawn only when none are pending.
			if (pendingFruits.size() > 0) {
				fruit = pendingFruits.removeAt(0);
			} else {
				fruit = (FruitSprite) fruitPool.c();
				fruit.sprite = lanes[type];
				fruit.index = FruitSpriteConfig.fruitTypeIds[type];
			}
			fruit.offsetX = spawnY;
			fruits2.add(fruit);
		}
	}

	/**
	 * speedMul is chosen so that fallSpeed·speedMul equals frenzyBoost. At fallSpeed 3 it is about
	 * 2.83, giving an effective speed of 8.5.
	 */
	protected void startFrenzy() {
		if (fallSpeed < 1.0f) {
			fallSpeed = 1.0f;
		}
		speedMul = frenzyBoost / fallSpeed;
		frenzyEnd = timer.getElapsedMillis() + frenzyDuration;
	}

	protected void extendFrenzy() {
		// Each further miss gives one second more than a fresh frenzy and adds 20 to the overflow
		// countdown.
		frenzyEnd = timer.getElapsedMillis() + frenzyDuration + 1000L;
		timer2 += 20.0f;
	}
}
