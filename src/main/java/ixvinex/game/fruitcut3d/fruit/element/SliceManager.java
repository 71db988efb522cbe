/*
 * Records swipe points as pooled blade records, tests the newest of them against on-screen fruit,
 * splits the fruit that are hit, and draws the swipe as a textured strip. addBlade appends
 * timestamped blades to activeQueue under its monitor. update runs step, which marks blades older
 * than FruitSpriteConfig.bladeLifetimeNanos inactive and hit-tests the rest; removeDead then
 * returns the inactive blades, and listener.onTick runs last. A hit goes through applyCut, which
 * launches the halves, notifies the listener and plays a sound. draw and step each copy the queue
 * into their own array, so neither walks the queue outside the lock.
 */
package ixvinex.game.fruitcut3d.fruit.element;

import java.util.Iterator;
import java.util.Random;
import ixvinex.game.collection.CacheableQueue;
import ixvinex.game.fruitcut3d.fruit.FruitGame;
import ixvinex.game.fruitcut3d.fruit.FruitSpriteConfig;
import ixvinex.game.fruitcut3d.fruit.FruitSprites;
import ixvinex.game.mesh.StripMesh;
import ixvinex.game.render.GLRenderer;
import ixvinex.game.render.GameObject;
import ixvinex.game.render2.MatrixStack;
import ixvinex.game.render2.SceneNode;
import math.Matrix4;
import math.Vector3;
import pool.Pools;

/**
 * Manages swipe trail rendering and fruit slicing/collision detection.
 */
public class SliceManager extends GameObject
{
	/**
	 * shouldIgnore skips a fruit before any test, onFruitSliced runs after the fruit is launched,
	 * and onTick runs once per update after dead blades are removed.
	 */
	public static interface SliceListener
	{

		public boolean shouldIgnore(SceneNode node);

		public void onFruitSliced(SceneNode node, Canvas canvas);

		public void onTick(FruitGame scene);
	}

	private static int[] trailTextures = new int[] { 101, 102, 103, 104, 105, 106 };

	private final int poolSize = 32;

	private Vector3 sliceStart = new Vector3();
	private Vector3 sliceEnd = new Vector3();
	/**
	 * Blade records are taken from here in addBlade and handed back by release() in removeDead and
	 * clearBlades.
	 */
	private org.a.a.a.a.b_2<Canvas> pointPool = new org.a.a.a.a.b_2(32)
	{
		@Override
		protected Object a()
		{
			return createPoint();
		}

		protected Canvas createPoint()
		{
			return new Canvas();
		}
	};

	private org.b.a.b.a_2 collider = null;
	private org.b.a.b.f hitShape = null;
	private org.b.a.b.b_2 hitTest = null;
	public boolean spawnBlocked = false;
	public boolean stopped = false;
	private Canvas[] activeBlades = null;
	private SceneNode[] fruitObjects = null;
	private SpriteManager sprites = null;
	private StripMesh bladeTrail = null;

	/**
	 * setListener maps null to SwipeTrail.EMPTY, so step and applyCut call the listener without
	 * null checks.
	 */
	private SliceListener listener = SwipeTrail.EMPTY;

	/**
	 * One length serves as each blade's hit-box size, the distance to the trail tip and the basis
	 * of the trail width ratio in draw.
	 */
	private float trailLength = 12.0f;

	private org.b.a.b.f tmpVector = null;
	private Random random = new Random();
	private org.b.a.b.d_2[] hitBoxes = null;
	private org.b.a.b.f tempShape = null;

	private CacheableQueue<Canvas> activeQueue = null;
	private MatrixStack collisionHelper = null;
	private org.b.a.b.c_2 math = null;
	/**
	 * The snapshot for step, kept apart from activeBlades so that draw's copy and step's
	 * compaction never share an array.
	 */
	private Canvas[] recentBlades = null;

