/*
 * Keeps three sets of short-lived 2D sprites: fruit animations and decoration effects, spawned
 * together by onMove, and timed slice sprites added by addSlice. Each set has an active queue,
 * locked by synchronizing on it, and a free queue that recycled sprites go back to and that new
 * spawns take from first. update and draw never walk the active queues directly: under the lock
 * they copy them into their own arrays, the *Buffer arrays for update and the *Array arrays for
 * draw, and then work on the copy, so a spawn made during a pass does not disturb it. Each update
 * ends with recycleDead, which returns spent sprites to the free queues.
 */
package ixvinex.game.fruitcut3d.fruit.element;

import java.util.Iterator;

import ixvinex.game.fruitcut3d.fruit.FruitGame;
import ixvinex.game.fruitcut3d.fruit.sprite.FrameSprite;
import ixvinex.game.render.GLRenderer;
import ixvinex.game.render2.SceneNode;
import ixvinex.game.sprites.BufferSprite;
import ixvinex.game.sprites.LoopingAnimatedSprite;
import ixvinex.game.sprites.TimedSprite;
import ixvinex.game.collection.CacheableQueue;

public class GameLayer extends ixvinex.game.render.GameObject {
	private CacheableQueue<LoopingAnimatedSprite> activeFruits = null;
	private CacheableQueue<LoopingAnimatedSprite> freeFruits = null;
	private LoopingAnimatedSprite[] fruitBuffer = null;
	private LoopingAnimatedSprite[] fruitArray = null;
	
	private CacheableQueue<FrameSprite> activeEffects = null;
	private CacheableQueue<FrameSprite> freeEffects = null;
	private FrameSprite[] effectBuffer = null;
	private FrameSprite[] effectArray = null;
	
	private CacheableQueue<TimedSprite> activeSlices = null;
	private CacheableQueue<TimedSprite> freeSlices = null;
	private TimedSprite[] sliceBuffer = null;
	private TimedSprite[] sliceArray = null;
	
	private float[] speeds = null;
	private int[] flags = null;
	private BufferSprite[] decorations;
	
	public GameLayer(FruitGame g) {
		super(g);
		
		activeFruits = new CacheableQueue<LoopingAnimatedSprite>(20);
		freeFruits = new CacheableQueue<LoopingAnimatedSprite>(20);		
		fruitBuffer = new LoopingAnimatedSprite[20];
		fruitArray = new LoopingAnimatedSprite[20];
		
		activeEffects = new CacheableQueue<FrameSprite>(20);
		freeEffects = new CacheableQueue<FrameSprite>(20);		
		effectBuffer = new FrameSprite[20];
		effectArray = new FrameSprite[20];
		
		activeSlices = new CacheableQueue<TimedSprite>(8);
		freeSlices = new CacheableQueue<TimedSprite>(8);		
		sliceBuffer = new TimedSprite[8];
		sliceArray = new TimedSprite[8];
		
		// One array shared by every FrameSprite built in onMove, passed together with decorations
		// and speeds.
		flags = new int[] {
				0,
				0,
				1,
				1,
				1,
		};
		
		speeds = new float[] { 
				1.f, 1.f,
				1.5f, 1.5f,
				3.5f, 3.5f, 
				3.f, 3.f,
				1.5f, 1.5f
		};
		
		decorations = new BufferSprite[] { 
				new BufferSprite(scene.getSprite(100)),
				new BufferSprite(scene.getSprite(99)),
		};
	}
	
	/**
	 * Copies the active fruits into arr under the queue lock and returns how many were copied;
	 * slots past that count are nulled so sprites from an earlier, larger copy are not kept. On an
	 * empty queue nothing is written and 0 is returned, so callers read only the first count
	 * entries.
	 */
	private int copyFruits(LoopingAnimatedSprite[] arr){
		int fruitCount = 0;
		
		synchronized(activeFruits){
			fruitCount = activeFruits.size();
			if(fruitCount > 0){
				activeFruits.copyTo(arr);
				
				int len = arr.length;
				int i = fruitCount;
				while(i < len) arr[i++] = null;
			}
		}
		
		return fruitCount;
	}
	
