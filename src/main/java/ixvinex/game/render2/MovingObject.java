/*
 * Holds a float position and velocity for subclasses to advance; only x and y have setters here,
 * so z is written only through the protected field.
 */
package ixvinex.game.render2;

public class MovingObject extends org.a.a.a.a.c_2 {
	protected float posX = 0, posY = 0, posZ = 0;
	protected float velX = 0, velY = 0, velZ = 0;

	public void setPosX(float posX) {
		this.posX = posX;
	}
	public void setPosY(float posY) {
		this.posY = posY;
	}

	public void setVelX(float velX) {
		this.velX = velX;
	}
	public void setVelY(float velY) {
		this.velY = velY;
	}
	public float getPosX() {
		return posX;
	}

	public float getPosY() {
		return posY;
	}

	public float getPosZ() {
		return posZ;
	}

	public float getVelX() {
		return velX;
	}

	public float getVelY() {
		return velY;
	}
}