	public SliceManager(FruitGame scene)
	{
		super(scene);
		int idx = 0;
		this.sprites = scene.sprites;
		this.trailLength = 12.0f;
		this.activeQueue = new CacheableQueue<Canvas>(64);
		this.recentBlades = new Canvas[64];
		this.activeBlades = new Canvas[64];
		this.bladeTrail = new StripMesh(103, 138);
		this.fruitObjects = new SceneNode[32];
		this.tempShape = new org.b.a.b.f();
		this.tmpVector = new org.b.a.b.f();
		this.hitShape = new org.b.a.b.f();
		this.math = new org.b.a.b.c_2();
		this.collider = new org.b.a.b.a_2();
		// One box per blade tested in step, filled in order as blades are visited newest first.
		this.hitBoxes = new org.b.a.b.d_2[5];
		idx = 0;
		while (idx < 5)
		{
			this.hitBoxes[idx] = new org.b.a.b.d_2();

			idx++;
		}
		org.b.a.b.g[] mathClasses = new org.b.a.b.g[3];
		idx = 0;
		while (idx < 3)
		{
			mathClasses[idx] = org.b.a.b.h.b();

			idx++;
		}
		this.math.a(mathClasses);
		this.hitTest = new org.b.a.b.b_2();
		this.collisionHelper = new MatrixStack();
	}

	/**
	 * Returns the queue size; entries past it are left over from earlier copies.
	 */
	private int copyBlades(Canvas[] destArray)
	{
		synchronized (this.activeQueue)
		{
			int idx = this.activeQueue.size();
			this.activeQueue.copyTo(destArray);
			return idx;
		}
	}

	/**
	 * launchFruit runs first so the listener sees the fruit already split and moving.
	 */
	private void applyCut(SceneNode node, Canvas canvas)
	{
		launchFruit(node, canvas);
		this.listener.onFruitSliced(node, canvas);
		scene.audio.playSound(node.model.variant);
	}

	/**
	 * canvas.shape stays null while hitBox is rebuilt from trailLength and the blade's weight. The
	 * vertices of hitBox and hitBox.b() are passed through tempShape, after tempShape has taken
	 * the blade's heading and position.
	 */
	private void computeBounds(Canvas canvas, org.b.a.b.d_2 hitBox)
	{
		canvas.shape = null;
		hitBox.a(this.trailLength, canvas.weight);
		hitBox.d();
		this.tempShape.a();
		this.tempShape.a(canvas.heading);
		this.tempShape.a(canvas.x, canvas.y);
		for (org.b.a.b.g vertex : hitBox.c())
		{
			this.tempShape.b(vertex);
		}
		this.tempShape.b(hitBox.b());
		this.tempShape.a();
		hitBox.a();
		canvas.shape = hitBox;
	}

	/**
	 * Sets every fruit's state active, so step calls fruit.stop on it when the fruit is tested.
	 */
	private void clearBounds(SceneNode[] nodes, int count)
	{
		int idx = 0;
		SceneNode fruit;
		while (idx < count)
		{
			fruit = nodes[idx];
			fruit.state.activate();

			idx++;
		}
	}

	/**
	 * Edges that only touch do not count: if the blade box spans x 0 to 10 and the fruit spans x
	 * 10 to 20, node.minX >= shape.d holds and the result is false.
	 */
	private boolean overlapsBox(SceneNode.ActiveState node, Canvas canvas)
	{
		boolean result = false;
		org.b.a.b.d_2 shape = canvas.shape;
		if (!(shape.c >= node.maxX))
		{
			if (!(node.minX >= shape.d))
			{
				if (!(shape.e <= node.minY))
				{
					if (!(node.maxY <= shape.a))
					{
						result = true;
					}
				}
			}
		}

		return result;
	}

	/**
	 * The fruit is first treated as a square of side twice its radius, so a fruit at x 50 with
	 * radius 8 spans 42 to 58. The exact test runs only when that square overlaps the blade box.
	 */
	private boolean intersectsCircle(SceneNode node, Canvas canvas)
	{
		boolean isHit = false;
		org.b.a.b.d_2 shape = canvas.shape;
		float nodePosX = node.getPosX();
		float nodePosY = node.getPosY();
		float nodeSize = node.model.radius;
		if (!(shape.c >= nodePosX + nodeSize))
		{
			if (!(shape.d <= nodePosX - nodeSize))
			{
				if (!(shape.e <= nodePosY - nodeSize))
				{
					if (!(shape.a >= nodePosY + nodeSize))
					{
						// Bounding boxes overlap; run the exact circle test
						this.collider.a(node.getPosX(), node.getPosY());
						this.collider.a(nodeSize);
						this.hitShape.a();
						isHit = this.hitTest.a(this.collider, this.hitShape, shape, this.tempShape);
					}
				}
			}
		}

		return isHit;
	}

