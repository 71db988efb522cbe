/*
 * Groups the two halves of a cut fruit behind two separate draw calls. draw renders the first half
 * under the group's position, combined scale and rotation, and drawSecond renders the second half
 * under its own angle and offsetX2/offsetY2, shifted by -25 in y from the group. moveTo sets where
 * the second half sits inside that transform.
 */
package ixvinex.game.sprites;

import javax.microedition.khronos.opengles.GL10;

import ixvinex.game.fruitcut3d.fruit.FruitSprites;
import ixvinex.game.render2.SceneNode;
import ixvinex.game.render.GLRenderer;

//============================================================================
// Class
//============================================================================
public class SlicedFruitSprite extends Sprite
{
    public boolean    done         = false;
    public float      angle         = 0f;
    public float      offsetX2     = 0f;
    public float      offsetY2     = 0f;
    public float      rotationSpeed = 0f;
    /**
     * Starts at 2; finish sets it to 1.
     */
    public int        state         = 2;
    public SceneNode effect        = null;
    public int        fruitIndex   = 0;
    public BufferSprite firstHalf;
    public BufferSprite secondHalf;
    public float scaleFactor = 1f;
    public float startAngle = 0f;
    public float startX, startY;

    public SlicedFruitSprite(int fruitIndex, FruitSprites fruit, int index1, int index2)
    {
        this.fruitIndex = fruitIndex;
        this.firstHalf = new BufferSprite(fruit, index1);
        this.secondHalf = new BufferSprite(fruit, index2);
        // The second half is drawn at 0.9 on top of the group scale.
        this.secondHalf.scale = 0.9f;
    }

    public void finish()
    {
        state = 1;
    }

    public void moveTo(float x, float y, float angle)
    {
        // Stored on the second half itself and applied inside drawSecond after the group
        // translation, rotation and second offset.
        secondHalf.setPosition(x, y);
        this.angle = angle;
    }

    public void draw(GLRenderer renderer)
    {
        if (visible == false)
            return;

        GL10 gl = renderer.gl;

        gl.glPushMatrix();
        gl.glTranslatef(posX, posY, 0f);

        // scaleFactor multiplies the group scale, so 1.2 and 0.5 give 0.6; drawSecond ignores
        // scaleFactor.
        float finalScale = (this.scale * scaleFactor);
        if (finalScale != 1f)
            gl.glScalef(finalScale, finalScale, finalScale);

        if (rotation != 0f)
            gl.glRotatef(rotation, 0f, 0f, 1f);

        // firstHalf adds its own position, scale and centring on top of this transform.
        firstHalf.draw(renderer);

        gl.glPopMatrix();
    }

    /**
     * Only records the values.
     */
    public void setStart(float x, float y, float angle)
    {
        startX = x;
        startY = y;
        startAngle = angle;
    }

    public void drawSecond(GLRenderer renderer)
    {
        if (visible == false)
            return;

        GL10 gl = renderer.gl;

        gl.glPushMatrix();
        gl.glTranslatef(posX, posY - 25f, 0f);

        if (scale != 1f)
            gl.glScalef(scale, scale, scale);

        if (angle != 0f)
            gl.glRotatef(angle, 0f, 0f, 1f);

        gl.glTranslatef(offsetX2, offsetY2, 0f);

        secondHalf.draw(renderer);

        gl.glPopMatrix();
    }
}
