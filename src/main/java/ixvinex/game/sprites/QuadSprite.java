/*
 * Keeps one rectangle's corners and texture coordinates as plain arrays; setSize, setFrame and the
 * anchor methods edit them and set dirty, and subclasses upload them in prepare. Corners run
 * (xMin,yMax), (xMin,yMin), (xMax,yMin), (xMax,yMax), with v rising as y falls, and the index list
 * draws them as two triangles.
 */
package ixvinex.game.sprites;

import javax.microedition.khronos.opengles.GL10;

import ixvinex.game.render2.TextureRegion;
import ixvinex.game.render.GLRenderer;
import ixvinex.game.util.BufferUtils;

//============================================================================
// Class
//============================================================================
public abstract class QuadSprite extends MeshSprite
{
    /**
     * Opaque white for each of the four corners.
     */
    protected static float unitColors[] = new float[] {
        1f, 1f, 1f, 1f,
        1f, 1f, 1f, 1f,
        1f, 1f, 1f, 1f,
        1f, 1f, 1f, 1f
    };

    /**
     * Triangles (0,1,3) and (1,2,3) split the quad along the diagonal from corner 1 to corner 3.
     */
    protected static short triangleIndices[] = new short[] { 0, 1, 3, 1, 2, 3 };

    /**
     * One u,v pair per corner in corner order, covering the whole texture.
     */
    protected static float fullTexCoords[] = new float[] { 0f, 0f, 0f, 1f, 1f, 1f, 1f, 0f };

    /**
     * Three floats per corner; the z entries stay 0 because only x and y are set.
     */
    public float vertices[]  = null;
    public float texCoords[] = null;

    protected float frameWidth  = 0f;
    protected float frameHeight = 0f;

    public QuadSprite()
    {
        this.vertices = new float[12];
        this.texCoords = new float[8];
        this.indexCount = 6;
    }

    /**
     * Empty here; BufferSprite overrides it to upload vertices when dirty.
     */
    protected void prepare()
    {

    }

    @Override
    public void draw(GLRenderer renderer)
    {
        if (visible == false)
            return;

        this.prepare();

        GL10 gl = renderer.gl;

        // the tint goes through the current color and is reset after drawing
        boolean colored = false;

        if (tint != 1f)
        {
            colored = true;
            gl.glColor4f(tint, tint, tint, tint);
        }

        renderer.bindTexture(frame);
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

        if (colored)
            gl.glColor4f(1f, 1f, 1f, 1f);
    }

    public void setFrame(TextureRegion frame)
    {
        this.frame = frame;

        // uScale and vScale become the far u and v, so coordinates run from 0 up to them; 0.25
        // keeps the first quarter of the u range.
        frameWidth = frame.uScale;
        frameHeight = frame.vScale;

        setTexU(0f, frameWidth);
        setTexV(0f, frameHeight);

        dirty = true;
    }

    public void setSize(float width, float height)
    {
        this.width = width;
        this.height = height;

        setVertexX(0f, width);
        // Top edge at height and bottom at 0, in the argument order setVertexY takes.
        setVertexY(height, 0f);

        dirty = true;
    }

    public void setAnchor(float x, float y)
    {
        // Offsets are fractions of the current size, so setSize must come first; with width 64 and
        // x -0.5 the quad shifts 32 left and centres on the position.
        offsetX = width * x;
        offsetY = height * y;
    }

    public void centerPivot()
    {
        setAnchor(-0.5f, -0.5f);
    }

    public void cornerPivot()
    {
        setAnchor(0f, 0f);
    }

    protected void setTexU(float uMin, float uMax)
    {
        texCoords[0] = texCoords[2] = uMin;
        texCoords[4] = texCoords[6] = uMax;
    }

    protected void setTexV(float vMin, float vMax)
    {
        texCoords[1] = texCoords[7] = vMin;
        texCoords[3] = texCoords[5] = vMax;
    }

    protected void setVertexX(float xMin, float xMax)
    {
        vertices[0] = vertices[3] = xMin;
        vertices[6] = vertices[9] = xMax;
    }

    protected void setVertexY(float yMax, float yMin)
    {
        vertices[1] = vertices[10] = yMax;
        vertices[4] = vertices[7] = yMin;
    }

    public void allocateBuffers(int spriteCount)
    {
        // Four bytes per float and two per short: three sprites need 96, 144 and 36 bytes.
        texCoordBuffer = BufferUtils.allocateByteBuffer(spriteCount * fullTexCoords.length * 4);
        vertexBuffer = BufferUtils.allocateByteBuffer(spriteCount * vertices.length * 4);
        indexBuffer = BufferUtils.allocateByteBuffer(spriteCount * triangleIndices.length * 2);
    }

    public void allocateDefault()
    {
        // For one quad this gives 32, 48 and 12 bytes.
        texCoordBuffer = BufferUtils.allocateByteBuffer(fullTexCoords.length * 4);
        vertexBuffer = BufferUtils.allocateByteBuffer(vertices.length * 4);
        indexBuffer = BufferUtils.allocateByteBuffer(triangleIndices.length * 2);
    }

    @Override
    public float getHeight()
    {
        return height;
    }

    @Override
    public float getWidth()
    {
        return width;
    }
}
