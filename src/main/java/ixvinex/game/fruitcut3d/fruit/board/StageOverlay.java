/*
 * A stage object that updates and draws nothing and always reports itself paused. It holds the
 * activity, a StageListener, and a next stage that callers set with setNext and read with getNext.
 * Its scene comes from the activity.
 */
package ixvinex.game.fruitcut3d.fruit.board;

import ixvinex.game.GameObject;
import ixvinex.game.fruitcut3d.fruit.FruitGame;
import ixvinex.game.fruitcut3d.fruit.GameActivity;
import ixvinex.game.render.GLRenderer;

public class StageOverlay extends GameObject {

	public static interface StageListener {
		public void onStageChange(GameObject oldStage, GameObject newStage);
	}

	protected GameObject next;
	protected GameActivity activity;
	protected StageListener stage;

	public StageOverlay(GameActivity activity, int id, StageListener stage) {
		super(activity.getScene(), id);

		this.activity = activity;
		this.stage = stage;
	}

	@Override
	public void update() {
	}

	@Override
	public void render(GLRenderer g) {
	}

	public void setNext(GameObject game) {
		this.next = game;
	}

	@Override
	public void updateFrame(FruitGame scene) {
	}

	@Override
	public void onStop() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void pause() {
	}

	@Override
	public boolean isPaused() {
		// This returns true even after resume, because resume and pause do nothing.
		return true;
	}

	public GameObject getNext() {
		return next;
	}
}
