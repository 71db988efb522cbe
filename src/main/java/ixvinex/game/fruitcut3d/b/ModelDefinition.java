package ixvinex.game.fruitcut3d.b;

import math.Vector3;

/**
 * Holds one model's meshes plus the per-model settings that ModelBank fills in.
 */
public class ModelDefinition {

    public float height;
    public boolean mirrored;
    
    public boolean cuttable = false;
    public boolean isBomb = false;

    /**
     * Set by ModelBank as baseScale times sizeFactor times a per-model factor.
     */
    public float drawSize;
    /**
     * Collision radius: the circle for round models, the half-thickness for the box and capsule
     * bodies.
     */
    public float radius;
    public float spin;
    
    public int[] frameIndices = null;
    public int[] altFrameIndices = null;

    public float baseScale = 0;

    public MeshBuffers body = null;
    public MeshBuffers[] parts = null;
    public Vector3 direction = new Vector3(1.0, 0.0, 0.0);

    /**Per-model size factor, multiplied with the base scale.*/
    public float sizeFactor = 1;

    /**Slicing pattern of object*/
    public int sliceType = 0;

    public int variant = 0;

    /**
     * Stays -1 until ModelBank assigns it.
     */
    public int spriteId = -1;
}