	/**
	 * Same as copyFruits, for effects.
	 */
	private int copyEffects(FrameSprite[] arr){
		int fx = 0;
		
		synchronized(activeEffects){
			fx = activeEffects.size();
			if(fx > 0){
				activeEffects.copyTo(arr);
				int len = arr.length;
				int i = fx;
				while(i < len) arr[i++] = null;
			}
		}
		
		return fx;
	}
	
	private void drawSlices(TimedSprite[] arr, int sliceCount, GLRenderer gl){
		for(int i=0; i<sliceCount; i++)
			arr[i].draw(gl);
	}
	
	private void drawFruits(LoopingAnimatedSprite[] arr, int fruitCount, GLRenderer gl){
		for(int i=0; i<fruitCount; i++)
			arr[i].draw(gl);
	}
	
	private void drawEffects(FrameSprite[] arr, int fx, GLRenderer gl){
		for(int i=0; i<fx; i++)
			arr[i].draw(gl);
	}
	
	/**
	 * Advances each unpaused effect by frameTime times the game's time scale and shows the frame
	 * nearest the accumulated delay. Example: frameTime 0.5 at time scale 1 gives delays 0.5, 1.0,
	 * 1.5, which round to frames 1, 1, 2. Once the rounded index reaches the frame count, the
	 * effect is paused and hidden on its last frame, which is the signal recycleDead uses to
	 * reclaim it.
	 */
	private void updateEffects(FrameSprite[] arr, int fx, FruitGame g){
		int i=0;
		while(i < fx){
			FrameSprite s = arr[i];
			if(!s.paused){
				s.frameDelay += s.frameTime * g.getTimeScale();
				int frameIndex = Math.round(s.frameDelay);
				if(frameIndex >= s.getFrameCount()){
					s.paused = true;
					s.visible = false;
					frameIndex = s.getFrameCount() - 1;
				}
				s.setFrameIndex(frameIndex);
			}
			
			i++;
		}
	}
	
	/**
	 * Each set has its own end-of-life signal: fruits whose finished flag is set, effects that are
	 * paused, and slices whose speed is zero or less. Removal goes through the iterator so the
	 * queue is not changed behind the loop.
	 */
	private void recycleDead(){		
		synchronized(activeFruits){
			Iterator<LoopingAnimatedSprite> iter = activeFruits.iterator();
			while(iter.hasNext()){
				LoopingAnimatedSprite s = iter.next();
				if(s.finished) {
					iter.remove();
					freeFruits.add(s);
				}
			}
		}

		synchronized(activeEffects){
			Iterator<FrameSprite> iter = activeEffects.iterator();
			while(iter.hasNext()){
				FrameSprite s = iter.next();
				if(s.paused) {
					iter.remove();
					freeEffects.add(s);
				}
			}
		}
		
		synchronized(activeSlices){
			Iterator<TimedSprite> iter = activeSlices.iterator();
			while(iter.hasNext()){
				TimedSprite s = iter.next();
				if(s.speed <= 0) {					
					iter.remove();
					freeSlices.add(s);
				}
			}
		}
	}
	
	/**
	 * Moves every active sprite straight to its free queue. Each one is first marked the way
	 * recycleDead would detect it (finished, paused or speed 0), and fruits and effects are also
	 * hidden.
	 */
	public void clear(){
		LoopingAnimatedSprite fruit = null;
		synchronized(activeFruits){
			Iterator<LoopingAnimatedSprite> iter = activeFruits.iterator();
			while(iter.hasNext()){
				fruit = iter.next();
				fruit.finished = true;
				fruit.visible = false;
				iter.remove();
				freeFruits.add(fruit);
			}
		}

		FrameSprite efx = null;
		synchronized(activeEffects){
			Iterator<FrameSprite> iter = activeEffects.iterator();
			while(iter.hasNext()){
				efx = iter.next();
				efx.paused = true;
				efx.visible = false;
				iter.remove();
				freeEffects.add(efx);
			}
		}
		
		TimedSprite slice = null;
		synchronized(activeSlices){
			Iterator<TimedSprite> iter = activeSlices.iterator();
			while(iter.hasNext()){
				slice = iter.next();
				slice.speed = 0;
				iter.remove();
				freeSlices.add(slice);
			}
		}
	}

