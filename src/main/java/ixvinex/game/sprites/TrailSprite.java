/*
 * Draws a fan of flat white strips, one per stored point, each rotated by the point's angle and
 * grown from its age, scrollOffset minus the point's second value. writePoint packs two floats per
 * point, and setPoints swaps the array and restarts scrollOffset at 0.
 */
package ixvinex.game.sprites;

import javax.microedition.khronos.opengles.GL10;

import ixvinex.game.render.GLRenderer;
import ixvinex.game.util.BufferUtils;

//============================================================================
// Class
//============================================================================
public class TrailSprite extends BufferSprite
{
	public float taper = 0f;
	public float spread = 0f;
	public float baseWidth = 0f;
	public float growth = 100f;
	public float extraWidth = 0f;
	public float scrollOffset = 0f;	
	public float points[] = null;
	/**
	 * Counts floats, not pairs: draw steps by two while below it, and writePoint returns the next
	 * free float index.
	 */
	public int pointCount = 0;
	public float spareValue = 0f;
	
	public TrailSprite(float newPoints[], int count)
	{	
		super();					
		
		colorBuffer = BufferUtils.allocateFloatBuffer(unitColors.length);
        colorBuffer.put(unitColors);
        colorBuffer.position(0);
        
        this.vertices = new float[12];
        this.points = newPoints;
        this.pointCount = count;
	}

	public static float[] allocatePoints(int size)
	{
		// Two floats per point.
		return new float[size * 2];
	}
	
	public static int writePoint(float buffer[], int index, float speed, float angle)
	{		
		buffer[index + 1] = speed;
		// The angle goes first; the second slot is what draw subtracts from scrollOffset.
		buffer[index + 0] = angle;		
		
		return index + 2;
	}
	
	@Override
	public void draw(GLRenderer renderer)
    {
		GL10 gl = renderer.gl;
        
        gl.glPushMatrix();
        gl.glTranslatef(posX, posY, 0f);
		
        float factor, factor2, vX;
		float newAngle;		
		
		// each point is an (angle, time) pair
		for (int i = 0; i < pointCount; i += 2)
		{
			newAngle = points[i + 0];
			factor = (scrollOffset - points[i + 1]);
			
			// Points whose time lies ahead of scrollOffset are skipped.
			if (factor < 0f)
				continue;
					
			factor *= growth;							
						
			factor2 = baseWidth + factor;
			factor = factor * spread;
			// With age 0.2, growth 100, baseWidth 10, spread 0.5 and taper 0.2: length 30, near
			// width 10, far width 10 + 30 * 0.2 = 16.
			vX = factor + (factor2 * taper);			
			
			// Near edge at y 0 spans plus or minus factor/2, far edge at -factor2 spans plus or
			// minus vX/2, so in that example v0 is (-5, 0) and v1 (-8, -30).
			vertices[0] = (-factor / 2f);
			vertices[1] = 0f;
			
			// left edge
			vertices[3] = -vX / 2f;
			vertices[4] = -factor2;
			
			// right edge
			vertices[6] = -vertices[3];
			vertices[7] = -factor2;
			
			vertices[9] = -vertices[0];
			vertices[10] = 0f;
			
			// Rewritten for each point because every strip has its own shape; this draw does not
			// go through prepare.
			vertexFloats.position(0);
			vertexFloats.put(vertices, 0, 12);
			vertexFloats.position(0);

			gl.glDisable(GL10.GL_TEXTURE_2D);
			gl.glPushMatrix();
			gl.glRotatef(newAngle, 0f, 0f, 1f);
			
			gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoordFloats);
            gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexFloats);
            gl.glColorPointer(4, GL10.GL_FLOAT, 0, colorBuffer);
            gl.glDrawElements(GL10.GL_TRIANGLES, indexBuffer2.capacity(), GL10.GL_UNSIGNED_SHORT, indexBuffer2);            
			
            gl.glPopMatrix();
            gl.glEnable(GL10.GL_TEXTURE_2D);
		}		
		
		gl.glPopMatrix(); // reset primary draw matrix
    }

	public void setPoints(float[] newPoints, int count)
	{
		this.points = newPoints;
		this.pointCount = count;
		
		// Restarting at 0 hides every point with a positive time until scrollOffset is advanced
		// again.
		this.scrollOffset = 0f;
	}	
}
