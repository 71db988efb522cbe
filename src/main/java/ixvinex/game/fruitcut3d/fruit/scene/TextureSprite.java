package ixvinex.game.fruitcut3d.fruit.scene;

import javax.microedition.khronos.opengles.GL10;

import ixvinex.game.render2.TextureRegion;

/*
 * Stretched, full-texture image.
 * See the resize() and setFrame() methods for details.
 */
public class TextureSprite extends ixvinex.game.sprites.BufferSprite {
    protected float frameX;
    protected float frameY;
    protected float stretchWidth;
    protected float stretchHeight;
    
    protected float anchorX = 0.0f;
    protected float anchorY = 0.0f;
    
    protected float scaleX = 1.0f;
    protected float scaleY = 1.0f;
    
    public TextureSprite(final TextureRegion frame) {
        this(frame, frame.width, frame.height);
    }
    
    /**
     * The inherited frameWidth and frameHeight hold the region's texture-space extent, uScale and
     * vScale. The scale factors in resize() divide by them.
     */
    public TextureSprite(final TextureRegion frame, final float frameWidth, final float frameHeight) {
        super.frame = frame;
        super.frameWidth = frame.uScale;
        super.frameHeight = frame.vScale;
        setKeptAnchor(-0.5f, -0.5f);
        resize(frameWidth, frameHeight);
        // The first resize() divides by a zero stretchWidth, so its frame origin comes out NaN;
        // setSize() then rebuilds the frame from 0, 0.
        setSize(frameWidth, frameHeight);
    }
    
    public void setFrame(final float x, final float y, final float frameWidth, final float frameHeight) {
        this.frameX = x;
        this.frameY = y;
        
        // Change the width and height of the sprite.
        super.setSize(frameWidth, frameHeight);
        // Copy the resized vertices into the buffer and rewind it, so GL reads from the start
        // rather than from the write position.
        vertexFloats.put(vertices);
        vertexFloats.position(0);
        
        // Recompute the texture coordinates from the scale and the
        // frame offset.
        
        setTexU(this.scaleX * x, this.scaleX * (x + frameWidth));
        setTexV(this.scaleY * y, this.scaleY * (y + frameHeight));
        
        // We need to update the buffer with our new texture coordinates.
        texCoordFloats.put(texCoords);
        texCoordFloats.position(0);
        
        // Re-adjust the anchor
        setAnchor(anchorX, anchorY);
    }
    
    @Override
    public void draw(final ixvinex.game.render.GLRenderer renderer) {
        final GL10 gl = renderer.gl;
        
        renderer.bindTexture(frame);
        
        gl.glPushMatrix();
        gl.glTranslatef(posX, posY, posZ);
        if (scale != 1f) {
            gl.glScalef(scale, scale, scale);
        }
        // The offset is translated after the scale, so it is scaled too.
        gl.glTranslatef(offsetX, offsetY, 0f);
        
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoordBuffer);
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
        gl.glDrawElements(GL10.GL_TRIANGLES, indexCount, GL10.GL_UNSIGNED_SHORT,
            indexBuffer);
        
        gl.glPopMatrix();
    }
    
    // Changes the size without changing the texture scale, so the image
    // is cropped rather than stretched. Call resize() to stretch it.
    @Override
    public void setSize(final float width, final float height) {
        setFrame(0, 0, width, height);
    }
    
    public void resize(final float frameWidth, final float frameHeight) {
        // Ratios of new to old size. Position and size scale with them, e.g. going from 64 to 128
        // doubles frameX and width.
        final float ratioX = frameWidth / this.stretchWidth;
        final float ratioY = frameHeight / this.stretchHeight;
        
        this.stretchWidth = frameWidth;
        this.stretchHeight = frameHeight;
        this.scaleX = this.frameWidth / frameWidth;
        this.scaleY = this.frameHeight / frameHeight;
        
        setFrame(frameX * ratioX, frameY * ratioY, width * ratioX, height * ratioY);
    }
    
    /**
     * Stored so setFrame() can reapply the anchor after every size change.
     */
    public void setKeptAnchor(final float anchorX, final float anchorY) {
        this.anchorX = anchorX;
        this.anchorY = anchorY;
        setAnchor(anchorX, anchorY);
    }
}