	/**
	 * Reuses a free slice sprite when there is one, otherwise builds a new one outside the lock,
	 * then takes the lock again to add it. type picks the region through scene.getSprite. speed is
	 * counted down by the time scale in update until the slice is recycled.
	 */
	public void addSlice(float x, float y, int type, float speed){
		TimedSprite sprite = null;		
		synchronized(activeSlices){
			if(freeSlices.size() > 0){
				 sprite = freeSlices.removeLast();
				 sprite.setRegion(scene.getSprite(type));
				 sprite.speed = speed; 
			}
		}
		
		if(sprite == null){
			sprite = new TimedSprite(scene.getSprite(type));
			sprite.speed = speed;
		}
		sprite.setPosition(x, y);
		
		synchronized(activeSlices){
			activeSlices.add(sprite);
		}
	}
	
	public void draw(GLRenderer gl){
		drawFruits(fruitArray, copyFruits(fruitArray), gl);
		drawEffects(effectArray, copyEffects(effectArray), gl);
		drawSlices(sliceArray, CacheableQueue.copySynchronized(activeSlices, sliceArray), gl);
	}
	
	/**
	 * Spawns a fruit animation and a decoration effect at the given node's position, both rotated
	 * by point.baseAngle. A reused fruit is reloaded with the node's model frame indices. All its
	 * per-run fields are reset here, because a recycled sprite still holds its last state.
	 */
	public void onMove(SceneNode sprite, Canvas point){
		LoopingAnimatedSprite fruit = null;
		synchronized(activeFruits){
			if(freeFruits.size() > 0){
				 fruit = freeFruits.removeLast();
				 fruit.loadFrom(scene.textures, sprite.model.frameIndices);
			}
			else fruit = new LoopingAnimatedSprite(scene.textures, sprite.model.frameIndices);
			
			fruit.scale = 1.5f;
			fruit.setFrameIndex(0);
			fruit.elapsed = 0;
			fruit.rate = 0.55f;
			fruit.finished = false;
			fruit.visible = true;
			fruit.rotation = point.baseAngle;
			
			fruit.setPosition(sprite.getPosX(), sprite.getPosY());
			activeFruits.add(fruit);
		}

		// The effect is spawned under its own lock after the fruit is added; any failure here is
		// printed and that effect is skipped, while the fruit stays.
		synchronized(activeEffects){
			FrameSprite efx = null;
			try {
				if(freeEffects.size() > 0){
					 efx = freeEffects.removeLast();				 
				}
				
				if(efx == null) {
					FrameSprite s = null;
					try {
						s = new FrameSprite(decorations, flags, speeds);
					} catch (Throwable e) {
						// a failed construction leaves efx null; the outer handler reports the result
					}
					efx = s;
				}
				
				efx.setFrameIndex(0);
				efx.frameDelay = 0;
				efx.frameTime = 0.5f;
				efx.paused = false;
				efx.visible = true;
				efx.rotation = point.baseAngle;
				
				efx.setPosition(sprite.getPosX(), sprite.getPosY());
				activeEffects.add(efx);
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Fruits advance through their own update, effects through updateEffects, and slices lose the
	 * time scale from speed each tick. For example, speed 5 at time scale 1 reaches 0 on the fifth
	 * update and is recycled at the end of that same call. recycleDead works on the queues, not on
	 * the copies.
	 */
	public void update(FruitGame game){

		int fruitCount = copyFruits(fruitBuffer);
		int i=0;
		while(i<fruitCount) fruitBuffer[i++].update(game);
		
		int efx = copyEffects(effectBuffer);
		updateEffects(effectBuffer, efx, game);
		
		int sliceCount = CacheableQueue.copySynchronized(activeSlices, sliceBuffer);
		float delta = game.getTimeScale();
		i=0;
		for(; i<sliceCount; i++){
			TimedSprite slice = sliceBuffer[i];
			if(slice.speed > 0) slice.speed -= delta;
		}

		recycleDead();
	}
}
