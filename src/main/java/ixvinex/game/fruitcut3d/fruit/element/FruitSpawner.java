/*
 * Pools FadeSprite objects that appear at a cut fruit's position with a randomized scale,
 * rotation, frame variant and fade delay. spawn takes a sprite from freeFruits or allocates one,
 * then appends it to activeFruits. update snapshots activeFruits into activeArray, advances each
 * unfinished sprite, then recycleDead moves sprites that are no longer visible back to freeFruits.
 * draw snapshots into its own array and hides each sprite after the draw in which it is finished,
 * which is what lets recycleDead reclaim it. Both queues change only while the activeFruits
 * monitor is held; drawing and updating run on the snapshots outside it.
 */
package ixvinex.game.fruitcut3d.fruit.element;

import java.util.Iterator;
import java.util.Random;
import ixvinex.game.collection.CacheableQueue;
import ixvinex.game.fruitcut3d.fruit.FruitGame;
import ixvinex.game.fruitcut3d.fruit.sprite.FadeSprite;
import ixvinex.game.fruitcut3d.b.ModelBank;
import ixvinex.game.render.GLRenderer;
import ixvinex.game.render.GameObject;
import ixvinex.game.render2.SceneNode;
import ixvinex.game.sprites.BufferSprite;

/**
 * Juice splashes left where fruit is cut; each waits a random delay, then fades out.
 */
public class FruitSpawner extends GameObject
{
	private Random random = null;

	private CacheableQueue<FadeSprite> activeFruits = null;
	private FadeSprite[] activeArray = null;
	private FadeSprite[] freeArray = null;

	private CacheableQueue<FadeSprite> freeFruits = null;

	public FruitSpawner(FruitGame scene)
	{
		super(scene);
		this.activeFruits = new CacheableQueue<FadeSprite>(128);
		this.freeFruits = new CacheableQueue<FadeSprite>(128);
		this.activeArray = new FadeSprite[128];
		this.freeArray = new FadeSprite[128];
		this.random = new Random();
	}

	/**
	 * Returns how many sprites were copied, and nulls the slots past that count so the snapshot
	 * keeps no references to sprites that have left the queue. With an empty queue the array is
	 * left as it was and 0 is returned, so callers read no entries.
	 */
	private int moveToArray(FadeSprite[] destArray)
	{
		synchronized (this.activeFruits)
		{
			int count = this.activeFruits.size();
			int destLen;
			if (count > 0)
			{
				this.activeFruits.copyTo(destArray);
				destLen = destArray.length;
				for (int idx = count; idx < destLen; idx++)
				{
					destArray[idx] = null;
				}
			}
			else
			{
				count = 0;
			}

			return count;
		}
	}

	/**
	 * A finished sprite still gets one last draw before visible is cleared.
	 */
	private void drawFruits(BufferSprite[] destArray, int destLen, GLRenderer renderer)
	{
		for (int idx = 0; idx < destLen; idx++)
		{
			BufferSprite fSprite = destArray[idx];
			if (fSprite.visible)
			{
				fSprite.draw(renderer);
				if (fSprite.finished)
				{
					fSprite.visible = false;
				}
			}
		}
	}

	private void updateFruits(FadeSprite[] destArray, int destLen, FruitGame scene)
	{
		for (int idx = 0; idx < destLen; idx++)
		{
			FadeSprite fSprite = destArray[idx];
			if (!fSprite.finished)
			{
				fSprite.updateFade(scene);
			}
		}
	}

	/**
	 * Only sprites already hidden by draw are moved; a finished sprite that has not been drawn yet
	 * stays active until the next draw hides it.
	 */
	private void recycleDead()
	{
		synchronized (this.activeFruits)
		{
			Iterator<FadeSprite> iter = this.activeFruits.iterator();
			while (iter.hasNext())
			{
				FadeSprite fSprite = iter.next();
				if (!fSprite.visible)
				{
					iter.remove();
					this.freeFruits.add(fSprite);
				}
			}
		}
	}

	/**
	 * Unlike recycleDead, this moves every sprite whatever its state, hiding each one first.
	 */
	public void reset()
	{
		synchronized (this.activeFruits)
		{
			Iterator<FadeSprite> it = this.activeFruits.iterator();
			while (it.hasNext())
			{
				FadeSprite fs = it.next();
				it.remove();
				fs.visible = false;
				this.freeFruits.add(fs);
			}
		}
	}

	public void draw(GLRenderer renderer)
	{
		int idx = moveToArray(this.freeArray);
		drawFruits(this.freeArray, idx, renderer);
	}

	/**
	 * variation is 0 to 2, so altFrameIndices needs at least three entries. Rotation starts in [-15,
	 * 15) and is then offset by point.baseAngle.
	 */
	public void spawn(SceneNode node, Canvas point)
	{
		int variation = this.random.nextInt(3);
		float rotStartAngle = (this.random.nextFloat() * 30) - 15;

		synchronized (this.activeFruits)
		{
			FadeSprite fadeSprite = null;
			// reuse a recycled sprite when one is available
			if (this.freeFruits.size() > 0)
			{
				fadeSprite = this.freeFruits.removeLast();
				fadeSprite.setRegion(scene.getSprite(node.model.altFrameIndices[variation]));
			}
			else
			{
				fadeSprite = new FadeSprite(scene.getSprite(node.model.altFrameIndices[variation]));
			}

			float spritePosX = node.getPosX();
			float spritePosY = node.getPosY();
			// The scale is 1 plus a value in [-0.075, 0.075), so from 0.925 to just under 1.075,
			// before the per-type multiplier is applied.
			fadeSprite.scale = -0.075f + (0.15f * this.random.nextFloat()) + 1;
			fadeSprite.scale = fadeSprite.scale * ModelBank.sizeMultiplier(node.type);
			fadeSprite.fadeState = 0;
			fadeSprite.finished = false;
			fadeSprite.visible = true;
			fadeSprite.tint = 1;
			fadeSprite.fadeSpeed = -0.02f;
			// The delay is 60 times a value in [1, 3), so from 60 to just under 180.
			fadeSprite.fadeTimer = 60 * (1 + (2 * this.random.nextFloat()));
			rotStartAngle += point.baseAngle;
			fadeSprite.rotation = rotStartAngle;
			fadeSprite.setPosition(spritePosX, spritePosY);

			this.activeFruits.add(fadeSprite);
		}
	}

	public void update(FruitGame scene)
	{
		int idx = moveToArray(this.activeArray);
		updateFruits(this.activeArray, idx, scene);
		recycleDead();
	}
}
