/*
 * Models one object that flies under gravity while whole and, once split, draws as two halves that
 * spin and drift apart. update advances that motion each frame, unless a pause timer is still
 * running, and render reads the result to draw through GL10 and a MatrixStack. c() returns the
 * motion and display flags to a fresh state so the node can be reused, while the vectors and
 * arrays made by the constructor are kept.
 */
package ixvinex.game.render2;

import javax.microedition.khronos.opengles.GL10;

import math.Matrix4;
import math.Vector3;
import ixvinex.game.fruitcut3d.fruit.element.Canvas;
import ixvinex.game.fruitcut3d.b.MeshBuffers;
import ixvinex.game.fruitcut3d.b.ModelDefinition;
import ixvinex.game.render.GLRenderer;

public class SceneNode extends MovingObject {

	/**
	 * Holds an active flag plus bounds and an angle. isEmpty returns the flag itself, so it is
	 * true after activate and false after update.
	 */
	public class ActiveState {
		/**
		 * volatile, so an update() on another thread is seen by readers without locking.
		 */
		public volatile boolean active = true;
		public float minY = 0;
		public float minX = 0;
		public float maxX = 0;
		public float maxY = 0;
		public float angle;

		public boolean isEmpty() {
			return active;
		}

		public void activate() {
			active = true;
		}

		public void update() {
			active = false;
		}
	}

	/**
	 * Degrees, passed to glRotatef about rotationAxis when the node is drawn whole.
	 */
	public float angle = 0;

	/**
	 * The rotation angles, in degrees, of the two halves of a split node; the spins below turn
	 * them while drifting.
	 */
	public float secondHalfAngle = 1, firstHalfAngle = 2;

	public float angularVel = 0;

	public float secondHalfSpin = 0, firstHalfSpin = 0;

	/**
	 * Offset of the split halves: the first half is translated by +origin*scale and the second by
	 * -origin*scale, so they move apart symmetrically.
	 */
	public float originX;
	public float originY;
	public float originVelX;
	public float originVelY;

	public float baseScale = 1;
	/**
	 * launch() stores gravity here, and update() reads it back through getGravity() as the vertical
	 * acceleration.
	 */
	public float gravity = 0.5f;

	// boolean flags
	public boolean moving = false;
	public boolean drifting = false;
	public boolean split = false;

	public int frameCounter = 0;
	public boolean flipped = false;
	public boolean visible = true;
	public boolean renderable = true;
	public boolean showSecondHalf = true;
	public boolean showFirstHalf = true;
	public float cutAngle = 0;
	public int type;

	public double matrixDouble[] = null;
	/**
	 * Both arrays hold 16 entries. render also reuses matrixFloat as scratch for each half's
	 * matrix, overwriting what syncMatrix wrote.
	 */
	public float matrixFloat[] = null;

	public Vector3 upVector = null;
	/**
	 * rotationAxis turns the whole node, anchorAxis the first half and offsetAxis the second half.
	 */
	public Vector3 rotationAxis = null;
	public Vector3 offsetAxis = null;
	public Vector3 anchorAxis = null;
	public ModelDefinition model = null;

	/**
	 * While positive, update only counts this down and moves nothing.
	 */
	public float pauseTimer = 0;
	public float startDelay = 0;
	public ActiveState state = null;

	public int variant = 0;
	public float scale = 1.0f;
	/**
	 * c() sets this to -1, while a newly constructed node holds 0.
	 */
	public int slot = 0;
	public SceneNode() {
		upVector 		= new Vector3(0, 1, 0);
		rotationAxis 	= new Vector3(0, 1, 0);
		offsetAxis 		= new Vector3(0, 0, 1);
		anchorAxis 		= new Vector3(0, 0, 1);
		matrixDouble 	= new double[16];
		matrixFloat 	= new float[16];
		state 			= new ActiveState();
		frameCounter 	= 0;
		scale = 1.0f;
	}

	public void setAngle(float a) {
		angle = a;
	}

	public void setAngularVel(float v) {
		angularVel = v;
	}

	public boolean isFinished() {
		return false;
	}

	public void setSecondHalfAngle(float val) {
		secondHalfAngle = val;
	}

	public void setGravity(float val) {
		gravity = val;
	}

	public float getGravity() {
		return gravity;
	}

	public void setFirstHalfAngle(float val) {
		firstHalfAngle = val;
	}

	public float getAngle() {
		return angle;
	}

