package ixvinex.game;

/**
 * Screen and design metrics, kept as statics. Game units: the vertical extent is fixed at 480 and
 * the horizontal one follows the screen's aspect (800 on an 800 by 480 screen).
 */
public class DisplayConfig {
	// Horizontal extent of the game in design units.
	public static float designWidth = 800.0f;
	// Vertical extent of the game in design units.
	public static float designHeight = 480.0f;
	// Pixels per design unit.
	public static float scale = 1.0f;
	// Surface size in pixels.
	public static int surfaceWidth = 800;
	public static int surfaceHeight = 480;

	private static boolean dirty = false;

	/**
	 * Sets the design extents and scale from the display size. The game runs in landscape, so the
	 * longer side is the horizontal one.
	 */
	public static void setMetrics(int pixelWidth, int pixelHeight) {
		int w = Math.max(pixelWidth, pixelHeight);
		int h = Math.min(pixelWidth, pixelHeight);

		scale = h / designHeight;
		designWidth = w / scale;
		surfaceWidth = w;
		surfaceHeight = h;
		dirty = false;
	}

	/**
	 * Records the surface size. When it differs from the display size the metrics were made for,
	 * the config is dirty and pixel boxes must be rebuilt with separate x and y scales.
	 */
	public static void setScreenSize(int width, int height) {
		if (width != surfaceWidth || height != surfaceHeight) {
			surfaceWidth = width;
			surfaceHeight = height;
			dirty = true;
		}
	}

	public static boolean isDirty() {
		return dirty;
	}
}
