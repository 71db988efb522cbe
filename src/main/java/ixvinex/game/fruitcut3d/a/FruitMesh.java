/*
 * A BufferSprite built from fruit sprite frames with room for maxVert vertices, plus a float
 * offset.
 */
package ixvinex.game.fruitcut3d.a;

import ixvinex.game.fruitcut3d.fruit.FruitSprites;
import ixvinex.game.sprites.BufferSprite;

public class FruitMesh extends BufferSprite {

    public float offset = 0;

    public FruitMesh(FruitSprites fruitFrame, int maxVert) {
        super(fruitFrame, maxVert);
    }
}