	/**
	 * The split direction is the heading turned a quarter turn. For heading 0, upVector starts as
	 * (0, 1), is scaled to (0, -1.2), gets z 1 and normalizes to about (0, -0.77, 0.64).
	 * combineSpin gets -3.5 for the first half and 3.5 for the second. The origin moves at a speed
	 * in [3, 5) along (sinAngle, -cosAngle), which for heading 0 is (1, 0).
	 */
	private void launchFruit(SceneNode node, Canvas canvas)
	{
		node.triggerSplit();
		node.cutAngle = canvas.heading;
		float sinAngle = (float) Math.sin(canvas.heading + Math.PI / 2);
		float cosAngle = (float) Math.cos(canvas.heading + Math.PI / 2);

		node.upVector.x = cosAngle;
		node.upVector.y = sinAngle;
		Vector3.scale(node.upVector, -1.2000000476837158d);
		node.upVector.z = 1.0d;
		Vector3.normalize(node.upVector);

		float normVel = node.getAngularVel() * 0.25f;
		float aVelX = Vector3.combineSpin(node.rotationAxis, normVel, node.upVector, -3.5f, node.anchorAxis);
		node.setFirstHalfAngle(0.0f);
		node.setFirstHalfSpin(aVelX);
		aVelX = Vector3.combineSpin(node.rotationAxis, normVel, node.upVector, 3.5f, node.offsetAxis);
		node.setSecondHalfSpin(aVelX);
		node.setSecondHalfAngle(0.0f);
		float offVel = 3.0f + (this.random.nextFloat() * 2.0f);
		float oVelX = offVel * sinAngle;
		float oVelY = offVel * -cosAngle;
		node.setOriginVelX(oVelX);
		node.setOriginVelY(oVelY);
		node.setOriginX(1.0f * oVelX);
		node.setOriginY(1.0f * oVelY);
		// splitSlice writes the rotation into matrixDouble before syncMatrix, and its mirror
		// result becomes flipped.
		boolean flip = splitSlice(node.rotationAxis, node.getAngle(), node.model.direction, node.cutAngle, node.matrixDouble);
		node.syncMatrix();
		node.flipped = flip;
		node.drifting = true;
	}

	private void pickRandomTrailTexture()
	{
		this.bladeTrail.setTexture(trailTextures[this.random.nextInt(trailTextures.length)]);
	}

	private void removeDead()
	{
		synchronized (this.activeQueue)
		{
			Iterator<Canvas> iter = this.activeQueue.iterator();
			while (iter.hasNext())
			{
				Canvas canvas = iter.next();
				if (!canvas.active)
				{
					iter.remove();
					canvas.release();
				}
			}
		}
	}

	public void onStart()
	{
	}

	/**
	 * Blades are dropped while spawnBlocked is set; the timestamp is what step compares with
	 * bladeLifetimeNanos.
	 */
	public void addBlade(float x, float y, float weight, float velX, float velY, float baseAngle, float heading)
	{
		if (!this.spawnBlocked)
		{
			synchronized (this.activeQueue)
			{
				Canvas blade = this.pointPool.c();
				blade.x = x;
				blade.y = y;
				blade.velX = velX;
				blade.velY = velY;
				blade.baseAngle = baseAngle;
				blade.weight = weight;
				blade.heading = heading;
				blade.active = true;
				blade.timestamp = scene.getCurrentNanos();
				this.activeQueue.add(blade);
			}
		}
	}

