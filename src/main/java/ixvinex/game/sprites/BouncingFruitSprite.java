/*
 * Adds a shadow to a sliced fruit that moves up and down under the second half. update advances
 * the bounce by the game's time scale every frame, while startBounce and finish switch whether
 * drawSecond draws the shadow at the current offset.
 */
package ixvinex.game.sprites;

import javax.microedition.khronos.opengles.GL10;

import ixvinex.game.fruitcut3d.fruit.FruitGame;
import ixvinex.game.fruitcut3d.fruit.FruitSprites;
import ixvinex.game.render.GLRenderer;

//============================================================================
// Class
//============================================================================
public class BouncingFruitSprite extends SlicedFruitSprite
{
	private float bounceOffset = 0f;
	private boolean rising = true;
	private boolean active = false;
	private float maxBounce = 4f;
	private float bounceSpeed = 0.66f;
	/**
	 * setOffset runs after the BufferSprite constructor, so the fixed (-4, 0) shift replaces the
	 * centred anchor.
	 */
	private BufferSprite shadow;
	
	public BouncingFruitSprite(int fruitIndex, FruitSprites fruit, int index0, int index1, int shadowIndex)
	{
		super(fruitIndex, fruit, index0, index1);
		this.shadow = new BufferSprite(fruit, shadowIndex);
		this.shadow.setOffset(-4f, 0f);
		this.shadow.setPosition(22f, 22f);
		this.shadow.scale = 0.7f;
	}
	
	@Override
	public void finish()
	{
		super.finish();
		active = false;
	}	
	
	@Override
	public void moveTo(float x, float y, float angle)
	{
		super.moveTo(x, y, angle);
	}

	/**
	 * Steps bounceOffset by timeScale times bounceSpeed and reflects at 0 and maxBounce: rising
	 * from 3.96 with a step of 0.66 gives 4.62, folded to 3.38 and falling; falling from 0.3 gives
	 * -0.36, folded to 0.36 and rising. It advances whether or not the shadow is active.
	 */
	public void update(FruitGame game)
	{
		float nBounce;
		
		if (rising)
		{
			nBounce = bounceOffset + (game.getTimeScale() * bounceSpeed);
			
			// reflect past the top back into range
			if (nBounce > maxBounce)
			{
				nBounce = (maxBounce * 2f) - nBounce;
				rising = false;
			}
			
			bounceOffset = nBounce;			
		}
		else
		{
			nBounce = bounceOffset - (game.getTimeScale() * bounceSpeed);
			
			if (nBounce < 0f)
			{
				nBounce = -nBounce;
				rising = true;
			}
			
			bounceOffset = nBounce;
		}
	}
	
	public void startBounce()
	{
		active = true;
	}
	
	@Override
    public void drawSecond(GLRenderer renderer)
    {
		if (visible == false)
            return;
		
		GL10 gl = renderer.gl;
        
        gl.glPushMatrix();
        gl.glTranslatef(posX, posY, 0f);
                
        if (scale != 1f)
        	gl.glScalef(scale, scale, scale);
                
        gl.glPushMatrix();
        
        	if (angle != 0f)
    			gl.glRotatef(angle, 0f, 0f, 1f);
        	
            // The -38 shift in y sits inside the rotated matrix and takes the place of the
            // parent's -25 shift of the whole group.
            gl.glTranslatef(offsetX2, offsetY2 - 38f, 0f);
            secondHalf.draw(renderer);   	            
        
        gl.glPopMatrix();
        
        // The shadow is drawn only while active; startBounce sets it and finish clears it.
        if (active)
        {
        	// Applied after the inner pop, so the shadow follows position and scale but not the
        	// half's angle.
        	gl.glTranslatef(0f, bounceOffset, 0f);
        	shadow.draw(renderer);
        }
        
        gl.glPopMatrix();
    }
}
