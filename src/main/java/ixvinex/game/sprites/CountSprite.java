/*
 * Shows a row of cells in which the last count cells use the second image and the rest the first,
 * drawn from one texture. draw rebuilds the texture coordinates only when count differs from the
 * last drawn value, then draws every cell in a single call.
 */
package ixvinex.game.sprites;

import javax.microedition.khronos.opengles.GL10;

import ixvinex.game.fruitcut3d.a.CounterDisplay;
import ixvinex.game.render2.TextureRegion;
import ixvinex.game.render.GLRenderer;

//============================================================================
// Class
//============================================================================
public class CountSprite extends CounterDisplay
{
	protected int count = 0;
	
	public CountSprite(TextureRegion newFrame, float spacing, int cells)
	{
		super(newFrame, spacing, cells);
				
		width = extentFor(cells);				
		// Six indices per quad, one quad for each of the cells.
		indexCount = cells * 6;
	}
			
	@Override
	public void setAlignment(float newOffsetX, float newOffsetY)
	{
		super.setAlignment(newOffsetX, newOffsetY);
		
		setAnchor(newOffsetX, newOffsetY);
	}
	
	@Override
    public void draw(GLRenderer renderer)
    {
		// lastValue caches the drawn count, so repeated setCount calls cost nothing until a draw
		// sees a change.
		if (count != lastValue)
		{
			lastValue = count;
			int index = cellCount;
			
			// Fills digits from the end: with five cells and count 2, slots 4 and 3 get 1, then
			// the second loop sets slots 2, 1 and 0 to 0.
			for (int i = count; i > 0; i--)
			{
				--index;
				digits[index] = 1;
			}
			
			for (int i = count; i < cellCount; i++)
			{
				--index;
				digits[index] = 0;
			}
							
			fillTable(digits, 0, cellCount);
		}
		
		GL10 gl = renderer.gl;        
        
        renderer.bindTexture(source);
        gl.glPushMatrix();
        
            gl.glTranslatef(posX, posY, posZ);       
            gl.glTranslatef(offsetX, offsetY, 0f);
            
            gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoordBuffer);
            gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer2);
            gl.glDrawElements(GL10.GL_TRIANGLES, indexCount, GL10.GL_UNSIGNED_SHORT, indexBuffer3);
        
        gl.glPopMatrix();
    }

	@Override
	public void fillTable(int newValues[], int start, int count)
	{
		updater.update(newValues, start, count);
		
		texCoordBuffer.position(0);
		int stop = start + count;
		
		while (start < stop)
			texCoordBuffer.put(source.pixels, (newValues[start++] * 32), 32);
		
		texCoordBuffer.position(0);
	}
	
	public void setCount(int newCount)
	{
		// Caps at cellCount so the first loop in draw never steps below slot 0.
		this.count = (newCount > cellCount) ? cellCount : newCount;
	}
}
