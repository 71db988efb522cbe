package ixvinex.game.util;

public class IntDigits {
	public static int writeDigits(int v, int[] d) {
		return writeDigits(v, d, d.length);
	}
	
	/**
	 * Writes digits right-aligned to end before index s and returns the index of the first digit.
	 * 407 into length 5 fills 2..4 with 4,0,7 and returns 2. Zero still writes one digit.
	 */
	public static int writeDigits(int v, int[] d, int s) {
		if (v < 10) {
			d[--s] = v;
		} else {
			while (v > 0) {
				d[--s] = v % 10; // filled from the end, least significant digit last
				v /= 10;
			}
		}
		return s;
	}
}
