/*
 * Serves as the listener for removals and slices, and EMPTY stands in when none is set. It keeps
 * one timer slot per recorded slice position. When the trail fills, or the newest slot has aged
 * more than 3 time-scale units, it flushes through emitSegment, which does nothing here, and
 * starts over. onFruitSliced calls onMove and then recordPoint, so the hook and the bookkeeping
 * both run for each slice.
 */
package ixvinex.game.fruitcut3d.fruit.element;

import ixvinex.game.fruitcut3d.fruit.FruitGame;

public class SwipeTrail implements SpriteManager.Listener,
                                   SliceManager.SliceListener {
	public static final SwipeTrail EMPTY = new SwipeTrail();
	
	protected float lastX = 0;
	protected float lastY = 0;
	protected float[] trailTimes = null;
	protected int count = 0;
	protected int capacity = 64;
	
	public SwipeTrail(){
		trailTimes = new float[capacity];
	}
	
	/**
	 * emitSegment runs only when more than one point was recorded; index is the point count.
	 */
	protected void flushTrail(int index){
		if(index > 1) emitSegment(index, lastX, lastY);
		
		count = 0;
		trailTimes[0] = 0;
	}
	
	protected void emitSegment(int index, float lastX, float lastY){
		
	}
	
	@Override
	public void onRemoved(ixvinex.game.render2.SceneNode sprite){
		
	}
	
	protected void onMove(ixvinex.game.render2.SceneNode body, Canvas point){
		
	}
	
	@Override
	public void onFruitSliced(ixvinex.game.render2.SceneNode body, Canvas point){
		onMove(body, point);
		recordPoint(body, point);
	}
	
	@Override
	public boolean shouldIgnore(ixvinex.game.render2.SceneNode sprite){
		return false;
	}
	
	protected void recordPoint(ixvinex.game.render2.SceneNode sprite, Canvas point){
		lastX = sprite.getPosX();
		lastY = sprite.getPosY();
		if(count >= capacity) flushTrail(count);
		trailTimes[count] = 0;
		count++;
	}
	
	@Override
	public void onTick(FruitGame game){
		try {
			if(count > 0){
				trailTimes[count-1] += game.getTimeScale();
				if(trailTimes[count-1] > 3) flushTrail(count);				
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	public void reset(){
		count = 0;
		trailTimes[0] = 0;
	}
}
