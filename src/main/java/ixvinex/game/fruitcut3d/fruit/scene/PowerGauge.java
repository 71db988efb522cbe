package ixvinex.game.fruitcut3d.fruit.scene;

import javax.microedition.khronos.opengles.GL10;

import ixvinex.game.fruitcut3d.fruit.FruitSprites;
import ixvinex.game.render2.TextureRegion;
import ixvinex.game.sprites.BufferSprite;
import ixvinex.game.sprites.Sprite;

public class PowerGauge extends Sprite {
    /*
     * Time gauge: a fixed sprite above a bar whose
     * height grows with the elapsed time.
     */
    
    /* Value at which the gauge is full. */
    private float maxValue;
    /* Bar height added when the gauge is full. */
    private float fillHeight = 45.0f;
    /* Current bar height. */
    private float barHeight;
    private float restHeight;
    private BufferSprite needle;
    private TextureSprite background;
    
    public PowerGauge(final FruitSprites sprites) {
        // restHeight is still 0 here; the bar takes its rest height on setValue().
        barHeight = restHeight;
        restHeight = 2.0f;
        
        final TextureRegion needleFrame = sprites.getSprite(159);
        final TextureRegion backgroundFrame = sprites.getSprite(161);

        needle = new BufferSprite(needleFrame);
        needle.setAnchor(-0.5f, -1.0f);
        
        background = new TextureSprite(backgroundFrame);
        background.setSize(backgroundFrame.width, 40.0f);
        background.setKeptAnchor(-0.5f, -1.0f);
        
        width = backgroundFrame.width;
        height = backgroundFrame.height;
    }
    
    /**
     * Also drops the bar back to rest height. The new maximum must be positive, or fill() can
     * produce a NaN height.
     */
    public void setValue(final float value) {
        barHeight = restHeight;
        maxValue = value;
    }

    public void draw(final ixvinex.game.render.GLRenderer renderer) {
        GL10 gl = renderer.gl;
        
        gl.glPushMatrix();
        gl.glTranslatef(posX, posY, 0f);
        needle.draw(renderer);
        // The height follows the bar on every frame. setSize() crops the texture, so the image is
        // not stretched.
        background.setSize(width, barHeight);
        background.draw(renderer);
        gl.glPopMatrix();
    }
    
    // Sets filled level of the gauge, returns true once the value exceeds the maximum.
    public boolean fill(final float value) {
        boolean done;
        // Example: a maxValue of 45000 and a value of 22500 give a height of 2 + 22.5 = 24.5.
        if (value > maxValue) {
            barHeight = restHeight + fillHeight;
            done = true;
        } else {
            barHeight = restHeight + ((fillHeight * value) / maxValue);
            done = false;
        }
        return done;
    }
}
