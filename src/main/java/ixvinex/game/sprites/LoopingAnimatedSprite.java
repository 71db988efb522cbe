/*
 * Plays the frames once at a rate scaled by game time, then marks itself finished and hidden on
 * the last frame.
 */
package ixvinex.game.sprites;

import ixvinex.game.fruitcut3d.fruit.FruitGame;
import ixvinex.game.fruitcut3d.fruit.FruitSprites;

//============================================================================
// Class
//============================================================================
public class LoopingAnimatedSprite extends AnimatedSprite
{
    public float elapsed;
    public float rate;

    public LoopingAnimatedSprite(FruitSprites fruit, int[] frames)
    {
        super(fruit, frames);
    }

    public int getFrameCount()
    {
        return this.frames.length;
    }

    public void update(FruitGame game)
    {
        if (finished)
            return;

        // With four frames, rate 0.5 and time scale 1, elapsed reaches 3.5, rounds to 4 and ends
        // on frame 3; rate starts at 0 and must be set.
        elapsed += (rate * game.getTimeScale());
        int frame = Math.round(elapsed);

        if (frame >= getFrameCount())
        {
            finished = true;
            visible = false;
            frame = getFrameCount() - 1;
        }

        setFrameIndex(frame);
    }
}
