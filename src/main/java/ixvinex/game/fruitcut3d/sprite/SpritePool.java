/*
 * Supplies new FruitSprite objects through the overridden a, which delegates to createSprite.
 */
package ixvinex.game.fruitcut3d.sprite;

public class SpritePool extends org.a.a.a.a.b_2 {

	public SpritePool(int n) {
		super(n);
	}
	
	@Override
	protected Object a() {
		return createSprite();
	}

	protected FruitSprite createSprite() {
		return new FruitSprite();
	}
}
