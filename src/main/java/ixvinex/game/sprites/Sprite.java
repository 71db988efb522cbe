/*
 * Base state for every drawable: position, anchor offset, scale, rotation, tint, visibility and
 * size, read by the subclasses' draw methods.
 */
package ixvinex.game.sprites;

//============================================================================
// Class
//============================================================================
public abstract class Sprite
{
    public float  tint         = 1f;
    /**
     * Translation applied after scale and rotation, so it decides which point of the image lands
     * on the position; setOffset assigns it directly.
     */
    protected float offsetX    = 0f;
    protected float offsetY    = 0f;
    public float scale         = 1f;
    public float rotation      = 0f;
    protected float width      = 0f;
    protected float height     = 0f;

    public float posX = 0f, posY = 0f, posZ = 0f;
    public boolean visible = true;

    public void setPosition(float x, float y)
    {
        posX = x;
        posY = y;
    }

    public float getHeight()
    {
        return height;
    }

    public float getWidth()
    {
        return width;
    }

    public void setOffset(float offsetX, float offsetY)
    {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }
}
