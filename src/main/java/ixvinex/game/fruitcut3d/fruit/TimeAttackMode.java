/*
 * Runs a 100-second timed round in which fruit is launched in random batches and a display shows
 * the seconds left. update restarts the round. updateFrame moves it from state 0 (playing) to
 * state 4 once time runs out, and tryFinish later posts message 131. render adds the timer and, in
 * states 4 and 5, the track animation.
 */
package ixvinex.game.fruitcut3d.fruit;

import ixvinex.game.fruitcut3d.fruit.board.GameStage;
import ixvinex.game.fruitcut3d.a.TimerDisplay;
import ixvinex.game.render.GLRenderer;
import ixvinex.game.render2.SceneNode;

public class TimeAttackMode extends GameStage {

	private TimerDisplay timerDisplay = null;
	private int timeLeft = 0;
	protected float spawnProgress = 0.0f;

	public TimeAttackMode(FruitGame game) {
		super(game, 82);

		timerDisplay = new TimerDisplay(scene.textures.getSprite(138), -1.5f, 8);
		timerDisplay.setTensGlyph(10);
		timerDisplay.setPosition((FruitSpriteConfig.designWidth/2) -5 , (FruitSpriteConfig.designHeight/2) -10);
		timerDisplay.setAnchor(-1f, -1f);
		timeLeft = 100;
		timerDisplay.setTime(timeLeft);
	}

	@Override
	public void update() {
		super.update();
		timeLeft = 100;
		this.track.reset();
		timerDisplay.setTime(timeLeft);
		this.timer.setDurationSeconds(timeLeft);
		// Launches one cluster so fruit appears as soon as the round starts.
		launcher.spawnCluster(1);
	}

	@Override
	public void render(GLRenderer g) {
		super.render(g);
		timerDisplay.draw(g);
		if (state == 4 || state == 5) track.draw(g);
	}

	@Override
	public void onRemoved(SceneNode node) {
	}

	@Override
	public void updateFrame(FruitGame game) {
		updateTimers();

		// Once the score passes the target, the hud's second value follows the live score each
		// frame.
		if (this.score > this.target)
			this.hud.updateValue(score);

		switch (this.state) {
		case 0:
			hud.setValue(score);
			fruits.update(game);
			background.update(game);
			splashes.update(game);
			launcher.update(game);
			sprites.update(game);
			effects.update(game);
			hud.onFrame(game);
			long remainingMS = this.timer.getRemainingMillis();
			int remainSeconds = 0;
			if (remainingMS > 0) {
				// Rounding up keeps 1 ms showing as 1 second, and 1500 ms shows as 2. The round
				// ends only when no time is left.
				remainSeconds = (int) Math.ceil(remainingMS / 1000f);
			}
			this.timerDisplay.setTime(remainSeconds);
			//add new fruits
			spawnFruits(game);
			// time is up
			if (remainSeconds <= 0) {
				this.track.reset();
				// Setting stopped makes the game report itself over. State 4 keeps updating
				// everything except the launcher, so no new fruit appears.
				this.state = 4;
				this.fruits.stopped = true;
				this.scene.audio.playSound(16);
			}
			break;
		case 4:
			hud.setValue(score);
			fruits.update(game);
			background.update(game);
			splashes.update(game);
			sprites.update(game);
			effects.update(game);
			hud.onFrame(game);
			tryFinish(game, 131);
			break;
		default:
			break;
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		splashes.reset();
		effects.clear();
	}

	protected void spawnFruits(FruitGame game) {
		float ds = game.getTimeScale();
		spawnProgress += ds;
		// The time scale builds up until it passes 40, and the remainder is kept. At scale 1 the
		// first batch comes on the 41st frame and then one every 40 frames. Each batch is a mix of
		// 4 to 6, a cluster of 1 to 4, or a scatter of 1 or 2.
		if (spawnProgress > 40f) {
			spawnProgress -= 40f;
			int cnt = 4 + random.nextInt(3);
			switch (random.nextInt(3)) {
			case 0:
				launcher.spawnRandomMix(cnt);
				break;
			case 1:
				launcher.spawnCluster(1 + random.nextInt(4));
				break;
			case 2:
				launcher.spawnScatter(1 + random.nextInt(2));
				break;
			}
		}
	}
}
