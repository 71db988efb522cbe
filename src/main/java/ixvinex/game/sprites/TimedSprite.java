/*
 * A BufferSprite carrying a speed value, 10 by default, whose draw defers to the inherited one.
 */
package ixvinex.game.sprites;

import ixvinex.game.render2.TextureRegion;
import ixvinex.game.render.GLRenderer;

//============================================================================
// Class
//============================================================================
public class TimedSprite extends BufferSprite
{
    public float speed = 10f;

    public TimedSprite(TextureRegion frame)
    {
        super(frame);
    }

    @Override
    public void draw(GLRenderer renderer)
    {
        super.draw(renderer);
    }
}
