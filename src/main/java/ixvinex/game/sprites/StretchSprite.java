/*
 * Draws a BufferSprite with its own vertical scale so it can be stretched along y apart from x.
 */
package ixvinex.game.sprites;

import javax.microedition.khronos.opengles.GL10;

import ixvinex.game.fruitcut3d.fruit.FruitSprites;
import ixvinex.game.render.GLRenderer;

//============================================================================
// Class
//============================================================================
public class StretchSprite extends BufferSprite
{    
    public float scaleY = 1f;

    public StretchSprite(FruitSprites fruit, int index)
    {
        super(fruit, index);
    }

    @Override
    public void draw(GLRenderer renderer)
    {
        // This draw ignores visible and rotation; x uses scale and y uses scaleY, so scale 1 and
        // scaleY 3 makes it three times taller.
        GL10 gl = renderer.gl;

        prepare();
        renderer.bindTexture(frame);
        gl.glPushMatrix();

        gl.glTranslatef(posX, posY, 0f);

        if (tint != 1f)       
            gl.glColor4f(tint, tint, tint, tint);
                    
        gl.glScalef(scale, scaleY, 1f);
        // The offset comes after the scale, so a centred anchor stays centred on the position at
        // any stretch.
        gl.glTranslatef(offsetX, offsetY, 0f);
        
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoordFloats);
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexFloats);        
        gl.glDrawElements(GL10.GL_TRIANGLES, indexBuffer2.capacity(), GL10.GL_UNSIGNED_SHORT, indexBuffer2);

        if (tint != 1f)
    		gl.glColor4f(1f, 1f, 1f, 1f);

        gl.glPopMatrix();
    }

}
