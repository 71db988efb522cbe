/*
 * Holds the GL buffers, texture region and flags that textured sprites share, and draws them as
 * indexed triangles under the sprite's transform. Position is applied first, then scale and
 * rotation about z, then the anchor offset, so scaling and rotating pivot on the position.
 */
package ixvinex.game.sprites;

import java.nio.ByteBuffer;

import javax.microedition.khronos.opengles.GL10;

import ixvinex.game.render2.TextureRegion;
import ixvinex.game.render.GLRenderer;

//============================================================================
// Class
//============================================================================
public abstract class MeshSprite extends Sprite
{
    protected TextureRegion frame   = null;
    /**
     * Starts true so the first prepare uploads the vertices.
     */
    protected boolean       dirty   = true;
    /**
     * Set by subclasses when a one-shot animation ends.
     */
    public boolean          finished = false;
    /**
     * Element count passed to glDrawElements; each quad takes six.
     */
    protected int           indexCount = 0;

    protected ByteBuffer indexBuffer    = null;
    protected ByteBuffer spareBuffer    = null;
    protected ByteBuffer texCoordBuffer = null;
    protected ByteBuffer vertexBuffer   = null;

    public void draw(GLRenderer renderer)
    {
        if (visible == false)
            return;

        GL10 gl = renderer.gl;

        // the tint goes through the current color and is reset after drawing
        boolean colored = false;

        if (tint != 1f)
        {
            colored = true;
            // A tint of 0.5 halves colour and alpha alike.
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
}
