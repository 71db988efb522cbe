package ixvinex.game;

import ixvinex.game.fruitcut3d.fruit.FruitGame;
import ixvinex.game.fruitcut3d.fruit.element.SwipeTrail;
import ixvinex.game.render.GLRenderer;

/**
 * Base of the scenes. layer is the scene id GameActivity switches on; scene is the shared game.
 * Each frame GameActivity calls advanceTime (which ticks the game clock) and then updateFrame on a
 * scene that is not paused, and render on every scene.
 */
public class GameObject extends SwipeTrail {
	public int layer;
	public FruitGame scene;
	private boolean paused = false;

	public GameObject(FruitGame scene, int layer) {
		this.scene = scene;
		this.layer = layer;
	}

	/** Starts (or restarts) the scene. */
	public void update() {
	}

	public void prepare() {
	}

	public void resume() {
		paused = false;
		scene.resume();
	}

	public void pause() {
		paused = true;
	}

	public boolean isPaused() {
		return paused;
	}

	public void stop() {
		onStop();
	}

	public void onStop() {
	}

	public void render(GLRenderer renderer) {
	}

	public void updateFrame(FruitGame game) {
	}

	public void advanceTime(FruitGame game) {
		game.tick();
	}

	/** type: 0 down, 1 up, 2 move. */
	public void onTouch(float x, float y, int type) {
	}
}
