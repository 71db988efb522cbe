/*
 * Holds a short list of fruit type ids drawn as one table mesh, and counts how many of each type
 * are still waiting to be consumed. setup copies the ids, maps each through
 * FruitSpriteConfig.spriteOrder into fruitValues for fillTable, and sets the per-type counts.
 * consumeType spends those counts and records extra consumptions as overflow, and reset rebuilds
 * the counts from the stored ids. isFull and isEmpty compare pendingCount and overflowCount with
 * their start and end states.
 */
package ixvinex.game.fruitcut3d.fruit.element;

import javax.microedition.khronos.opengles.GL10;
import ixvinex.game.fruitcut3d.fruit.FruitSpriteConfig;
import ixvinex.game.fruitcut3d.a.TableMesh;
import ixvinex.game.render.GLRenderer;
import ixvinex.game.render2.TextureRegion;

/**
 * A group of fruit types drawn as one mesh, tracking which types are still pending.
 */
public class FruitGroup extends TableMesh
{
	public int groupId;

	private int capacity;

	private int pendingCount;

	private int overflowCount;

	public float yOffset = 0.0f;

	public int[] fruitValues = null;

	/**
	 * Indexed by type id, so ids must lie in 0 to 9; a count drops below zero when a type is
	 * consumed more often than setup supplied it.
	 */
	private int[] typeRemaining;

	/**
	 * Keeps the ids from the last setup; its five slots cap length, since arraycopy throws
	 * IndexOutOfBoundsException for more.
	 */
	private int[] fruitTypes;

	public FruitGroup(TextureRegion icons, float tileSize, int fruitCount)
	{
		super(icons, tileSize, fruitCount);
		this.fruitValues = new int[fruitCount];
		this.typeRemaining = new int[10];
		this.fruitTypes = new int[5];
	}

	@Override
	public void draw(GLRenderer renderer)
	{
		GL10 gl = renderer.gl;
		renderer.bindTexture(this.source);
		gl.glPushMatrix();
		gl.glTranslatef(this.posX, this.posY, this.posZ);
		if (this.scale != 1.0f)
		{
			gl.glScalef(this.scale, this.scale, this.scale);
		}
		gl.glTranslatef(this.offsetX, this.offsetY, 0.0f);

		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, this.texCoordBuffer);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, this.vertexBuffer2);
		gl.glDrawElements(GL10.GL_TRIANGLES, this.indexCount, GL10.GL_UNSIGNED_SHORT, this.indexBuffer3);
		gl.glPopMatrix();
	}

	/**
	 * For data [2, 2, 7] with offset 0 and length 3, typeRemaining[2] becomes 2 and
	 * typeRemaining[7] becomes 1, and both capacity and pendingCount become 3.
	 */
	public void setup(int[] data, int offset, int length, int groupIndex)
	{
		this.groupId = groupIndex;
		System.arraycopy(data, offset, this.fruitTypes, 0, length);
		this.capacity = length;
		this.pendingCount = length;
		this.overflowCount = 0;
		for (int i = 0; i < this.typeRemaining.length; i++)
		{
			this.typeRemaining[i] = 0;
		}
		for (int i = 0; i < length; i++)
		{
			int typeIndex = data[i + offset];
			int spriteIndex = FruitSpriteConfig.spriteOrder[typeIndex];
			this.fruitValues[i] = spriteIndex;
			this.typeRemaining[typeIndex]++;
		}
		fillTable(this.fruitValues, 0, length);
		setAnchor(anchorX, anchorY);
	}

	/**
	 * Continuing setup's example, two calls with type 2 return true and leave pendingCount at 1; a
	 * third takes typeRemaining[2] to -1, raises overflowCount and returns false without touching
	 * pendingCount.
	 */
	public boolean consumeType(int type)
	{
		boolean backfill;
		this.typeRemaining[type]--;
		if (this.typeRemaining[type] < 0)
		{
			++this.overflowCount;
			backfill = false;
		}
		else
		{
			--this.pendingCount;
			backfill = true;
		}

		return backfill;
	}

	public int[] getFruitTypes()
	{
		return this.fruitTypes;
	}

	/**
	 * Does nothing when no type has been consumed; otherwise rebuilds every count from fruitTypes,
	 * which also clears the negative counts left by overflow.
	 */
	public void reset()
	{
		if (this.overflowCount > 0 || this.pendingCount < this.capacity)
		{
			for (int i = 0; i < this.typeRemaining.length; i++)
			{
				this.typeRemaining[i] = 0;
			}
			for (int i = 0; i < this.capacity; i++)
			{
				int type = this.fruitTypes[i];
				this.typeRemaining[type]++;
			}
			this.pendingCount = this.capacity;
			this.overflowCount = 0;
		}
	}

	/**
	 * Same draw as draw(), but the mesh is lifted by yOffset on the Y axis.
	 */
	public void drawWithOffset(GLRenderer renderer)
	{
		GL10 gl = renderer.gl;
		renderer.bindTexture(this.source);
		gl.glPushMatrix();
		gl.glTranslatef(this.posX, this.posY + this.yOffset, this.posZ);
		if (this.scale != 1.0f)
		{
			gl.glScalef(this.scale, this.scale, this.scale);
		}
		gl.glTranslatef(this.offsetX, this.offsetY, 0.0f);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, this.texCoordBuffer);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, this.vertexBuffer2);
		gl.glDrawElements(GL10.GL_TRIANGLES, this.indexCount, GL10.GL_UNSIGNED_SHORT, this.indexBuffer3);
		gl.glPopMatrix();
	}

	public boolean isFull()
	{
		return this.pendingCount == this.capacity && this.overflowCount == 0;
	}

	public int getCapacity()
	{
		return this.capacity;
	}

	public boolean isEmpty()
	{
		return this.pendingCount == 0 && this.overflowCount == 0;
	}
}