	public void setSecondHalfSpin(float val) {
		secondHalfSpin = val;
	}

	public float getAngularVel() {
		return angularVel;
	}

	public void setFirstHalfSpin(float val) {
		firstHalfSpin = val;
	}

	public float getSecondHalfAngle() {
		return secondHalfAngle;
	}

	public void setOriginX(float val) {
		originX = val;
	}

	public float getFirstHalfAngle() {
		return firstHalfAngle;
	}

	public void setOriginY(float val) {
		originY = val;
	}

	public float getSecondHalfSpin() {
		return secondHalfSpin;
	}

	public void setOriginVelX(float val) {
		originVelX = val;
	}

	public float getFirstHalfSpin() {
		return firstHalfSpin;
	}

	public void setOriginVelY(float val) {
		originVelY = val;
	}

	public float getOriginX() {
		return originX;
	}

	public float getOriginY() {
		return originY;
	}

	public float getOriginVelX() {
		return originVelX;
	}

	public float getOriginVelY() {
		return originVelY;
	}

	/**
	 * Narrows each double to float; both arrays are 16 long from the constructor.
	 */
	public void syncMatrix() {
		final int len = matrixDouble.length;
		for (int i = 0; i < len; i++) {
			matrixFloat[i] = (float) matrixDouble[i];
		}
	}

	/**
	 * With deltaTime 1 per call, pauseTimer runs 5, 4, 3, 2, 1 to 0, so five update calls pass
	 * before motion resumes.
	 */
	public void triggerSplit() {
		this.split = true;
		pauseTimer = 5.0f;
	}

	/**
	 * True if any one of not visible, split or not renderable holds.
	 */
	public boolean isHidden() {
		return !this.visible || this.split || !this.renderable;
	}

	/**
	 * Flags are written on the shared ModelDefinition, so every node holding the same definition
	 * sees the change.
	 */
	public void setModel(ModelDefinition model) {
		model.mirrored = false;
		this.model = model;
	}

	/**
	 * With mirrored set, the unsplit render scales by spin alone and ignores the node's own scale.
	 */
	public void setModelScaled(ModelDefinition model, float scale) {
		model.mirrored = true;
		model.spin = scale;
		this.model = model;
	}

	@Override
	public void c() {
		flipped = false;
		visible = renderable = true;
		showSecondHalf = showFirstHalf = true;
		split = false;
		pauseTimer = 0;
		model = null;
		slot = -1;
		startDelay = 0;

		state.activate();
		this.scale = 1.0f;

		frameCounter = 0;
		moving = false;
		drifting = false;
		setPosX(0.0f);
		setPosY(0.0f);
		setVelX(0.0f);
		setVelY(0.0f);
		setOriginVelX(0.0f);
		setOriginVelY(0.0f);
		setOriginX(0.0f);
		setOriginY(0.0f);
	}

	public void update(float deltaTime) {
		// The whole frame goes to the pause, including any time past zero.
		if (pauseTimer > 0) {
			pauseTimer -= deltaTime;
			return;
		}
		if (moving) {
			// x and angle step by velocity times deltaTime; y uses the mean of old and new
			// velocity. For example, velY 2, g 0.5 and deltaTime 1 give a new velY of 2.5 and move
			// posY by 2.25.
			float g = getGravity();
			setPosX(getPosX() + getVelX() * deltaTime);
			setAngle(getAngle() + getAngularVel() * deltaTime);
			float y = getVelY();
			y = y + g * deltaTime;
			// The old velocity is still read here, so setVelY must come after this line.
			setPosY(getPosY() + (getVelY() + y) / 2.0f * deltaTime);
			setVelY(y);
		}

		if (drifting) {
			// Drifting turns the halves, through their angles, and moves them apart, through the
			// origins.
			setSecondHalfAngle(getSecondHalfAngle() + getSecondHalfSpin() * deltaTime);
			setFirstHalfAngle(getFirstHalfAngle() + getFirstHalfSpin() * deltaTime);
			setOriginX(getOriginX() + getOriginVelX() * deltaTime);
			setOriginY(getOriginY() + getOriginVelY() * deltaTime);
		}
	}

	/**
	 * Position is left as is; only velocity, gravity and the moving flag are set.
	 */
	public void launch(float vx, float vy, float g) {
		setVelX(vx);
		setVelY(vy);
		setGravity(g);
		moving = true;
	}

