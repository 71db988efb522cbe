/*
 * Holds an array of BufferSprite slices, built from manager sprite ids or supplied directly, and
 * draws one slice at a time under the group's translation, scale and rotation. offset shifts which
 * slice index 0 refers to, activeCount bounds offsetSlices, and startIndex picks the slice draw
 * uses.
 */
package ixvinex.game.sprite;

import javax.microedition.khronos.opengles.GL10;

import ixvinex.game.fruitcut3d.fruit.FruitSprites;
import ixvinex.game.render.GLRenderer;
import ixvinex.game.sprites.BufferSprite;
import ixvinex.game.sprites.Sprite;

public class SpriteGroup extends Sprite {
    public int offset = 0;
    public int startIndex = 0;
    public int activeCount = 0;
    public BufferSprite[] slices = null;
    protected int total = 0;

    public SpriteGroup(FruitSprites manager, int[] slices) {
        BufferSprite[] sliceSprites = new BufferSprite[slices.length];
        for (int i = 0; i < sliceSprites.length; i++) {
            sliceSprites[i] = new BufferSprite(manager.getSprite(slices[i]));
        }
        this.slices = sliceSprites;
        this.offset = 0;
        this.activeCount = this.total = this.slices.length;
    }


    public SpriteGroup(BufferSprite[] slices) {
        this.slices = slices;
        this.offset = 0;
        this.activeCount = this.total = this.slices.length;
    }


    public int getFrameCount() {
        return this.total;
    }


    public void offsetSlices(float x, float y) {
        // Runs over array positions from offset up to activeCount, so offset 2 with activeCount 5
        // anchors slices 2, 3 and 4.
        for (int i = this.offset; i < this.activeCount; i++) {
            slices[i].setAnchor(x, y);
        }
    }


    public void setFrameIndex(int index) {
        this.startIndex = index;
    }

    public void drawSlice(int index, GLRenderer renderer) {
        GL10 gl = renderer.gl;
        gl.glPushMatrix();
        gl.glTranslatef(this.posX, this.posY, 0);
        if (this.scale != 1) {
            gl.glScalef(scale, scale, scale);
        }
        if (this.rotation != 0) {
            gl.glRotatef(rotation, 0, 0, 1);
        }

        // With offset 2 and index 1 the slice drawn is slices[3]; no range check is made, so a sum
        // past the array end throws.
        int drawIndex = this.offset + index;

        slices[drawIndex].draw(renderer);

        gl.glPopMatrix();
    }

    public void draw(GLRenderer renderer) {
        this.drawSlice(this.startIndex, renderer);
    }

    @Override
    public void setPosition(float x, float y) {
        this.posX = x;
        this.posY = y;
    }
}
