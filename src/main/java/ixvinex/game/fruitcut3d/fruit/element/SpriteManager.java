/*
 * Manages the 3D bodies in flight. It takes nodes from four b_2 fields chosen by type, launches or
 * scales them, gives them a spin and keeps them in liveSprites. update copies that queue, steps
 * each visible node by the time scale, lets hideOffscreen hide the ones that have left the play
 * area, reports each newly hidden node to the listener, and then removeInactive drops and releases
 * every hidden node. draw renders visible nodes from a separate copy with the depth and alpha
 * tests on. The listener starts out null, so setListener must be called before update; liveSprites
 * and the b_2 calls are guarded by synchronizing on liveSprites.
 */
package ixvinex.game.fruitcut3d.fruit.element;

import java.util.Iterator;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

import org.a.a.a.a.b_2;

import ixvinex.game.sprite.SpriteGroup;
import ixvinex.game.fruitcut3d.fruit.FruitGame;
import ixvinex.game.fruitcut3d.fruit.FruitSpriteConfig;
import ixvinex.game.fruitcut3d.fruit.FruitSprites;
import ixvinex.game.fruitcut3d.fruit.GameActivity;
import ixvinex.game.fruitcut3d.fruit.sprite.CapsuleBody;
import ixvinex.game.fruitcut3d.fruit.sprite.RectBody;
import ixvinex.game.fruitcut3d.fruit.sprite.ShadowSprite;
import ixvinex.game.fruitcut3d.fruit.motion.SliceState;
import ixvinex.game.fruitcut3d.b.ModelBank;
import ixvinex.game.render.GLRenderer;
import ixvinex.game.collection.CacheableQueue;

public class SpriteManager extends ixvinex.game.render.GameObject
{	
	/**
	 * Called from update once for each node hidden by hideOffscreen during that tick.
	 */
	public static interface Listener {
		public void onRemoved(ixvinex.game.render2.SceneNode sprite);
	}
	
	/**
	 * a() is overridden to return create(), which builds a fresh RectBody; the other b_2 fields
	 * follow the same pattern with their own types.
	 */
	public b_2<RectBody> rectBodies = new b_2<RectBody>(16) {
														@Override
														protected Object a() {
															return create();
														}
														
														protected RectBody create(){
															return new RectBody();
														}
	};
	
	public b_2<ixvinex.game.render2.SceneNode> sprites = new b_2<ixvinex.game.render2.SceneNode>(32) {
																@Override
																protected Object a() {
																	return create();
																}
																
																protected ixvinex.game.render2.SceneNode create() {
																	return new ixvinex.game.render2.SceneNode();
																}
															};
															
	public b_2<CapsuleBody> capsuleBodies = new b_2<CapsuleBody>(16){
														@Override
														protected Object a() {
															return create();
														}
														
														protected CapsuleBody create(){
															return new CapsuleBody();
														}
					};

    /**
     * Spark frames shared by every ShadowSprite built for bombs; they are offset and scaled once
     * in the constructor.
     */
    private SpriteGroup sparks = new SpriteGroup(scene.textures, 
    		                                   FruitSprites.huohuaFrames);
    public b_2<ShadowSprite> bombs;
	
	private Random random = new Random();
	/**
	 * Extra distance beyond each half screen that a node's position may reach before it stops
	 * being drawn.
	 */
	private float margin = 80;
	private float halfWidth = 0;
	private float halfHeight = 0;
	private float limitX = 0;
	private float limitY = 0;
	/**
	 * Number of nodes still visible after the last update; getCount returns it.
	 */
	private int liveCount = 0;
	    
    private Listener listener = null;
    
    private ixvinex.game.render2.MatrixStack renderState;
    
	private CacheableQueue<ixvinex.game.render2.SceneNode> liveSprites = null;
	private ixvinex.game.render2.SceneNode[] spriteBuffer = null;
	private ixvinex.game.render2.SceneNode[] activeSprites = null;

	public SpriteManager(FruitGame g) {
		super(g);
		
		sparks.offsetSlices(-0.5f, -0.55f);
		sparks.scale = 0.17f;
		
		bombs = new b_2<ShadowSprite>(8) {
	        										@Override
	        										protected Object a() {
	        											return create();
	        										}
	        										
	        										protected ShadowSprite create(){
	        											return new ShadowSprite(sparks);
	        										}
		};
		
		liveSprites = new CacheableQueue<ixvinex.game.render2.SceneNode>(32);
		spriteBuffer = new ixvinex.game.render2.SceneNode[32];
		activeSprites = new ixvinex.game.render2.SceneNode[32];
		
		// With designWidth 800, halfWidth is 400 and limitX is 480; the y bounds come the same
		// way from designHeight.
		limitX = FruitSpriteConfig.designWidth / 2 + margin;
		limitY = FruitSpriteConfig.designHeight / 2 + margin;
		halfWidth = FruitSpriteConfig.designWidth / 2;
		halfHeight = FruitSpriteConfig.designHeight / 2;
		
		renderState = new ixvinex.game.render2.MatrixStack();
	}
		
