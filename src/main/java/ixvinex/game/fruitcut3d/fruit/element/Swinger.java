/*
 * Drives a sprite through a repeating cycle counted in the scene's time scale. Every interval
 * units, update calls startSwing, which, from idle, fades the sprite in, slides it along a fixed
 * angle and fades it out again. phase selects the step each update runs, and draw shows the sprite
 * in every phase except idle. pause and resume both drop the cycle back to idle, and only pause
 * stops the timer.
 */
package ixvinex.game.fruitcut3d.fruit.element;

import ixvinex.game.fruitcut3d.fruit.FruitGame;
import ixvinex.game.render.GLRenderer;
import ixvinex.game.render.GameObject;
import ixvinex.game.sprites.StretchSprite;

/**
 * Sprite that periodically fades in, slides along a fixed direction and fades out.
 */
public class Swinger extends GameObject
{
	public int maxLoops = 1;
	public int swingIndex = 0;
	public float pivotX = 0.0f;
	public float pivotY = -100.0f;
	protected boolean paused = false;
	private float fadeStep = 0.0f;
	protected StretchSprite sprite = null;
	private float fadeTime = 0;
	public float swingDuration = 0;
	public float swingHeight = 0;
	public float swingSpeed = 0;
	public float elapsed = 0;
	public float timer = 0;
	public float interval = 300.0f;
	public float velocityX = 0;
	public float velocityY = 0;
	/**
	 * Phases run 0 fade-in, 1 slide, 2 fade-out, 3 idle. startPhase equals maxLoops at
	 * construction, so startSwing() repositions the sprite.
	 */
	public int phase = 3;	public int startPhase = maxLoops;

	public Swinger(FruitGame scene)
	{
		super(scene);
		this.sprite = new StretchSprite(scene.textures, 165);
		this.sprite.setOffset(-66.0f, 5.0f - this.sprite.getHeight());
		this.fadeTime = 7.0f;
		this.swingDuration = 15.0f;
		this.swingHeight = 150;
		this.interval = 200;
		// swingSpeed is 150 over 15, so 10 units per time unit, and a full slide covers exactly
		// swingHeight; a fadeStep of 1/7 makes each fade take about seven updates.
		this.swingSpeed = this.swingHeight / this.swingDuration;
		this.fadeStep = 1.0f / this.fadeTime;
		this.elapsed = 0.0f;
		this.phase = 3;
	}

	public synchronized void startSwing()
	{
		// phase 3 means idle; only an idle swing can restart
		if (this.phase == 3)
		{
			if (this.startPhase == this.maxLoops)
			{
				// The sprite starts half of swingHeight behind the pivot along the angle, so a
				// slide of swingHeight ends the same distance past it.
				float sin_a = (float) Math.sin(3.2463124f);
				float cos_a = (float) Math.cos(3.2463124f);
				this.sprite.posX = ((-this.swingHeight) * cos_a / 2.0f) + this.pivotX;
				this.sprite.posY = ((-this.swingHeight) * sin_a / 2.0f) + this.pivotY;
				this.velocityX = this.swingSpeed * cos_a;
				this.velocityY = this.swingSpeed * sin_a;
				this.sprite.scale = 1.0f;
				this.sprite.scaleY = 1.0f;
			}

			this.sprite.tint = 0.0f;
			this.elapsed = 0.0f;
			this.timer = 0.0f;
			this.phase = 0;
		}
	}

	public void setPivot(float x, float y)
	{
		this.pivotX = x;
		this.pivotY = y;
	}

	public void draw(GLRenderer renderer)
	{
		if (this.phase != 3)
		{
			this.sprite.draw(renderer);
		}
	}

	public void onFinish()
	{
	}

	public void update(FruitGame scene)
	{
		if (!this.paused)
		{
			float dt = scene.getTimeScale();
			this.timer += dt;
			// Subtracting rather than zeroing keeps the leftover time, so the period stays at
			// interval units on average.
			if (this.timer > this.interval)
			{
				this.timer -= this.interval;
				startSwing();
			}

			switch (this.phase)
			{
				case 0:
					if (this.sprite.tint < 1.0f)
					{
						float newTint = this.sprite.tint + this.fadeStep;
						if (newTint >= 1.0f)
						{
							this.sprite.tint = 1.0f;
							this.phase = 1;
						}
						else
						{
							this.sprite.tint = newTint;
						}
					}
					break;
				case 1:
					// The last step is clamped to the time left: with elapsed 14.5 and dt 1, the
					// sprite moves for 0.5 time units, 5 units of distance, and phase 2 starts.
					// elapsed is not advanced on that step; startSwing resets it.
					if (this.elapsed + dt > this.swingDuration)
					{
						dt = this.swingDuration - this.elapsed;
						this.phase = 2;
					}
					else
					{
						this.elapsed += dt;
					}
					this.sprite.posX += this.velocityX * dt;
					this.sprite.posY += this.velocityY * dt;
					break;
				case 2:
					float nextTint = this.sprite.tint - this.fadeStep;
					if (nextTint < 0.0f)
					{
						this.sprite.tint = 0.0f;
						this.phase = 3;
					}
					else
					{
						this.sprite.tint = nextTint;
					}
					break;
				default:
					break;
			}
		}
	}

	public void pause()
	{
		this.paused = true;
		this.phase = 3;
	}

	/**
	 * Only clears paused; the sprite stays hidden until the timer next passes interval.
	 */
	public void resume()
	{
		this.paused = false;
		this.phase = 3;
	}
}
