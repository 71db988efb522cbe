/*
 * Draws a flat-coloured, untextured rectangle whose strength follows alpha, with the colour baked
 * into a per-vertex buffer at construction. setAlpha keeps alpha within 0 to 1, and draw renders
 * nothing once alpha reaches 0.
 */
package ixvinex.game.sprites;

import javax.microedition.khronos.opengles.GL10;

import ixvinex.game.render.GLRenderer;
import ixvinex.game.util.BufferUtils;

//============================================================================
// Class
//============================================================================
public class FadeSprite extends BufferSprite
{
    /**
     * Four RGBA entries, one per corner, with alpha fixed at 1; the alpha argument is kept in the
     * alpha field instead.
     */
    private float colors[] = null;

	public float alpha = 0f;
	public float blue = 0f;
	public float green = 0f;
	/**
	 * Copies of the constructor colour; changing them later leaves colorBuffer, filled once, as it
	 * was.
	 */
	public float red = 0f;

	public FadeSprite(float red, float green, float blue, float alpha, float width, float height)
	{
        super();

        setSize(width, height);
        // draw() applies no anchor offset, so the position centres the quad on the screen.
        setPosition(-width / 2, -height / 2);

	    this.colors = new float[16];

        for (int i = 0; i < 16; i += 4)
        {
	        this.colors[i] = red;
	        this.colors[i + 1] = green;
	        this.colors[i + 2] = blue;
	        this.colors[i + 3] = 1f;
        }

        colorBuffer = BufferUtils.allocateFloatBuffer(colors.length);
        colorBuffer.put(colors);
        colorBuffer.position(0);

        this.red = red;
        this.green = green;
        this.blue = blue;
        this.alpha = alpha;
	}

    /**
     * Clamps to 0..1, so 1.4 becomes 1 and -0.2 becomes 0; assigning the public field directly
     * skips this.
     */
    public void setAlpha(float newAlpha)
    {
        if (newAlpha > 1f)
            this.alpha = 1f;

        else if (newAlpha < 0f)
            this.alpha = 0f;

        else
            this.alpha = newAlpha;
    }

	@Override
	public void draw(GLRenderer renderer)
	{
		// Runs before the alpha test, so pending vertex changes are uploaded even when nothing is
		// drawn.
		prepare();
		
		// The negated test also skips drawing when alpha is NaN.
		if (!(this.alpha > 0f))
			return;
						
		GL10 gl = renderer.gl;
        gl.glPushMatrix();
        gl.glTranslatef(posX, posY, 0f);
        
        boolean colored = false;
        float nT = alpha;
        
        if (nT != 1f)
    	{    	        	        
            colored = true;
            
            // Every component takes alpha, e.g. 0.5 gives (0.5, 0.5, 0.5, 0.5); the colour is
            // reset to white afterwards so later sprites are not dimmed.
            gl.glColor4f(nT, nT, nT, nT);	
    	}        
        
        // Texturing is off for the plain fill and back on before returning, so the next textured
        // draw finds it enabled.
        gl.glDisable(GL10.GL_TEXTURE_2D);
        gl.glPushMatrix();        
            gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoordFloats);
            gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexFloats);
            gl.glColorPointer(4, GL10.GL_FLOAT, 0, colorBuffer);
            gl.glDrawElements(GL10.GL_TRIANGLES, indexBuffer2.capacity(), GL10.GL_UNSIGNED_SHORT, indexBuffer2);            
        gl.glPopMatrix();
        gl.glEnable(GL10.GL_TEXTURE_2D);
        
        if (colored)
    		gl.glColor4f(1f, 1f, 1f, 1f);
        
        gl.glPopMatrix();
	}
}
