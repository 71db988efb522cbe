/*
 * Static display constants for the fruit view: a frame scale curve that overshoots to 1.135 before
 * settling at 1.0, sprite index tables, and string keys.
 */
package ixvinex.game.fruitcut3d.fruit;

import ixvinex.game.DisplayConfig;

public class FruitSpriteConfig extends DisplayConfig {

	// ///////////////////////////////////////////////////////////////////////
	// /////////////////////// Game Views
	// Configuration//////////////////////////
	// //////////////////////////////////////////////////////////////////////
	public static final float frameScales[] = { 0.15f, 0.45f, 0.65f, 0.8f,
			0.93f, 1.0f, 1.04f, 1.08f, 1.135f, 1.07f, 0.98f, 0.935f, 0.97f,
			1.0f };

	/**
	 * Holds each index 0 to 9 exactly once, a reordering of fruitTypeIds.
	 */
	public static final int spriteOrder[] = { 2, 0, 7, 3, 6, 1, 4, 5, 8, 9 };
    public static final int fruitTypeIds[] = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9 };
    /**
     * 220000000 ns is 220 ms; older blade points are dropped.
     */
    public static long bladeLifetimeNanos = 220000000L;
	/**
	 * These keys are not final, so they can be reassigned.
	 */
	public static String continuePlayKey = "continuePlay";
	public static String resumeKey = "resume";
}
