/*
 * Fits a single rotated box to a model. stop measures how far drawSize reaches along the rotated x
 * axis, sizes bounds from that length and the radius, and stores the angle and an axis-aligned
 * extent in state. collidesWith then tests bounds, placed with state.angle and posX/posY, against
 * another object's shape.
 */
package ixvinex.game.fruitcut3d.fruit.sprite;

import ixvinex.game.fruitcut3d.fruit.element.Canvas;
import ixvinex.game.render2.MatrixStack;
import ixvinex.game.render2.SceneNode;
import math.Vector3;
import ixvinex.game.util.AngleUtils;

public class RectBody extends SceneNode {
	
	public org.b.a.b.d_2 bounds = new org.b.a.b.d_2(40, 40);
	
	@Override
	public void stop(MatrixStack tempModelView, Vector3 vl, Vector3 vr) {
		tempModelView.loadIdentity();
		tempModelView.rotateDegrees(getAngle(), rotationAxis);

		float radius = model.radius;
		float diameter = 2 * radius;
		vl.set(model.drawSize, 0, 0);
		tempModelView.transformInto(vl, vr);

		final float len = (float)Math.sqrt((float)(vr.x * vr.x + vr.y * vr.y));
		float display_angle = AngleUtils.vectorAngle(len, 0, 0, (float)vr.x, (float)vr.y);
		// With radius 10, len 6 gives a 20 by 20 box and len 30 gives 60 by 20.
		if (len < radius) {
			bounds.a(diameter, diameter);
		} else {
			bounds.a(len * 2, diameter);
		}
		bounds.e();
		
		state.angle = display_angle;
		state.minX = (float)(-Math.abs(vr.x) - radius);
		// maxX uses minX before the shift: vr.x 20, radius 10 and posX 100 give minX -30, then
		// maxX 130 and minX 70.
		state.maxX = -state.minX + posX;
		state.minX += posX;
		
		state.maxY = (float)(Math.abs(vr.y) + radius);
		state.minY = -state.maxY + posY;
		state.maxY += posY;
		state.update();
	}

	@Override
	public boolean collidesWith(org.b.a.b.b_2 collider, org.b.a.b.f cTrans, Canvas otherObj, org.b.a.b.f oTrans) {
		cTrans.a();
		cTrans.a(state.angle); // rotate bounds at its center
		cTrans.a(posX, posY);
		oTrans.a();
		
		return collider.a(this.bounds, cTrans, otherObj.shape, oTrans);
	}

}
