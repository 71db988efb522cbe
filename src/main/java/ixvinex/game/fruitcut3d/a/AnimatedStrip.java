package ixvinex.game.fruitcut3d.a;

import ixvinex.game.render2.TextureRegion;
import ixvinex.game.sprites.BufferSprite;

public class AnimatedStrip extends BufferSprite {

    //animation data.
    public float keys[] = null;
    public float progress = 1;
    public int count = 0; //number of keys.
    public int index = 0;
    public float rate = 0;

    /**
     * keys must hold at least one value, since reset reads keys[0].
     */
    public AnimatedStrip(TextureRegion frame, float[] keys, float rate) {
        super(frame);
        this.keys = keys;
        this.count = keys.length;
        this.rate = rate;
        this.reset();
    }

    /**
     * Puts the scale back to the first key and progress back to 1.
     */
    public void reset() {
        this.scale = this.keys[0];
        this.progress = 1;
    }
}
