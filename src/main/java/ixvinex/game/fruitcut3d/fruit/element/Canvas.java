package ixvinex.game.fruitcut3d.fruit.element;

/**
 * One blade sample (a swipe point), pooled by SliceManager.addBlade from each touch move.
 * shape is the hit box SliceManager.step builds for it and is only valid for that step.
 */
public class Canvas extends org.a.a.a.a.c_2
{
	public float x = 0;
	public float y = 0;
	public float velX = 0;
	public float velY = 0;
	/** swipe angle in degrees */
	public float baseAngle = 0;
	/** segment length */
	public float weight = 0;
	/** swipe angle in radians */
	public float heading = 0;
	public boolean active = false;
	/** nanoseconds, from FruitGame.getCurrentNanos() */
	public long timestamp = 0;
	public org.b.a.b.d_2 shape = null;

	public Canvas()
	{
	}
}
