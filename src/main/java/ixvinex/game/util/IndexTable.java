/*
 * Holds one public, mutable static array of the ints 1, 2 and 3.
 */
package ixvinex.game.util;

public class IndexTable {
    public static int[] values = new int[] { 1, 2, 3 };
}