	/**
	 * Only clears the state flag; the matrix stack and the two points are not read.
	 */
	public void stop(MatrixStack gMat, Vector3 pA, Vector3 pB) {
		state.update();
	}

	public void render(GLRenderer renderer, MatrixStack gMat) {
		GL10 gl = renderer.gl;
		if (renderable) {
			ModelDefinition objectPart = model;

			// Models flagged isBomb are not drawn by this method.
			if (objectPart.isBomb) {
				return;
			}

			if (split) {

				final float sideA = getOriginX();
				final float sideB = getOriginY();
				// This overwrites the caller's current matrix with the cut orientation that
				// SliceManager.splitSlice stored in matrixDouble.
				gMat.loadIdentity();

				Matrix4.fromDoubleArray(this.matrixDouble, gMat.getMatrix());

				gl.glPushMatrix();

					gl.glTranslatef(getPosX(), getPosY(), getPosZ());

					// For example, sizeFactor 2 and scale 0.5 give a uniform scale of 1.
					final float model_scale = objectPart.sizeFactor * scale;


					final float translate_x1 = (sideA * scale);
					final float translate_y1 = (sideB * scale);

					if (showFirstHalf) {
						// The push keeps this half's rotation out of the second half, since pop
						// restores the loaded cut matrix.
						gMat.push();
						{
							gMat.rotateDegrees( getFirstHalfAngle(), anchorAxis );
							Matrix4.toFloatArray(gMat.getMatrix(), this.matrixFloat);

							gl.glPushMatrix();
								gl.glTranslatef(translate_x1, translate_y1, 0.0f);
	
								gl.glMultMatrixf(this.matrixFloat, 0);
	
								gl.glScalef(model_scale,
										model_scale,
										model_scale);
	
								// flipped swaps which mesh part each half draws.
								if (flipped) {
										drawSecondary(objectPart, gl, renderer);
								} else {
									drawPrimary(objectPart, gl, renderer);
								}
							gl.glPopMatrix();
						}
						gMat.pop();
					}

					if (showSecondHalf) {

						gMat.push();
						{
                            gMat.rotateDegrees(getSecondHalfAngle(), offsetAxis);
                            Matrix4.toFloatArray(gMat.getMatrix(), this.matrixFloat);

                            gl.glPushMatrix();
								gl.glTranslatef(-translate_x1,
										-translate_y1, 0.0f);
	
								gl.glMultMatrixf(this.matrixFloat, 0);
	
								gl.glScalef(model_scale,
										model_scale,
										model_scale);
	
								if (flipped) {
									drawPrimary(objectPart, gl, renderer);
								} else {
									drawSecondary(objectPart, gl, renderer);
								}

                            gl.glPopMatrix();
						}
						gMat.pop();
					}

				gl.glPopMatrix();

			} else
			{
				gl.glPushMatrix();

					gl.glTranslatef(getPosX(), getPosY(),
							getPosZ());
					
					gl.glRotatef(
							getAngle(),
							(float) rotationAxis.x,
							(float) rotationAxis.y,
							(float) rotationAxis.z
							);

					// mirrored picks the spin value set by setModelScaled as the scale.
					if (objectPart.mirrored) {
						gl.glScalef(objectPart.spin,
								objectPart.spin,
								objectPart.spin);
					} else {
						final float model_scale = objectPart.sizeFactor * scale;
						gl.glScalef(model_scale,
								model_scale,
								model_scale);
					}
	
		
		
					drawSprite(objectPart.spriteId, objectPart.body, renderer);
				gl.glPopMatrix();

			}
		}
	
	}

	public boolean collidesWith( 
			org.b.a.b.b_2 selfModel
			, org.b.a.b.f collision_offset
			, Canvas otherModel
			, org.b.a.b.f offset
		) 
	{
		return false;
	}

	public void drawPrimary(ModelDefinition model, GL10 gl, GLRenderer renderer) {
		drawSprite(model.spriteId, model.parts[0], renderer);

	}

	public void drawSecondary(ModelDefinition model, GL10 gl, GLRenderer renderer) {
		drawSprite(model.spriteId, model.parts[1], renderer);

	}

	/**
	 * The texture is bound before the draw, so the mesh is drawn with this sprite's image.
	 */
	protected void drawSprite(int spriteId, MeshBuffers vbo, GLRenderer renderer) {
		final GL10 gl = renderer.gl;
		renderer.bindTexture(spriteId);
		vbo.draw(gl);
	}
}
