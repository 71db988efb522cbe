package ixvinex.game.fruitcut3d.a;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import ixvinex.game.render2.TextureRegion;
import ixvinex.game.render2.VertexUtils;
import ixvinex.game.sprites.QuadSprite;
import ixvinex.game.util.BufferUtils;

/**
 * A grid of equally sized cells that all show the same texture region.
 * Cells are laid out left to right with a gap between columns, rows top to bottom.
 */
public class GridMesh extends QuadSprite {

    /**Width of a grid cell.*/
    protected float cellWidth;
    /**Height of a grid cell.*/
    protected float cellHeight;
    /**
     * Horizontal space between columns; rows are stacked without any gap.
     */
    protected float gap;
    /**Number of cells along the X axis.*/
    protected int columns = 1;
    /**Number of cells along the Y axis.*/
    protected int rows = 1;

    /**
     * Short view of indexBuffer, written once per cell while building.
     */
    protected ShortBuffer indexBuffer4 = null;
    protected FloatBuffer vertexBuffer3 = null;
    
    /**
     * Construct a grid of cells showing the given frame.
     *
     * @param frame texture region drawn in every cell
     * @param gap horizontal gap between cells
     * @param columns number of cells along the X axis
     */
    public GridMesh(TextureRegion frame, float gap, int columns) {
        this.columns = columns;
        this.build(frame, frame.width, frame.height, gap);
    }

    protected void build(TextureRegion frame, float cellWidth, float cellHeight, float gap) {
        this.cellWidth = cellWidth;
        this.frame = frame;
        // rows keeps its default of 1 here, so this allocates one quad per column.
        allocateBuffers(rows * columns);
        vertexBuffer3 = BufferUtils.toFloatBuffer(vertexBuffer);
        indexBuffer4 = BufferUtils.toShortBuffer(indexBuffer);

        this.gap = gap;
        this.cellHeight = cellHeight;

        float x, xc;
        float y, yc;
        int ii;

        ii = 0;

        short[] indexSrc = new short[6];
        //verticies of quad.
        float quadVert[] = new float[8];
        VertexUtils.setQuadFromRegion(quadVert, this.frame);
        byte[] rawQuadVert = BufferUtils.floatsToBytes(quadVert);

        // Rewind before filling so cell 0 lands at the start of each buffer.
        texCoordBuffer.position(0);
        vertexBuffer3.position(0);

        y = 0;
        yc = 0;
        for (int r = 0; r < rows; r++) {
            x = 0;
            xc = 0;
            y = yc;
            yc = yc + cellHeight;
            // Every cell in this row shares the same Y range, set once per row.
            setVertexY(y, yc);
            for (int c = 0; c < this.columns; c++) {
                x = xc;
                xc = xc + this.cellWidth;
                setVertexX(x, xc);
                //gap before the next cell.
                xc = xc + gap;
                // Copies the corner positions just set by setVertexY and setVertexX.
                vertexBuffer3.put(vertices);
                //setup index vertices that given offset
                for (int i = 0; i < 6; i++) {
                    // Each quad owns 4 vertices, so cell k's indices are offset by 4k; the third
                    // cell adds 8.
                    indexSrc[i] = (short) (ii + triangleIndices[i]);
                }
                indexBuffer4.put(indexSrc); // load indices of a quad.
                ii = ii + 4; //increment index.
                texCoordBuffer.put(rawQuadVert);
            }
        }
        // Rewind so GL reads every buffer from its first element.
        indexBuffer4.position(0);
        vertexBuffer3.position(0);
        texCoordBuffer.position(0);
        // No gap after the last column: 3 columns of width 20 with gap 5 give 25*3-5 = 70.
        this.width = ((gap + this.cellWidth) * this.columns) - gap;
        this.height = this.rows * cellHeight;
        // Two triangles per cell, 6 indices each.
        indexCount = (6 * this.rows * this.columns);
    }
}