    /**
     * Decides each tick whether a node is drawn (renderable) and whether it stays in play
     * (visible). A node is retired only when it is outside the area and still moving away, so one
     * below the edge that is rising is kept. Whole nodes are tested first by the bounds in state
     * and then by position; split nodes are tested one half at a time.
     */
    private void hideOffscreen(ixvinex.game.render2.SceneNode sprite)
    {
    	if(!sprite.visible) {    	    	
    	    return;
    	}
    	
    	if(!sprite.split)
    	{
    		// Bounds are checked against the plain half-screen edges, not the widened limits, and
    		// the top is not checked. A hit on the bottom, right or left edge returns before the
    		// position test, and retires the node only if it moves outwards.
    		if(!sprite.state.isEmpty())
    		{
    			if(sprite.state.minY < -halfHeight)
    			{
    				if(sprite.getVelY() < 0) {
    					sprite.renderable = false;
    					sprite.visible = false;
    				}
    				return;
    			}
    			if(sprite.state.maxX > halfWidth)
    			{
    				if(sprite.getVelX() > 0) {
    					sprite.renderable = false;
    					sprite.visible = false;
    				}
    				return;
    			}
    			if(sprite.state.minX < -halfWidth)
    			{
    				if(sprite.getVelX() < 0) {
    					sprite.renderable = false;
    					sprite.visible = false;
    				}
    				return;
    			}
    		}
	    	    
		    {
			    // Position test against the widened limits. With limitX 480, a node at x 500
			    // moving right is hidden, while one moving left stays in play but is not drawn.
			    // Above the top a node is only not drawn and never retired, and renderable is set
			    // back to true only inside all limits.
			    float posX = sprite.getPosX();
			    if(posX > limitX) { 
			         sprite.renderable = false;
			         if(sprite.getVelX() > 0) {
			        	 sprite.visible = false;
			         }
			 	}
			    else if(posX < -limitX) { 
			         sprite.renderable = false;
			         if(sprite.getVelX() < 0) {
			        	 sprite.visible = false;
			         }
			 	}
			    else {
			    	float posY = sprite.getPosY();			    	
			    	if(posY < -limitY) { 
					       sprite.renderable = false;
					       if(sprite.getVelY() < 0) {
					        	sprite.visible = false;
					       }
					 	}
				    else if(posY > limitY) {
				    	sprite.renderable = false;
				    }
					else {
					       sprite.renderable = true;
					}
			    }	    	 	    		
		    }
    	}
    	else
    	{
    		// Each half of a split sprite is shown only while inside the bounds;
    		// the sprite is dropped once both halves have left moving outwards.
    		float posX = sprite.getPosX();
    		float posY = sprite.getPosY();
    		float originX = sprite.getOriginX();
    		float originY = sprite.getOriginY();
    		
    		// The halves sit at position plus and minus origin and move with velocity plus or
    		// minus origin velocity. For example, position x 470 with origin x 20 puts the first
    		// half at 490, past limitX 480, so that half is hidden and counts as gone if velX +
    		// originVelX is positive.
    		float firstX = posX + originX;
    		float firstY = posY + originY;
    		boolean showFirst;
    		boolean firstGone;
    		if(firstX > limitX) {
    			showFirst = false;
    			firstGone = sprite.getVelX() + sprite.getOriginVelX() > 0;
    		} else if(!(firstX < -limitX)) {
    			showFirst = true;
    			firstGone = false;
    		} else {
    			showFirst = false;
    			firstGone = sprite.getVelX() + sprite.getOriginVelX() < 0;
    		}
    		
    		// A half inside horizontally is still hidden above or below the limits, but it counts
    		// as gone only below the bottom while falling.
    		if(showFirst) {
    			if(firstY > limitY) {
    				showFirst = false;
    			} else if(firstY < -limitY) {
    				showFirst = false;
    				if(!firstGone && sprite.getVelY() + sprite.getOriginVelY() < 0) {
    					firstGone = true;
    				}
    			}
    		}

    		sprite.showFirstHalf = showFirst;
    		
    		float secondX = posX - originX;
    		float secondY = posY - originY;
    		boolean showSecond;
    		boolean secondGone;
    		if(secondX > limitX) {
    			showSecond = false;
    			secondGone = sprite.getVelX() - sprite.getOriginVelX() > 0;
    		} else if(!(secondX < -limitX)) {
    			showSecond = true;
    			secondGone = false;
    		} else {
    			showSecond = false;
    			secondGone = sprite.getVelX() - sprite.getOriginVelX() < 0;
    		}
    		
    		if(showSecond) {
    			if(secondY > limitY) {
    				showSecond = false;
    			} else if(secondY < -limitY) {
    				showSecond = false;
    				if(!secondGone && sprite.getVelY() - sprite.getOriginVelY() < 0) {
    					secondGone = true;
    				}
    			}
    		}

    		sprite.showSecondHalf = showSecond;
    		// A half that is merely hidden keeps the node alive; only both halves gone retires it.
    		if(firstGone && secondGone)	{
    			sprite.visible = false;    
    		}
    	}
    }
    
