/*
 * Turns QuadSprite's arrays into GL data: each constructor allocates single-quad buffers, derives
 * float and short buffers from them through BufferUtils, writes the two-triangle index list and
 * loads texture coordinates for a region, a sheet cell or the whole texture. Vertices are sent
 * lazily by prepare when dirty is set, while texture coordinates are written at once by the
 * constructors and setRegion.
 */
package ixvinex.game.sprites;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import ixvinex.game.fruitcut3d.fruit.FruitSprites;
import ixvinex.game.render2.TextureRegion;
import ixvinex.game.util.BufferUtils;

//============================================================================
// Class
//============================================================================
public class BufferSprite extends QuadSprite
{
    /**
     * Left null here; subclasses that draw with per-vertex colour fill it.
     */
    protected FloatBuffer colorBuffer    = null;
    protected ShortBuffer indexBuffer2   = null;
    protected FloatBuffer scratchBuffer  = null;
    protected FloatBuffer texCoordFloats = null;
    /**
     * Target of prepare's vertex upload; the draws in FadeSprite, StretchSprite and TrailSprite
     * point GL at this and texCoordFloats.
     */
    protected FloatBuffer vertexFloats   = null;

    public BufferSprite()
    {
        // The byte buffers must exist before the float and short buffers are derived from them, so
        // allocateDefault comes first in every constructor.
        allocateDefault();
        vertexFloats = BufferUtils.toFloatBuffer(vertexBuffer);
        texCoordFloats = BufferUtils.toFloatBuffer(texCoordBuffer);
        indexBuffer2 = BufferUtils.toShortBuffer(indexBuffer);
        indexBuffer2.put(triangleIndices);
        indexBuffer2.position(0);
        // fullTexCoords spans 0 to 1 on both axes, mapping the whole bound texture.
        texCoordFloats.put(fullTexCoords);
        texCoordFloats.position(0);
    }

    public BufferSprite(FruitSprites sprites, int frameIndex)
    {
        TextureRegion frame = sprites.getSprite(frameIndex);

        allocateDefault();
        vertexFloats = BufferUtils.toFloatBuffer(vertexBuffer);
        texCoordFloats = BufferUtils.toFloatBuffer(texCoordBuffer);
        indexBuffer2 = BufferUtils.toShortBuffer(indexBuffer);
        indexBuffer2.put(triangleIndices);
        indexBuffer2.position(0);
        // setFrame fills texCoords, so it must run before they are copied; setSize must also
        // precede centerPivot, which reads width and height.
        setFrame(frame);
        texCoordFloats.put(texCoords);
        texCoordFloats.position(0);
        setSize(frame.width, frame.height);
        centerPivot();
    }

    /**
     * Retargets an existing sprite with the constructor's steps while reusing its buffers; the
     * size follows the new region, so a differently sized frame also moves the centred pivot.
     */
    public void setRegion(TextureRegion frame)
    {
        super.frame = frame;
        setFrame(this.frame);
        texCoordFloats.put(texCoords);
        texCoordFloats.position(0);
        setSize(this.frame.width, this.frame.height);
        centerPivot();
    }

    public BufferSprite(TextureRegion frame)
    {
        allocateDefault();
        vertexFloats = BufferUtils.toFloatBuffer(vertexBuffer);
        texCoordFloats = BufferUtils.toFloatBuffer(texCoordBuffer);
        indexBuffer2 = BufferUtils.toShortBuffer(indexBuffer);
        indexBuffer2.put(triangleIndices);
        indexBuffer2.position(0);

        setFrame(frame);
        texCoordFloats.put(texCoords);
        texCoordFloats.position(0);
        setSize(frame.width, frame.height);
        centerPivot();
    }

    public BufferSprite(TextureRegion frame, float width, float height)
    {
        allocateDefault();
        vertexFloats = BufferUtils.toFloatBuffer(vertexBuffer);
        texCoordFloats = BufferUtils.toFloatBuffer(texCoordBuffer);
        indexBuffer2 = BufferUtils.toShortBuffer(indexBuffer);
        indexBuffer2.put(triangleIndices);
        indexBuffer2.position(0);

        super.frame = frame;
        setFrame(frame);
        texCoordFloats.put(texCoords);
        texCoordFloats.position(0);
        // Size comes from the arguments rather than the region, so the region's image is stretched
        // to width by height.
        setSize(width, height);
        centerPivot();
    }

    public BufferSprite(TextureRegion sheet, int index)
    {
        allocateDefault();
        vertexFloats = BufferUtils.toFloatBuffer(vertexBuffer);
        texCoordFloats = BufferUtils.toFloatBuffer(texCoordBuffer);
        indexBuffer2 = BufferUtils.toShortBuffer(indexBuffer);
        indexBuffer2.put(triangleIndices);
        indexBuffer2.position(0);

        super.frame = sheet;
        // copies the texture coordinates of one cell of the sheet
        texCoordBuffer.put(this.frame.pixels, index * fullTexCoords.length * 4, fullTexCoords.length * 4);
        // setFrame is not called here, so the texCoords array stays zero and only texCoordBuffer
        // holds the cell.
        texCoordBuffer.position(0);
        // One cell's size: a 256 by 128 sheet with 4 columns and 2 rows gives 64 by 64.
        setSize(sheet.width / sheet.columns, sheet.height / sheet.rows);
        centerPivot();
    }

    @Override
    public void prepare()
    {
        // Clears the flag before uploading, and only vertices are sent; texture coordinates were
        // written when the frame was set.
        if (dirty == true)
        {
            dirty = false;

            vertexFloats.put(vertices);
            vertexFloats.position(0);
        }
    }
}
