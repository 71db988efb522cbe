package ixvinex.game.fruitcut3d.fruit.board;

import java.util.Random;

import ixvinex.game.GameObject;
import ixvinex.game.fruitcut3d.fruit.FruitGame;
import ixvinex.game.fruitcut3d.fruit.FruitSpriteConfig;
import ixvinex.game.fruitcut3d.fruit.element.BackgroundLayer;
import ixvinex.game.fruitcut3d.fruit.element.Canvas;
import ixvinex.game.fruitcut3d.fruit.element.FruitSpawner;
import ixvinex.game.fruitcut3d.fruit.element.GameLayer;
import ixvinex.game.fruitcut3d.fruit.element.ScoreBoard;
import ixvinex.game.fruitcut3d.fruit.element.SliceManager;
import ixvinex.game.fruitcut3d.fruit.element.SpriteManager;
import ixvinex.game.fruitcut3d.fruit.motion.TrajectoryGenerator;
import ixvinex.game.fruitcut3d.a.AnimatedStrip;
import ixvinex.game.render.GLRenderer;
import ixvinex.game.render2.SceneNode;
import ixvinex.game.timer.Countdown;

public abstract class GameStage extends GameObject implements SpriteManager.Listener, SliceManager.SliceListener {
	/**
	 * Paired with gravityLevels by index, and both must stay the same length.
	 */
	protected static long[] timeThresholds = { 37500,75000, 150000, 225000, 300000, 375000, 450000 };
	protected static float[] gravityLevels = { -0.9f, -1.0f, -1.1f, -1.2f, -1.3f, -1.4f, -1.5f };
	/** Corner touch counter */
	private int swipeState;
	private float swipeMinX = -FruitSpriteConfig.designWidth / 2.0f + 50;
	private float swipeMaxY = -FruitSpriteConfig.designHeight / 2.0f + 50;

	protected BackgroundLayer background = null;
	protected GameLayer effects = null;
	protected SpriteManager sprites = null;
	protected AnimatedStrip track = null;
	protected int target = 0;
	protected float maxFinishWait = 70;
	protected float minFinishWait = 50;
	protected long nextThreshold = 0;
	protected Random random = new Random();
	protected int score = 0;
	protected ScoreBoard hud = null;
	protected TrajectoryGenerator launcher = null;
	protected FruitSpawner splashes = null;

	protected int state = 0;
	protected Countdown timer = null;
	protected SliceManager fruits = null;

	protected float finishWait = 0.0f;

	/**
	 * The names differ from the game's fields: hud takes game.scoreBoard, fruits game.slicer.
	 */
	public GameStage(FruitGame game, int id) {
		super(game, id);
		background = game.background;
		splashes = game.splashes;
		sprites = game.sprites;
		effects = game.effects;
		fruits = game.slicer;
		hud = game.scoreBoard;
		launcher = game.launcher;
		score = 0;
		finishWait = 0;
		track = new AnimatedStrip(game.textures.getSprite(163), FruitSpriteConfig.frameScales, 1.f);
		timer =  game.createCountdown();
	}

	@Override
	public void update() {
		swipeState = 0;
		fruits.stopped = false;
		fruits.spawnBlocked = false;
		sprites.setListener(this);
		fruits.setListener(this);
		prepare();
		track.reset();
		float halfWidth = FruitSpriteConfig.designHeight / 2;
		launcher.configureBounds(-0.8f, halfWidth-150f, halfWidth-20f, 300f, FruitSpriteConfig.designWidth*0.25f);
		launcher.setGravity(-0.8f);
		launcher.topEdge = halfWidth;
		launcher.deactivateAll();
		score = 0;
		this.hud.setValue(score);
		this.hud.updateValue(target);
		finishWait = 0.0f;
		state = 0;
		this.timer.restart();
		setGravity(-0.8f);
		// Zero lets the next updateTimers call search again from the start.
		nextThreshold=0;

	}

	/**
	 * Reconfigures the trajectory generator for the given gravity.
	 * @param gravity
	 */
	protected void setGravity(float gravity){
		float halfWidth = FruitSpriteConfig.designHeight / 2;
		launcher.configureBounds(gravity, halfWidth-150f, halfWidth-20f, 300f, FruitSpriteConfig.designWidth*0.25f);
		launcher.setGravity(gravity);
	}

