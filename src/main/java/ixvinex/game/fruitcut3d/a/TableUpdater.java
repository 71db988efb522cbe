/*
 * Hook that TableMesh.fillTable calls with the glyph array, start index and length.
 */
package ixvinex.game.fruitcut3d.a;

public abstract class TableUpdater {

    protected int[] table = null;

    public abstract void update(int[] digits, int pos, int length);
}