	/**
	 * The trail widens toward the tip. widthRatio is half of trailLength divided by 10 plus the
	 * summed weights, and each blade adds its weight times widthRatio. For weights 5 and 5,
	 * totalSpan is 20 and widthRatio is 0.3, so the widths are 1.5 and 3.0. Texture offsets grow
	 * the same way, by weight over the default sprite size.
	 */
	public void draw(GLRenderer renderer)
	{
		int len = copyBlades(this.activeBlades);
		if (len != 0)
		{
			int idx = 0;
			float totalSpan = 10.0f;
			while (idx < len)
			{
				totalSpan += this.activeBlades[idx].weight;

				idx++;
			}
			float texScale = 1.0f / FruitSprites.defaultSpriteSize;
			float texSpan = totalSpan * texScale;
			float widthRatio = this.trailLength / totalSpan;
			widthRatio *= 0.5f;
			if (len == 1)
			{
				this.bladeTrail.reset();
				Canvas firstBlade = this.activeBlades[0];
				float widthScale = firstBlade.weight * widthRatio;
				float texOffset = firstBlade.weight * texScale;
				this.bladeTrail.addLine(firstBlade.x, firstBlade.y, firstBlade.heading, widthScale, firstBlade.weight, texOffset);
			}
			else
			{
				this.bladeTrail.reset();
				Canvas firstBlade = this.activeBlades[0];
				float scaledSpan = firstBlade.weight * widthRatio;
				float texOffset = firstBlade.weight * texScale;
				this.bladeTrail.addLine(firstBlade.x, firstBlade.y, firstBlade.heading, scaledSpan, firstBlade.weight, texOffset);
				idx = 1;
				while (idx < len)
				{
					Canvas blade = this.activeBlades[idx];
					scaledSpan += blade.weight * widthRatio;
					texOffset += blade.weight * texScale;
					this.bladeTrail.addStripSegment(blade.x, blade.y, blade.heading, scaledSpan, texOffset);

					idx++;
				}
			}
			// tip of the trail, trailLength ahead of the newest blade
			Canvas lastBlade = this.activeBlades[len - 1];
			float heading = lastBlade.heading;
			// The tip lies along (-sin heading, cos heading), so heading 0 puts it trailLength up
			// in y from the newest blade, with texture coordinate texSpan.
			float endX = lastBlade.x + this.trailLength * -(float) Math.sin(heading);
			float endY = lastBlade.y + this.trailLength * (float) Math.cos(heading);
			this.bladeTrail.addPoint(endX, endY, texSpan);
			this.bladeTrail.upload();
			this.bladeTrail.draw(renderer);
		}
	}

	public void drawPreview(GLRenderer renderer)
	{
		draw(renderer);
	}

	public void setListener(SliceListener listener)
	{
		if (listener == null)
		{
			this.listener = SwipeTrail.EMPTY;
		}
		else
		{
			this.listener = listener;
		}
	}

	/**
	 * step comes before removeDead so that blades it expires are released in the same update.
	 */
	public void update(FruitGame scene)
	{
		step(scene);
		removeDead();
		listener.onTick(scene);
	}

	/**
	 * Rotates cutAxis by sliceAngle about sliceAxis, then turns it toward (cos cutAngle, sin
	 * cutAngle, 0). The return value is true when adjustedAxis.dot(mirrorAxis) is negative.
	 */
	public boolean splitSlice(Vector3 sliceAxis, float sliceAngle, Vector3 cutAxis, float cutAngle, double[] out)
	{
		this.collisionHelper.loadIdentity();

		this.collisionHelper.rotateDegrees(sliceAngle, sliceAxis);

		Vector3 adjustedAxis = this.collisionHelper.transformVector(cutAxis);

		Vector3 mirrorAxis = Pools.shared.obtainVector(Math.cos(cutAngle), Math.sin(cutAngle), 0.0);
		Vector3 rotateAxis = adjustedAxis.cross(mirrorAxis);

		boolean mirror = false;

		if (adjustedAxis.dot(mirrorAxis) < 0)
		{
			mirror = true;
		}

		// a near-zero cross product means the axes are already aligned
		double length = rotateAxis.length();

		if (length < 0.001)
		{
			// In the aligned case only the sliceAngle rotation is written to out, and the three
			// pooled vectors are released.
			Matrix4.toDoubleArray(this.collisionHelper.getMatrix(), out);
			Pools.shared.releaseVector(adjustedAxis);
			Pools.shared.releaseVector(rotateAxis);
			Pools.shared.releaseVector(mirrorAxis);
		}
		else
		{
			if (mirror)
			{
				Vector3.scale(rotateAxis, -1.0d);
			}

			Vector3 unitAxis = rotateAxis.normalized();

			// When cutAxis has unit length, the cross product's length is the sine of the angle
			// between the axes, so asin gives an angle from 0 to a quarter turn. Perpendicular
			// axes give length 1 and a quarter-turn rotation. When mirror is set, the axis has
			// already been negated.
			float rotationAngle = (float) Math.asin(length);
			collisionHelper.rotateRadians(rotationAngle, unitAxis);
			Matrix4.toDoubleArray(this.collisionHelper.getMatrix(), out);
			Pools.shared.releaseVector(mirrorAxis);
			Pools.shared.releaseVector(unitAxis);
			Pools.shared.releaseVector(adjustedAxis);
			Pools.shared.releaseVector(rotateAxis);

		}

		return mirror;
	}

