/*
 * Owns the GL10 handle the game draws through: init stores the context, wraps it in a GLWrapper
 * when the static wrapGL flag is set, sets blending and client-array state, and asks the sprite
 * manager to regenerate textures. Drawing code reads the public gl field, while both bindTexture
 * overloads hand the manager the unwrapped context. beginFrame jitters the view while shakeTime
 * stays above zero, counting it down by the game's time scale each frame.
 */
package ixvinex.game.render;

import android.content.res.Resources;

import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

import ixvinex.game.fruitcut3d.fruit.FruitGame;
import ixvinex.game.fruitcut3d.fruit.FruitSprites;
import ixvinex.game.render2.TextureRegion;

public class GLRenderer {
    public GL10 gl = null;
    public GLWrapper wrapper = null;
    /**
     * Read only inside init, so it has to be set before init runs to change which context gl
     * refers to.
     */
    public static boolean wrapGL = false;
    private GL10 rawGl = null;
    private FruitSprites manager = null;
    private float shakeTime = 0;
    private Random random = new Random();

    public GLRenderer(FruitSprites sprites) {
        super();
        this.manager = sprites;
    }

    public void setOrthographic(float width, float height) {
        float hw = width / 2.0f, hh = height / 2.0f;
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        // Uses the gl field, so init must have run first. Width 800 and height 480 give x from
        // -400 to 400 and y from -240 to 240, with the origin at screen centre.
        gl.glOrthof(-hw, hw, -hh, hh, -2000, 210);
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();
    }

    /**
     * Uses the same units as game.getTimeScale(), which beginFrame subtracts each frame.
     */
    public void setShakeTime(int shakeTime) {
        this.shakeTime = shakeTime;
    }

    public void init(GL10 gl, float width, float height) {
        this.rawGl = gl;
        if (GLRenderer.wrapGL) {
            this.wrapper = new GLWrapper(this.rawGl);
            this.gl = wrapper;
        } else {
            this.gl = this.rawGl;
        }
        this.gl.glClearDepthf(1.0f);
        this.gl.glDisable(GL10.GL_DEPTH_TEST);
        this.gl.glEnable(GL10.GL_BLEND);
        // GL_ONE for the source with one-minus-source-alpha for the destination is the blend that
        // suits premultiplied-alpha textures.
        this.gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
        this.gl.glDepthFunc(GL10.GL_LEQUAL);
        this.gl.glShadeModel(GL10.GL_SMOOTH);
        this.gl.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        this.gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);
        this.gl.glEnable(GL10.GL_POLYGON_SMOOTH_HINT);
        this.gl.glHint(GL10.GL_POLYGON_SMOOTH_HINT, GL10.GL_NICEST);


        this.gl.glEnable(GL10.GL_TEXTURE_2D);
        this.gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        this.gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

		/*
		 * Upload our textures
		 */

        this.manager.regenerateTextures(gl);
    }


    public void resize(GL10 gl, int width, int height) {
        gl.glViewport(0, 0, width, height);
    }


    public void bindTexture(TextureRegion sprite) {
        this.manager.bindSprite(sprite, this.rawGl);
    }


    public void beginFrame(FruitGame game, GL10 gl) {
        if (this.shakeTime > 0) {
            this.gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
            // Each offset is uniform in [-5, 5) and drawn fresh every frame; glTranslatef
            // multiplies it into the current modelview matrix.
            float sx = (random.nextFloat() * 10) - 5, sy =
                    (random.nextFloat() * 10) - 5;
            this.gl.glTranslatef(sx, sy, 0);
            this.shakeTime -= game.getTimeScale();
        }
    }


    /**
     * Uploads textures within the manager's time budget; true when a call gets through them all.
     */
    public boolean uploadTextures(Resources resources) {
        return this.manager.uploadWithinBudget(resources, gl);
    }

    public void bindTexture(int texUID) {
        this.manager.bindSprite(texUID, this.rawGl);
    }
}
