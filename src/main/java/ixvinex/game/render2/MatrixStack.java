/*
 * Keeps a current 4x4 transform plus a stack of saved ones, with every matrix taken from and
 * returned to the shared pool. push saves the current matrix object and carries on with a pooled
 * copy, and pop returns that copy to the pool and restores the saved one, so push and pop are
 * meant to be paired. Rotations build an axis-angle matrix, multiply it on the left of the current
 * one, and give the temporaries back to the pool.
 */
package ixvinex.game.render2;

import java.util.ArrayList;

import math.Matrix4;
import math.Vector3;
import pool.Pools;

public class MatrixStack
{
    /**
     * Holds the saved matrices, with the most recent at index depth - 1.
     */
    private ArrayList<Matrix4> stack = null;
    private Matrix4 current = null;
    private int depth = 0;

    public MatrixStack()
    {
        stack = new ArrayList<Matrix4>(32);
        current = Pools.shared.obtainMatrix();
        Matrix4.setIdentity(current);
    }

    public Matrix4 getMatrix()
    {
        return current;
    }

    public Vector3 transformVector( Vector3 vec )
    {
        return current.transform(vec);
    }

    public void transformInto(Vector3 source, Vector3 dest)
    {
        Matrix4.transformInto(current, source, dest);
    }

    /**
     * Treats (cos(rads/2), axis*sin(rads/2)) as a unit quaternion and expands it into the 3x3
     * rotation block, so axis must already be unit length. For example, rads = pi about (0,0,1)
     * gives m00 = m11 = -1 and m22 = 1, a half turn about z. Entries outside that block other than
     * m33 are not written here.
     */
    public static Matrix4 axisAngleMatrix(double rads, Vector3 axis)
    {
        Matrix4 mat = Pools.shared.obtainMatrix();
        
        Vector3 s_axis = axis.scaled(Math.sin(rads/2.0));
        
        double c = Math.cos(rads/2.0);
        
        
        // X axis
        mat.m00 = 1.0 - 2.0 * (s_axis.y * s_axis.y + s_axis.z * s_axis.z);
        mat.m10 = 2.0 * s_axis.x * s_axis.y + 2.0 * c * s_axis.z;
        mat.m20 = -2.0 * c * s_axis.y + 2.0 * s_axis.x * s_axis.z;
        
        // Y axis
        mat.m01 = 2.0 * s_axis.x * s_axis.y - 2.0 * c * s_axis.z;
        mat.m11 = 1.0 - 2.0 * (s_axis.x * s_axis.x + s_axis.z * s_axis.z);
        mat.m21 = 2.0 * c * s_axis.x + 2.0 * s_axis.y * s_axis.z;
        
        // Z axis
        mat.m02 = 2.0 * c * s_axis.y + 2.0 * s_axis.x * s_axis.z;
        mat.m12 = -2.0 * c * s_axis.x + 2.0 * s_axis.y * s_axis.z;
        mat.m22 = 1.0 - 2.0 * (s_axis.x * s_axis.x + s_axis.y * s_axis.y);
        
        mat.m33 = 1.0;

        Pools.shared.releaseVector(s_axis);
        
        return mat;
    }

    public void rotateRadians( double rads, Vector3 axis )
    {
        // The axis is normalized first because axisAngleMatrix assumes unit length.
        Vector3 unitAxis = axis.normalized();
    	Matrix4 r = axisAngleMatrix(rads, unitAxis);
        Matrix4 tmp = current;
        current = r.multiply( current );
        // The old current matrix, the rotation and the normalized axis are all returned to the
        // pool once the product exists.
        Pools.shared.releaseMatrix(tmp);
        Pools.shared.releaseMatrix(r);
        Pools.shared.releaseVector(unitAxis);
    }

    public void rotateDegrees( float degrees, Vector3 axis )
    {
        Vector3 unitAxis = axis.normalized();
    	Matrix4 r = axisAngleMatrix( Math.toRadians(degrees), unitAxis);
        Matrix4 tmp = current;
        current = r.multiply( current );
        Pools.shared.releaseMatrix(tmp);
        Pools.shared.releaseMatrix(r);
        Pools.shared.releaseVector(unitAxis);
    }

    public void push()
    {
        // depth is counted before the check, so the 33rd nested push throws.
        depth++;
        if ( depth > 32 )
            throw new RuntimeException("matirx stack overflow");
        stack.add( current );
        // The saved object is the old current itself, so later changes must go to a copy.
        current = Pools.shared.obtainCopy(current);
    }

    public void pop()
    {
        // A pop with nothing pushed does nothing. For example, after one push depth is 1, and pop
        // removes index 0.
        if ( depth > 0 )
        {
            depth--;
            Pools.shared.releaseMatrix(current);
            current = stack.remove( depth );
        }
    }

    public void loadIdentity()
    {
        Matrix4.setIdentity(current);
    }

}
