/*
 * Fits collision parts to a model stretched by its current rotation. stop projects the model's
 * drawSize along the rotated x axis. It then configures either one enlarged startCap, or the
 * startCap, endCap and box together. collidesWith tests whichever set the compact flag chose
 * against another object's shape. stop must run again after the angle or position changes, because
 * the test reads compact, state.angle and posX/posY.
 */
package ixvinex.game.fruitcut3d.fruit.sprite;

import ixvinex.game.fruitcut3d.fruit.element.Canvas;
import ixvinex.game.render2.MatrixStack;
import ixvinex.game.render2.SceneNode;
import math.Vector3;
import ixvinex.game.util.AngleUtils;

public class CapsuleBody extends SceneNode {
	public org.b.a.b.a_2 startCap;
	public org.b.a.b.a_2 endCap;
	public org.b.a.b.d_2 box;
	
	{
		startCap = new org.b.a.b.a_2(40);
		endCap = new org.b.a.b.a_2(40);
		box = new org.b.a.b.d_2(40, 40);
	}
	
	/**
	 * Multiplier on model.radius for the lone startCap in compact mode: radius 8 gives 10.
	 */
	private float lengthScale = 1.25f;

	boolean compact = false;

	@Override
	public void stop(MatrixStack tempModelView, Vector3 vl, Vector3 vr) {
		compact = false;
		
		tempModelView.loadIdentity();
		tempModelView.rotateDegrees(this.getAngle(), rotationAxis);
		vl.set(model.drawSize, 0, 0);
		
		tempModelView.transformInto(vl, vr);
		
		final float len = (float)Math.sqrt((float)(vr.x * vr.x + vr.y * vr.y));
		// A projected length of 5 takes the compact branch. At 7 or more, the caps get +len and
		// -len and the box gets 2·len by 2·radius.
		if (len < 7) {
			// short body: a single enlarged circle is enough
			startCap.a(0, 0);
			startCap.a(model.radius * lengthScale);
			compact = true;
		} else {
			startCap.a(model.radius);
			startCap.a(len, 0);
			endCap.a(model.radius);
			endCap.a(-len, 0);
			float angle = AngleUtils.vectorAngle(len, 0, 0, (float)vr.x, (float)vr.y);
			box.a(2 * len, 2 * model.radius);
			box.e();
			state.angle = angle;
			state.minX = (float)(-Math.abs(vr.x) - model.radius);
			state.maxX = -state.minX + posX;
			state.minX += posX;
			state.maxY = (float)(Math.abs(vr.y) + model.radius);
			state.minY = -state.maxY + posY;
			state.maxY += posY;
			state.update();
		}
	}

	@Override
	public boolean collidesWith(org.b.a.b.b_2 collider, org.b.a.b.f cTrans, Canvas otherObj, org.b.a.b.f oTrans) {
		if (compact) {
			cTrans.a();
			cTrans.a(posX, posY);
			oTrans.a();
			return collider.a(startCap, cTrans, otherObj.shape, oTrans);
		} else {
			cTrans.a();
			cTrans.a(state.angle); // rotate bounds at its center
			cTrans.a(posX, posY);
			oTrans.a();
			// The || short-circuits, so a later part is only tested while the earlier ones miss.
			return collider.a(startCap, cTrans, otherObj.shape, oTrans)
				|| collider.a(endCap, cTrans, otherObj.shape, oTrans)
				|| collider.a(box, cTrans, otherObj.shape, oTrans);
		}
	}
	
}
