/*
 * Draws a BufferSprite with a caller-given GL texture name instead of its region's texture.
 */
package ixvinex.game.sprites;

import javax.microedition.khronos.opengles.GL10;

import ixvinex.game.render2.TextureRegion;

//============================================================================
// Class
//============================================================================
public class TexturedSprite extends BufferSprite
{
	public TexturedSprite(TextureRegion rx)
	{
		super(rx);
	}
	
	public void drawTextured(GL10 gl, int id)
	{
		prepare();
		
		// Binds id on GL directly, not through the renderer's bindTexture; scale, tint and visible
		// are not applied here.
		gl.glBindTexture(GL10.GL_TEXTURE_2D, id);
		
		gl.glPushMatrix();
        
            gl.glTranslatef(posX, posY, posZ);       
            
            if (rotation != 0f)
            	gl.glRotatef(rotation, 0f, 0f, 1f);
            
            gl.glTranslatef(offsetX, offsetY, 0f);
            
            gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoordBuffer);
            gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
            gl.glDrawElements(GL10.GL_TRIANGLES, indexCount, GL10.GL_UNSIGNED_SHORT, indexBuffer);
        
        gl.glPopMatrix();
	}	
}