	/**
	 * Picks each axis component in 0.1 to 1.0, scales the vector to unit length, then negates one
	 * component chosen by seed % 3 so the axis can point into other octants. The seed is made
	 * non-negative first so the remainder is 0, 1 or 2. Integer.MIN_VALUE stays negative after
	 * negation, falls to default, and leaves the axis unflipped.
	 */
	private void randomizeSpin(ixvinex.game.render2.SceneNode sprite)
	{					
	    double x = (random.nextDouble() * 0.9) + 0.1; 	    
	    double y = (random.nextDouble() * 0.9) + 0.1;
	    double z = (random.nextDouble() * 0.9) + 0.1;
	    
	    int seed = random.nextInt();
	    if(seed < 0) seed = -seed;
	    
	    double sum = Math.sqrt( Math.pow(x, 2) +
	    		                Math.pow(y, 2) +
	    		                Math.pow(z, 2));
	        
	    sprite.setAngularVel(7.0f);
	    sprite.setAngle(random.nextFloat() * 90.0f);
	    
	    sprite.rotationAxis.set(x/sum, 
	    		                y/sum, 
	    		                z/sum);
	    
	    int mode = seed % 3;
	    switch(mode){
		    case 0:
		        sprite.rotationAxis.x = -sprite.rotationAxis.x; 
		        break;
		
		    case 1:
		        sprite.rotationAxis.y = -sprite.rotationAxis.y; 
		        break;
		
		    case 2:
		        sprite.rotationAxis.z = -sprite.rotationAxis.z; 
		        break;
		        
		    default:
		    	break;
	    }

	    sprite.moving = true;
	}

	/**
	 * Copies the live nodes into arr under the lock and returns how many there are. Entries past
	 * that number are left as they were, so callers read only the returned count.
	 */
	public int fillBuffer(ixvinex.game.render2.SceneNode[] arr){
		int fill = 0;
		
		synchronized(liveSprites){
			fill = liveSprites.size();
			liveSprites.copyTo(arr);
		}
		
		return fill;		
	}
	
	/**
	 * Type 10 comes from bombs, 4 and 7 from rectBodies, 5 from capsuleBodies, and any other type
	 * from sprites. The model comes from ModelBank.instance2 at modelScale. The node is set up
	 * outside the lock and added to liveSprites only once fully prepared.
	 */
	public ixvinex.game.render2.SceneNode obtainSprite(int spriteKind, 
			                              float modelScale)
	{
		ixvinex.game.render2.SceneNode node = null;
		synchronized(liveSprites){

			switch(spriteKind){
				case 10:
					node = bombs.c();
					break;
					
				case 4:
				case 7:
					node = rectBodies.c();
					break;
					
				case 5:
					node = capsuleBodies.c();
					break;	
					
				default:
					node = sprites.c();				
			}
			
		}
		
	    node.baseScale = modelScale;
	    node.type = spriteKind;
	    node.setModelScaled(ModelBank.instance2.getModel(spriteKind), 
	    		            modelScale);

	    randomizeSpin(node);
	    
		synchronized(liveSprites){
			liveSprites.add(node);
		}
		
		return node;
	}

