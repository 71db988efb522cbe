package ixvinex.game.fruitcut3d.fruit.scene;

import javax.microedition.khronos.opengles.GL10;

import ixvinex.game.fruitcut3d.a.CounterDisplay;
import ixvinex.game.render.GLRenderer;
import ixvinex.game.render2.TextureRegion;

/*
 * Row of cells showing the stage progress;
 * only the current cell is lit.
 */
public class FruitTray extends CounterDisplay {
    
    /* The current tray value is stored here */
    protected int filled = 0;
    
    public FruitTray(final TextureRegion substrate, final float spacing, 
                   final int cells) {
        super(substrate, spacing, cells);
        super.width = extentFor(cells);
        // Six indices, two triangles, per cell; 6 cells give 36.
        super.indexCount = cells * 6;
    }
    
    @Override
    public void setAlignment(final float anchorX, final float anchorY) {
        super.setAlignment(anchorX, anchorY);
        super.setAnchor(anchorX, anchorY);
    }
    
    @Override
    public void draw(final GLRenderer renderer) {
        // Rebuild the texture coordinates only when the lit cell changes.
        if (filled != lastValue) {
            lastValue = filled;
            
            for (int i = 0; i < cellCount; i++) { 
                // One-hot table: the cell at filled gets frame 1, and all others get frame 0.
                digits[i] = 0;
            }
            
            digits[filled] = 1;
            fillTable(digits, 0, cellCount);
        }
        final GL10 gl = renderer.gl;
        
        // Bind the substrate
        renderer.bindTexture(source);
        
        gl.glPushMatrix();
        gl.glTranslatef(posX, posY, posZ);
        gl.glTranslatef(offsetX, offsetY, 0f);
        
        // The texture coordinates were filled by fillTable.
        
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoordBuffer);
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer2);
        gl.glDrawElements(GL10.GL_TRIANGLES, indexCount, GL10.GL_UNSIGNED_SHORT, 
            indexBuffer3);
        gl.glPopMatrix();
    }
    
    @Override
    public void fillTable(final int[] table, final int offset, final int nBytes) {
        updater.update(table, offset, nBytes);
        
        texCoordBuffer.position(0);
        int toBytes = offset + nBytes;
        int pixelIndex;
        byte[] pixels = source.pixels;
        for (int i = offset; i < toBytes; i++) {
            pixelIndex = table[i];
            // Each table entry picks a 32-byte block (8 floats) of texture coordinates from source.pixels,
            // e.g. entry 1 copies pixels[32..63].
            texCoordBuffer.put(pixels, pixelIndex * 32, 32);
        }
        // Rewind so GL reads from the first cell.
        texCoordBuffer.position(0);
    }
    
    public void setFilled(final int value) {
        // Only the upper end is clamped, to cellCount.
        this.filled = (value > this.cellCount) ? (this.cellCount) : value;
    }
}
