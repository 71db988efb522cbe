package ixvinex.game.fruitcut3d.a;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import ixvinex.game.render2.TextureRegion;

/** The counters' digit cells: a blank glyph before the digits only where a cell is left for it. */
public class CounterDisplayTest {
	@Test
	public void blankGlyphNeedsAFreeCell() {
		CounterDisplay counter = new CounterDisplay(new TextureRegion("number.png", 352, 32, 512, 32, 1, 11), -1.5f, 3);
		counter.blankDigit = 10;
		counter.setValue(42);
		assertEquals(10, counter.digits[0]);
		counter.setValue(427);
		assertEquals(4, counter.digits[0]);
	}
}