	/**
	 * An active state always yields a bomb, whatever its score. The rotation axis is taken from
	 * trail[0..2] as given.
	 */
	public ixvinex.game.render2.SceneNode obtainFromState(SliceState state){
		ixvinex.game.render2.SceneNode body = null;
		synchronized (liveSprites) {			
			if(!state.active) {
				switch(state.type){
					case 4:
					case 7:
						body = rectBodies.c();
						break;
						
					case 5:
						body = capsuleBodies.c();
						break;
						
					default:
						body = sprites.c();
				}
			} 
			else {
				body = bombs.c();
			}			
		}
		
		// Unlike obtainSprite, the model is set unscaled, and the node is launched from the
		// state's start position and velocity with the state's gravity.
		body.type = state.type;
		
		body.setPosX(state.startX);
		body.setPosY(state.startY);
		body.launch(state.velocityX, state.velocityY, state.gravity);

	    body.setModel(ModelBank.instance2.getModel(state.type));
	    
	    if(state.active){	    	
	    	// Only active bodies get a counter; reset hands it back and zeroes it.
	    	body.frameCounter = GameActivity.nextFrameCounter(); 
	    }
		
	    body.setAngularVel(12.f);
	    body.setAngle(random.nextFloat() * 90.0f);
	    
	    body.rotationAxis.set(state.trail[0], 
	    				      state.trail[1], 
	    	    	          state.trail[2]);
	   
		synchronized(liveSprites){
			liveSprites.add(body);
		}
    
		return body;
	}
	
	/**
	 * Drops and releases every node whose visible flag is cleared, whether hideOffscreen cleared
	 * it or something else did.
	 */
	public void removeInactive()
	{
		synchronized(liveSprites) {
			Iterator<ixvinex.game.render2.SceneNode> iter = liveSprites.iterator();
			ixvinex.game.render2.SceneNode body = null;			
			while(iter.hasNext()){
				body = iter.next();
				if(!body.visible) {          
					iter.remove();				
					body.release();
				}
			}			
		}
	}

	/**
	 * A null listener is replaced by SwipeTrail.EMPTY, whose onRemoved does nothing, so update can
	 * call the listener without a null check.
	 */
	public void setListener(Listener l){
		if(l == null) {
			listener = SwipeTrail.EMPTY;
		}
		else  {
			listener = l;
		}
	}

	/**
	 * Depth and alpha tests are on only for this pass and are switched off afterwards. The alpha
	 * test discards fragments with alpha of 0.1 or less, and each visible node is preceded by a
	 * 100-unit translate along z.
	 */
	public void draw(GLRenderer gl) {
		int drawable = fillBuffer(activeSprites);
		GL10 glUtil = gl.gl;
		glUtil.glEnable(GL10.GL_DEPTH_TEST);
		glUtil.glDepthFunc(GL10.GL_LESS);
		
		glUtil.glEnable(GL10.GL_ALPHA_TEST);
		glUtil.glAlphaFunc(GL10.GL_GREATER, 0.1f);
		
		int i=0;
		while(i<drawable){
			ixvinex.game.render2.SceneNode temp = activeSprites[i++];
			if(temp.visible){	
				gl.gl.glTranslatef(0, 0, 100.f);
				temp.render(gl, renderState);
			}
		}
		
		glUtil.glDisable(GL10.GL_ALPHA_TEST);
		glUtil.glDisable(GL10.GL_DEPTH_TEST);
	}
	
	/**
	 * Nodes already hidden are skipped. Every other node is stepped, checked by hideOffscreen, and
	 * either counted or reported to the listener in the tick it becomes hidden. removeInactive
	 * then releases the hidden nodes.
	 */
	public void update(FruitGame g){
		int fillCount = fillBuffer(spriteBuffer);
		int count = 0;				

		int i=0;
		while(i < fillCount){
			ixvinex.game.render2.SceneNode ob = spriteBuffer[i++];
			if(!ob.visible) {
			    continue;
			}
			
			ob.update(g.getTimeScale());
			hideOffscreen(ob);
			if(ob.visible) {
				count++;
			} else {
				listener.onRemoved(ob);
			}
		}

		removeInactive();
		liveCount = count;
	}
	
	public int getCount(){
		return liveCount;
	}
	
	/**
	 * Hides, removes and releases every live node without telling the listener.
	 */
	public void clearAll(){
		synchronized (liveSprites) {
			Iterator<ixvinex.game.render2.SceneNode> iter = liveSprites.iterator();
			ixvinex.game.render2.SceneNode body = null;			
			while(iter.hasNext()){
				body = iter.next();
				body.visible = false;          
				iter.remove();
				body.release();
			}			
		}
	}
	
	public void reset(){
		synchronized (liveSprites) {
			Iterator<ixvinex.game.render2.SceneNode> iter = liveSprites.iterator();
			ixvinex.game.render2.SceneNode body = null;			
			while(iter.hasNext()){
				body = iter.next();
				GameActivity.doNothing(body.frameCounter);
				body.frameCounter = 0;
			}			
		}
	}
}
