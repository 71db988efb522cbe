/*
 * Draws one textured quad whose texture is picked per frame from an array of texture indices,
 * reusing the geometry BufferSprite builds from the first frame. setFrameIndex chooses the frame,
 * and loadFrom swaps both the region and the frame list.
 */
package ixvinex.game.sprites;

import javax.microedition.khronos.opengles.GL10;

import ixvinex.game.fruitcut3d.fruit.FruitSprites;
import ixvinex.game.render.GLRenderer;

//============================================================================
// Class
//============================================================================
public class AnimatedSprite extends BufferSprite
{
    /**
     * Values handed to renderer.bindTexture; frames[0] also sets the quad's size and texture
     * coordinates.
     */
    protected int[] frames     = null;
    protected int   frameIndex = 0;

    public AnimatedSprite(FruitSprites fruit, int[] frames)
    {
        super(fruit, frames[0]);
        this.frames = frames;
    }

    public void setFrameIndex(int index)
    {
        // Wraps with the remainder, so 7 with five frames shows frame 2; the index must not be
        // negative, because Java's remainder keeps the sign.
        this.frameIndex = index % frames.length;
    }

    @Override
    public void draw(GLRenderer renderer)
    {
        prepare();

        if (visible == false)
            return;

        GL10 gl = renderer.gl;
        renderer.bindTexture(frames[frameIndex]);

        gl.glPushMatrix();
            gl.glTranslatef(posX, posY, posZ);

            if (scale != 1f)
                gl.glScalef(scale, scale, scale);

            if (rotation != 0f)
                gl.glRotatef(rotation, 0f, 0f, 1f);

            gl.glTranslatef(offsetX, offsetY, 0f);

            gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoordBuffer);
            gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
            gl.glDrawElements(GL10.GL_TRIANGLES, indexCount, GL10.GL_UNSIGNED_SHORT, indexBuffer);
        gl.glPopMatrix();
    }

    public void loadFrom(FruitSprites fruit, int[] frames)
    {
        // frameIndex is kept, so it must be below the new array's length before the next draw.
        setRegion(fruit.getSprite(frames[0]));
        this.frames = frames;
    }
}
