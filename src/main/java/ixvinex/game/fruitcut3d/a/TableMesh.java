/*
 * Draws a row of equal-width glyph cells from one texture as indexed quads. init lays out all
 * cellCount quads once, left to right with spacing between them. After that, fillTable only
 * rewrites the texture coordinates, the width and indexCount, which choose the glyph in each
 * leading cell and how many cells are drawn. draw reapplies the stored anchor against the current
 * width, so the alignment follows the length last filled.
 */
package ixvinex.game.fruitcut3d.a;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

import ixvinex.game.render.GLRenderer;
import ixvinex.game.render2.TextureRegion;
import ixvinex.game.sprites.QuadSprite;
import ixvinex.game.util.BufferUtils;

public class TableMesh extends QuadSprite {

    protected TextureRegion source;

    public int usedCount = 0;

    /**Height of a cell.*/
    protected float stepY = 0;
    /**Width of a cell.*/
    protected float stepX = 0;
    protected ShortBuffer indexBuffer3 = null;
    public float spacing = 0;
    /**Number of cells allocated in the buffers.*/
    public int cellCount = 0;

    protected float anchorX = 0;
    protected float anchorY = 0;

    /**
     * fillTable calls this before the texture coordinates change; the default does nothing.
     */
    protected TableUpdater updater = NoopUpdater.instance;

    protected FloatBuffer vertexBuffer2 = null;

    public TableMesh(TextureRegion digits, float spacing, int cells) {
        this.init(digits, digits.getFrameWidth(), digits.getFrameHeight(), spacing, cells);
    }

    @Override
    public void draw(GLRenderer renderer) {
        GL10 gl = renderer.gl;

        // Offsets are recomputed from anchorX/anchorY every draw because fillTable changes
        // width.
        setAnchor(anchorX, anchorY);

        // A tint other than 1 sets all four color channels to that value for this draw only, and
        // the color is reset to white afterwards.
        boolean xform = (tint != 1);
        if (xform) {
            gl.glColor4f(tint, tint, tint, tint);
        }
        renderer.bindTexture(source);
        gl.glPushMatrix();
        gl.glTranslatef(posX, posY, posZ);
        if (scale != 1) {
            gl.glScalef(scale, scale, scale);
        }
        if (rotation != 0) {
            gl.glRotatef(rotation, 0, 0, 1);
        }
        // The anchor offset is applied after scale and rotation, so it is scaled and rotated
        // together with the glyphs.
        gl.glTranslatef(offsetX, offsetY, 0);
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, this.texCoordBuffer);
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, this.vertexBuffer2);
        gl.glDrawElements(GL10.GL_TRIANGLES, indexCount, GL10.GL_UNSIGNED_SHORT, indexBuffer3);
        gl.glPopMatrix();
        if (xform) {
            gl.glColor4f(1, 1, 1, 1);
        }
    }

    protected void init(TextureRegion font, float cellWidth, float cellHeight, float padWidth, int cells) {
        this.cellCount = cells;
        this.spacing = padWidth;
        this.source = font;
        allocateBuffers(cellCount);
        vertexBuffer2 = BufferUtils.toFloatBuffer(vertexBuffer);
        indexBuffer3 = BufferUtils.toShortBuffer(indexBuffer);
        width = cellWidth;
        height = cellHeight;
        stepX = cellWidth;
        stepY = cellHeight;
        // Every cell shares the same Y span; only X changes per cell in the loop below.
        setVertexY(height, 0);

        short[] indexSrc = new short[6];
        vertexBuffer2.position(0);
        short ii = 0;

        float xc, x;
        xc = 0;
        for (int i = 0; i < cellCount; i++) {
            x = xc;
            xc = xc + width;
            setVertexX(x, xc);
            // Cell i starts at i × (cellWidth + padWidth). With a width of 20 and padding of 2,
            // the third cell spans 44 to 64.
            xc = xc + padWidth;
            vertexBuffer2.put(vertices);
            for (int j = 0; j < 6; j++) {
                indexSrc[j] = (short) (ii + triangleIndices[j]);
            }
            indexBuffer3.put(indexSrc);
            // Each quad adds four vertices, so each cell's six indices are offset by 4 from the
            // previous cell's.
            ii = (short) (ii + 4);
        }

        indexBuffer3.position(0);
        vertexBuffer2.position(0);
    }

    /**
     * Writes the glyphs entries[offset] to entries[offset+length-1] into cells 0 onward and draws
     * only those length cells; length may not exceed cellCount. The quads stay where init put
     * them.
     */
    public void fillTable(int[] entries, int offset, int length) {
        updater.update(entries, offset, length);
        texCoordBuffer.position(0);
        int end = offset + length;
        for (; offset < end; offset++) {
            // Each glyph takes 32 bytes of source.pixels, which is one quad's eight
            // texture-coordinate floats, so glyph 3 starts at byte 96.
            texCoordBuffer.put(source.pixels, 32 * entries[offset], 32);
        }
        texCoordBuffer.position(0);

        width = extentFor(length);
        indexCount = 6 * length;
    }

    public float extentFor(int cells) {
        // For stepX 20, spacing 2 and 3 cells: 22 × 3 − 2 = 64. For 0 cells the result is
        // −spacing.
        return (stepX + this.spacing) * cells - this.spacing;
    }

    @Override
    public void setAnchor(float ax, float ay) {
        anchorX = ax;
        anchorY = ay;
        offsetX = width * anchorX;
        offsetY = height * anchorY;
        dirty = true;
    }

    /**
     * Only stores the anchor; the offsets are recomputed at the next draw.
     */
    public void setAlignment(float ax, float ay) {
        this.anchorX = ax;
        this.anchorY = ay;
    }
}
