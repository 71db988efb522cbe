/*
 * Radian helpers that wrap angle differences and recover angles from vector components.
 */
package ixvinex.game.util;

public class AngleUtils {
	
	public static float angleDelta(float a, float target) {
		float d = (target - a);
		// A single 2π correction is applied: a 3 and target -3 give -6, which becomes about 0.28.
		if (d > Math.PI) d = (float)(d - 2 * Math.PI);
		else if (d <= -Math.PI) d = (float)(d + 2 * Math.PI);
		return d;
	}
	
	public static float vectorAngle(float len, float x, float y, float tx, float ty) {
		if (len < 0.01) return 0;
		// asin alone covers -π/2..π/2, so target (-0.6, 0.8) at len 1 becomes π - 0.93 ≈ 2.21.
		float angle = (float)Math.asin((ty - y) / len);
		// mirror the angle when the target lies to the left
		return (tx - x >= 0) ? angle : (angle > 0) ? (float)Math.PI - angle : -(float)Math.PI - angle;
	}

	public static double angleDelta(double a, double target) {
		double d = (target - a);
		if (d > Math.PI) d -= 2 * Math.PI;
		else if (d <= -Math.PI) d += 2 * Math.PI;
		return d;
	}
	
	public static double angleFromCosine(double cos, int factor) {
		double acos = Math.acos(cos);
		double a = (factor < 0 ? -acos : acos) - Math.PI / 2;
		// wrap back into [-PI, PI]
		return a < -Math.PI ? a + 2 * Math.PI : a;
	}
	
	public static double angleFromComponents(double len, float x, float y) {
		// Here (1, 0) gives -π/2 and (0, 1) gives 0, and a len of 0 divides by zero.
		return angleFromCosine(x / len, y < 0 ? -1 : 1);
	}

}
