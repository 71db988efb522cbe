package ixvinex.game.fruitcut3d.fruit.motion;

public class SliceState {
	public float slashMinX = 0.0F;
	public float slashMinY = 0.0F;
	public float slashMaxX = 0.0F;
	public float slashMaxY = 0.0F;
	public float speed = 0.0F;
	public int score = 0;
	public int combo = 0;
	public float[] trail = null;
	public boolean active = false;
	public boolean ready = true;
	public float timer = 0.0F;
	public float elapsed = 0.0F;

	public SliceState() {
		this.trail = new float[3];
	}

	/**
	 * Clears only the flags and timers; score, combo, speed, slash bounds and trail keep their
	 * values.
	 */
	public void reset() {
		this.active = false;
		this.ready = true;
		this.timer = 0.0F;
		this.elapsed = 0.0F;
	}
}