	/**
	 * Drops every blade, young or old, without waiting for expiry.
	 */
	public void clearBlades()
	{
		synchronized (this.activeQueue)
		{
			Iterator<Canvas> iter = this.activeQueue.iterator();
			while (iter.hasNext())
			{
				Canvas canvas = iter.next();
				canvas.active = false;
				iter.remove();
				canvas.release();
			}
		}
	}

	/**
	 * Blades are queued oldest first, so the expiry scan stops at the first blade still inside
	 * bladeLifetimeNanos.
	 */
	public void step(FruitGame scene)
	{
		int bladeTotal = copyBlades(this.recentBlades);
		long now = scene.getCurrentNanos();

		// blades older than bladeLifetimeNanos are expired
		int lastIdx = -1;
		int idx = 0;
		Canvas canvas;
		while (idx < bladeTotal)
		{
			canvas = this.recentBlades[idx];
			if (now - canvas.timestamp <= FruitSpriteConfig.bladeLifetimeNanos)
			{
				break;
			}

			canvas.active = false;
			lastIdx = idx;

			idx++;
		}
		int fruitCount = this.sprites.fillBuffer(this.fruitObjects);
		SceneNode fruit;
		clearBounds(this.fruitObjects, fruitCount);
		if (!stopped)
		{
			// Moves the live blades to the front: with 7 blades and lastIdx 1, indices 2 to 6
			// become 0 to 4.
			System.arraycopy(this.recentBlades, lastIdx + 1, this.recentBlades, 0, bladeTotal - lastIdx - 1);
			int bladeCount = bladeTotal - lastIdx - 1;
			if (bladeCount == 0)
			{
				// With no live blades left, a new trail texture is chosen, so the next swipe may
				// look different.
				pickRandomTrailTexture();
			}
			else
			{
				// only the newest five blades are tested
				int startIdx = bladeCount - 5;
				// With bladeCount 7, startIdx is 2 and blades 6 down to 3 are visited; with 3
				// blades it clamps to -1 and blades 2 to 0 are visited.
				if (startIdx < -1)
				{
					startIdx = -1;
				}

				// Bounds are built before the fruit loop because intersectsCircle and overlapsBox
				// read canvas.shape.
				int boxIdx = 0;
				idx = bladeCount - 1;
				while (idx > startIdx)
				{
					Canvas blade = this.recentBlades[idx];
					computeBounds(blade, this.hitBoxes[boxIdx]);

					boxIdx++;
					idx--;
				}
				int fruitIdx = 0;
				// stopped is checked again in both loops, so setting it during the scan ends the
				// scan after the current test.
				while ((fruitIdx < fruitCount) && !stopped)
				{
					fruit = this.fruitObjects[fruitIdx];
					if (!listener.shouldIgnore(fruit) && !fruit.isHidden())
					{
						idx = bladeCount - 1;
						while ((idx > startIdx) && !stopped)
						{
							canvas = this.recentBlades[idx];
							// Cuttable fruit get the circle test first, and a miss still falls
							// through to the state test below. A hit breaks to the next fruit, so
							// a fruit is cut at most once per step.
							if (fruit.model.cuttable)
							{
								if (intersectsCircle(fruit, canvas))
								{
									applyCut(fruit, canvas);
									break;
								}
							}

							if (fruit.state.active)
							{
								fruit.stop(this.collisionHelper, this.sliceStart, this.sliceEnd);
							}

							// A state stop() left empty (a compact capsule) has no bounds, so only
							// the exact test runs.
							if ((fruit.state.isEmpty() || overlapsBox(fruit.state, canvas)) && fruit.collidesWith(this.hitTest, this.tmpVector, canvas, this.tempShape))
							{
								applyCut(fruit, canvas);
								break;
							}

							idx--;
						}
					}

					fruitIdx++;
				}
			}
		}
	}
}
