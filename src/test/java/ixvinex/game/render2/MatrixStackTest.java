package ixvinex.game.render2;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import math.Vector3;
import pool.Pools;

/** The software matrix stack the slicing code turns cut axes and halves with. */
public class MatrixStackTest {
	private static void assertVector(double x, double y, double z, Vector3 v) {
		assertEquals(x, v.x, 1e-9);
		assertEquals(y, v.y, 1e-9);
		assertEquals(z, v.z, 1e-9);
	}

	@Test
	public void rotatePushPop() {
		Pools.init();
		MatrixStack stack = new MatrixStack();
		Vector3 x = new Vector3(1, 0, 0), out = new Vector3();
		stack.rotateDegrees(90, new Vector3(0, 0, 2)); // the axis need not be unit length
		assertVector(0, 1, 0, stack.transformVector(x));

		stack.push();
		stack.rotateRadians(Math.PI / 2, new Vector3(0, 0, 1));
		assertVector(-1, 0, 0, stack.transformVector(x));
		stack.pop();
		assertVector(0, 1, 0, stack.transformVector(x));

		// a later rotation turns about the fixed axes: z then x takes x to z
		stack.rotateDegrees(90, x);
		stack.transformInto(x, out);
		assertVector(0, 0, 1, out);

		stack.pop(); // nothing pushed: the matrix stays
		assertVector(0, 0, 1, stack.transformVector(x));
		stack.loadIdentity();
		assertVector(1, 0, 0, stack.transformVector(x));
	}
}
