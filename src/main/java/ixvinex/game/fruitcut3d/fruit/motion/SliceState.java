package ixvinex.game.fruitcut3d.fruit.motion;

public class SliceState {
	public float velocityX = 0.0F;
	public float velocityY = 0.0F;
	public float startX = 0.0F;
	public float startY = 0.0F;
	public float gravity = 0.0F;
	public int type = 0;
	public int anchorIndex = 0;
	public float[] trail = null;
	public boolean active = false;
	public boolean ready = true;
	public float timer = 0.0F;
	public float elapsed = 0.0F;

	public SliceState() {
		this.trail = new float[3];
	}

	/**
	 * Clears only the flags and timers; type, anchorIndex, velocity, start point, gravity and
	 * trail keep their values.
	 */
	public void reset() {
		this.active = false;
		this.ready = true;
		this.timer = 0.0F;
		this.elapsed = 0.0F;
	}
}