	@Override
	public void onTouch(float x, float y, int type) {
		// a press in the top-left corner followed by another touch there posts message 8
		if (swipeState <= 10) {
			switch (type) {
				case 0:
					if (x < swipeMinX && y < swipeMaxY) {
						swipeState += 10;
						break;
					}
				case 1:
				case 3:
					if (swipeState > 9 && x < swipeMinX && y < swipeMaxY) {
						swipeState += 1;
						break;
					}
				case 2:
					if (swipeState > 9 && (x > swipeMinX || y > swipeMaxY)) swipeState = 0;
					break;
				default:
					break;
			}

			if (swipeState > 10) {
				this.scene.postMessageWithId(8);
			}
		}
	}


	/**
	 * Adds a bonus slice and score for a combo of more than two.
	 */
	@Override
	public void emitSegment(int count, float posX, float posY) {
		// More than 3 gives 10 points, exactly 3 gives 5, and fewer gives nothing.
		if (count > 3) {
			effects.addSlice(posX, posY, 153, 30.0f);
			addScore(10);
		} else if (count > 2) {
			effects.addSlice(posX, posY, 120, 24.0f);
			addScore(5);
		}
	}

	@Override
	public void render(GLRenderer g) {
		//Main background
		background.draw(g);
		splashes.draw(g);
		sprites.draw(g);
		effects.draw(g);

		// preview blade
		fruits.drawPreview(g);

		// score
		hud.draw(g);

	}

	@Override
	public void onMove(SceneNode node, Canvas canvas) {
		// The score rises by the node's model sliceType. The gravity is set only after splashes and
		// effects have received the node.
		addScore(node.model.sliceType);
		hud.setValue(score);
		splashes.spawn(node, canvas);
		effects.onMove(node, canvas);
		node.setGravity(-2.2f);
	}

	protected void tryFinish(FruitGame game, int msgId) {
		// Advances the track by scaled time. Once it passes count, finishWait grows each call
		// until it reaches maxFinishWait, or reaches minFinishWait while sprites holds nothing.
		// Either way state 5 is set and msgId posted.
		float ns = track.progress + game.getTimeScale() * track.rate;
		if (ns > track.count) {
			if (finishWait >= maxFinishWait) {
				state = 5;
				this.scene.postMessageWithId(msgId);
			} else if (finishWait >= minFinishWait && sprites.getCount() == 0) {
				state = 5;
				this.scene.postMessageWithId(msgId);
			}

			finishWait += game.getTimeScale();
		} else {
			track.progress = ns;
			// Key index is ns minus 1, so 3.4 reads keys[2].
			track.scale = track.keys[(int) (ns - 1)];
		}
	}

	@Override
	public void onStop() {
		finishWait = 0.0f;
		sprites.clearAll();
	}
	protected void addScore(int scoreIncrease) {
		score += scoreIncrease;
		hud.onEnter();

	}

	@Override
	public boolean shouldIgnore(SceneNode node) {
		return false;
	}

	@Override
	public void resume() {
		super.resume();
	    // The elements come from the shared game, so the listeners are taken back here.
	    fruits.setListener(this);
		sprites.setListener(this);
		swipeState = 0;
	}

	/** Sets the target score. */
	public void setBestScore(int target) {
		this.target = target;
	}

	public int getScore() {
		return score;
	}

	public int getBestScore() {
		return target;
	}

	// raises gravity as the elapsed time passes each threshold
	protected void updateTimers() {
		long elapsed = this.timer.getElapsedMillis();
		if (elapsed > nextThreshold) {
			int len = timeThresholds.length;
			for (int i = len - 1; i >= 0; i--) {
				if (elapsed > timeThresholds[i]) {
					setGravity(gravityLevels[i]);
					if (i == len - 1)
						nextThreshold = Long.MAX_VALUE;
					else
						nextThreshold = timeThresholds[i + 1];
					break;
				}
			}
		}
	}
}
