/*
 * Shows a time in seconds as minutes followed by two-digit seconds. setTime only stores the value;
 * draw rebuilds the cells only when time differs from lastValue. The cells are right-aligned,
 * ending at cellCount.
 */
package ixvinex.game.fruitcut3d.a;

import ixvinex.game.render.GLRenderer;
import ixvinex.game.render2.TextureRegion;
import ixvinex.game.util.IntDigits;

public class TimerDisplay extends CounterDisplay {

    protected int tensGlyph;
    protected int time = 0;

    public TimerDisplay(TextureRegion font, float spacing, int cells) {
        super(font, spacing, cells);
    }

    @Override
    public void draw(GLRenderer renderer) {

        int mins;
        int value;
        if (time != lastValue) {
            lastValue = time;
            mins = time / 60;
            value = time % 60;
            value = IntDigits.writeDigits(value, digits);
            // Pads the seconds with zeros to two cells. For example, 125 gives mins 2 and seconds
            // 5, so a 0 goes before the 5, and tensGlyph and then 2 go before that.
            for (int cnt = cellCount - value; cnt < 2; cnt++) {
                digits[--value] = 0;
            }

            if (mins > 0) {
                digits[--value] = tensGlyph;
                value = IntDigits.writeDigits(mins, digits, value);
            } else {
                digits[--value] = 10;
                digits[--value] = 0;
            }
            fillTable(digits, value, cellCount - value);
        }
        super.draw(renderer);
    }

    public void setTime(int seconds) {
        time = seconds;
    }

    public void setTensGlyph(int digit) {
        tensGlyph = digit;
    }
}
