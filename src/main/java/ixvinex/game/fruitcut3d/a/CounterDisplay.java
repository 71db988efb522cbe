package ixvinex.game.fruitcut3d.a;

import ixvinex.game.render2.TextureRegion;
import ixvinex.game.util.IntDigits;

public class CounterDisplay extends TableMesh {

    /**
     * Starts at Integer.MIN_VALUE so the first refresh differs from value 0 and builds the table.
     */
    public int lastValue = Integer.MIN_VALUE;
    public int value = 0;
    public int[] digits = null;
    public int blankDigit = -1;

    public CounterDisplay(TextureRegion font, float spacing, int cells) {
        super(font, spacing, cells);
        digits = new int[cells];
    }

    public void refresh() {
        int count;
        // Rebuilds texture coordinates only when the value changed since the last refresh.
        if (value != lastValue) {
            lastValue = value;
            // count is used as the first filled index; cells count to cellCount-1 get drawn.
            count = IntDigits.writeDigits(value, digits, cellCount);
            if (blankDigit != -1 && count > 0) {
                // The blank glyph takes the cell just before the leading digit, widening the drawn
                // range by one; digits that fill every cell leave no room for it.
                digits[--count] = blankDigit;
            }
            fillTable(digits, count, cellCount - count);
        }
    }

    public void setValue(int newValue) {
        value = newValue;
        refresh();
    }
}
