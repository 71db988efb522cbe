/*
 * Shows a loading screen (background, logo, a small sprite and four cycling text frames) from
 * textures it loads itself. Meanwhile an AsyncTask copies data.zip out of the assets into the
 * files dir, then unpacks and indexes the images. loadTextures must run with a GL context before
 * render, because render binds the texture ids it generates; it also sets needsInit so the
 * animation clock restarts. Once dataReady is set (at construction if data.zip already exists) and
 * the activity's loadBackground returns true, render hands over to next through the stage.
 */
package ixvinex.game.fruitcut3d.fruit.board;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;
import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

import javax.microedition.khronos.opengles.GL10;

import ixvinex.data.DataUnpacker;
import ixvinex.game.DisplayConfig;
import ixvinex.game.fruitcut3d.fruit.GameActivity;
import ixvinex.game.render.GLRenderer;
import ixvinex.game.render2.TextureRegion;
import ixvinex.game.sprites.TexturedSprite;

public class LoadingScene extends StageOverlay {
    /**
     * Indices matter: 0–3 are the text frames (the fourth reuses the third's file, so that frame
     * repeats), 4 sits beside them, 5 is the background and 6 the logo. The constructor, render
     * and loadTextures all address sprites and textures by these indices.
     */
    private static TextureRegion[] spriteDefs = new TextureRegion[]{new TextureRegion("loading/loading_0.png", 172.0F, 31.5F, 172.0F, 31.5F), new TextureRegion("loading/loading_1.png", 172.0F, 31.5F, 172.0F, 31.5F), new TextureRegion("loading/loading_2.png", 172.0F, 31.5F, 172.0F, 31.5F), new TextureRegion("loading/loading_2.png", 172.0F, 31.5F, 172.0F, 31.5F), new TextureRegion("loading/loading_c.png", 40.0F, 40.666668F, 40.333332F, 40.666668F), new TextureRegion("imgs_800_480/game_background.png", 1024.0F, 512.0F, 1024.0F, 512.0F), new TextureRegion("imgs_800_480/logo.png", 389.76F, 151.46666F, 389.76F, 151.46666F)};
    /**
     * Set by loadTextures and consumed by updateAnimation, which then restarts its clock.
     */
    private boolean needsInit;
    private String[] assetNames;
    private float bounce = 0.0F;
    private float animPhase = 0.0F;
    private long lastNanos = 0L;
    /**
     * Maps a lowercase file base name to its absolute path; filled by scanFiles from the unpacked
     * image dir.
     */
    private HashMap<String, String> fileIndex = new HashMap<>();
    private int[] textureIds;
    private TexturedSprite[] sprites;
    /**
     * Set either at construction or by notifyLoaded; render reads it before calling
     * loadBackground.
     */
    private boolean dataReady;

    public LoadingScene(GameActivity activity) {
        super(activity, 78, activity);
        this.activity = activity;
        this.textureIds = new int[spriteDefs.length];
        this.sprites = new TexturedSprite[spriteDefs.length];

        for (int index = 0; index < spriteDefs.length; ++index) {
            this.sprites[index] = new TexturedSprite(spriteDefs[index]);
        }

        this.sprites[6].setPosition(0.0F, 40.0F);
        // Scales the background so its height becomes designHeight while keeping its aspect. With a
        // designHeight of 480, 1024×512 becomes 960 wide. It never gets narrower than
        // designWidth.
        float backgroundWidth = spriteDefs[5].width * (DisplayConfig.designHeight / spriteDefs[5].height);
        if (backgroundWidth < DisplayConfig.designWidth) {
            backgroundWidth = DisplayConfig.designWidth;
        }

        this.sprites[5].setSize(backgroundWidth, DisplayConfig.designHeight);
        this.sprites[5].prepare();
        this.sprites[5].centerPivot();
        // Centres the row of sprite 4, a 5-unit gap and the text on x = 0. With widths 40 and 172,
        // total = 217, sprite 4's centre is -108.5 + 20 = -88.5 and the text starts at -108.5 + 40
        // + 5 = -63.5.
        float totalWidth = this.sprites[4].getWidth() + this.sprites[0].getWidth() + 5.0F;
        this.sprites[4].posX = -totalWidth / 2.0F + this.sprites[4].getWidth() / 2.0F;
        float textX = 5.0F + (-totalWidth / 2.0F + this.sprites[4].getWidth());

        // All four frames share one position, so swapping frames does not move the text.
        for (int index = 0; index < 4; ++index) {
            this.sprites[index].setPosition(textX, 0.0F);
            this.sprites[index].setAnchor(0.0F, -0.5F);
        }

        // If data.zip is already in the files dir, loading is skipped. Otherwise the task's
        // onPostExecute sets dataReady and moves the stage on.
        File dataFile = new File(activity.getFilesDir(), "data.zip");
        if (!dataFile.exists()) {
            (new LoadingScene.LoadTask()).execute(new Void[0]);
        } else {
            this.dataReady = true;
        }

    }

    /**
     * Returns null if opening or decoding fails; BitmapFactory.decodeStream yields null for
     * undecodable data, and exceptions are only printed.
     */
    private Bitmap loadBitmap(AssetManager assets, String path) {
        Bitmap bitmap = null;

        try {
            InputStream stream = assets.open(path);
            BufferedInputStream buffered = new BufferedInputStream(stream, 8192);
            bitmap = BitmapFactory.decodeStream(buffered);
            stream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     * Cuts at the last dot: "a.b.png" gives "a.b", a name with no dot is unchanged, and ".png"
     * gives an empty string. It never returns null.
     */
    private String fileBaseName(File file) {
        String name = file.getName();
        int dotIndex = name.lastIndexOf(".");
        if (dotIndex != -1) {
            name = name.substring(0, dotIndex);
        }

        return name;
    }

    /**
     * Lists the assets root, keeps the listing in assetNames and copies only an entry named
     * exactly data.zip. A listing failure is printed and nothing is copied.
     */
    private void extractDataZip(Context context) {
        try {
            this.assetNames = context.getResources().getAssets().list("");
            String[] names = this.assetNames;
            int count = names.length;

            for (int index = 0; index < count; ++index) {
                String name = names[index];
                if (name.equals("data.zip")) {
                    this.copyAsset(context, name);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Recurses into subdirectories. Keys are lowercase base names, so files differing only in
     * case, extension or folder overwrite one another and the last one visited wins. Returns false
     * only when the top directory is missing or not a directory; results of the nested calls are
     * ignored.
     */
    private boolean scanFiles(File directory, HashMap<String, String> index) {
        boolean found = true;
        if (directory.exists() && directory.isDirectory()) {
            File[] files = directory.listFiles();
            int count = files.length;

            for (int position = 0; position < count; ++position) {
                File file = files[position];
                if (file.isDirectory()) {
                    this.scanFiles(file, index);
                } else if (file.isFile()) {
                    String baseName = this.fileBaseName(file);
                    if (baseName != null) {
                        index.put(baseName.toLowerCase(), file.getAbsolutePath());
                    }
                }
            }
        } else {
            found = false;
        }

        return found;
    }

    /**
     * Called from onPostExecute, so it runs on the main thread; it hands over immediately if a
     * stage is attached.
     */
    private void notifyLoaded() {
        if (this.stage != null) {
            this.stage.onStageChange(this, this.next);
        }
        // A later surface (initScene) comes back here, and render then moves on by itself.
        this.dataReady = true;

    }

    private void startLoading() {
        this.indexDataPackage();
    }

    /**
     * A failed unpack is printed and scanning still runs; the scan result only goes to standard
     * output.
     */
    private void indexDataPackage() {
        try {
            DataUnpacker.getInstance().unpack();
        } catch (IOException e) {
            e.printStackTrace();
        }

        boolean found = this.scanFiles(new File(DataUnpacker.getInstance().getImageDir()), this.fileIndex);
        System.out.println("DataPackageManager" + found);
    }

    /**
     * Overwrites any existing file of the same name in the files dir. A failed copy leaves no
     * file, so the next start copies again.
     */
    public void copyAsset(Context context, String name) throws IOException {
        AssetManager assets = context.getResources().getAssets();
        File filesDir = context.getFilesDir();
        File target = new File(filesDir, name);
        // Output is opened first, so an open failure on the asset also reaches the catch and
        // removes the empty target.
        try (OutputStream output = new FileOutputStream(target);
             InputStream input = assets.open(name)) {
            org.apache.commons.io.IOUtils.copy(input, output);
        } catch (IOException e) {
            target.delete();
            throw e;
        }
    }

    /**
     * 3553, 10241 and 9729 are the OpenGL values for GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER and
     * GL_LINEAR. Each bitmap is uploaded into its own generated id and recycled once the GL copy
     * exists.
     */
    public void loadTextures(GL10 gl, Resources resources) {
        AssetManager assets = resources.getAssets();
        gl.glEnable(3553);
        gl.glGenTextures(spriteDefs.length, this.textureIds, 0);

        for (int index = 0; index < spriteDefs.length; ++index) {
            Bitmap bitmap = this.loadBitmap(assets, spriteDefs[index].fileName);
            gl.glBindTexture(3553, this.textureIds[index]);
            gl.glTexParameterx(3553, 10241, 9729);
            GLUtils.texImage2D(3553, 0, bitmap, 0);
            bitmap.recycle();
        }

        // Reads and so clears the pending GL error flag; the value is discarded.
        gl.glGetError();
        // Makes the first render after a load restart the clock instead of counting the time spent
        // loading.
        this.animPhase = 0.0F;
        this.needsInit = true;
    }

    /**
     * Draws background and logo, then the text row with a -80 y shift; push and pop keep that
     * shift from leaking into later drawing.
     */
    @Override
    public void render(GLRenderer renderer) {
        this.updateAnimation();
        this.sprites[5].drawTextured(renderer.gl, this.textureIds[5]);
        this.sprites[6].drawTextured(renderer.gl, this.textureIds[6]);
        GL10 gl = renderer.gl;
        gl.glPushMatrix();
        gl.glTranslatef(0.0F, -80.0F, 0.0F);
        this.sprites[4].drawTextured(renderer.gl, this.textureIds[4]);
        // animPhase rises 0.15 per 50 ms, i.e. 3 per second, so each frame shows for about 333 ms.
        // Rounding then mod 4 maps 0.4 to frame 0, 0.6 to 1 and 3.6 to 0.
        int frame = Math.round(this.animPhase);
        if (frame < 0) {
            frame = 0;
        }

        frame %= 4;
        this.sprites[frame].drawTextured(renderer.gl, this.textureIds[frame]);
        gl.glPopMatrix();
        // loadBackground is only called once dataReady is true, and then on every frame until it
        // returns true.
        if (this.dataReady && this.activity.loadBackground()) {
            this.stage.onStageChange(this, this.next);
        }

    }

    /**
     * Elapsed nanoseconds are scaled per 50 ms (5e7 ns): animPhase gains 0.15 and bounce 15.
     * Advancing lastNanos by exactly elapsed keeps no time lost between calls.
     */
    public void updateAnimation() {
        if (this.needsInit) {
            this.animPhase = 0.0F;
            this.bounce = 0.0F;
            this.lastNanos = System.nanoTime();
            this.needsInit = false;
        } else {
            long elapsed = System.nanoTime() - this.lastNanos;
            this.animPhase += (float) elapsed / 5.0E7F * 0.15F;
            this.bounce += (float) elapsed / 5.0E7F * 15.0F;
            this.lastNanos += elapsed;
        }

    }

    /**
     * doInBackground runs on a worker thread (copy, then unpack and index); onPostExecute runs on
     * the main thread. The typed methods are bridged from the raw AsyncTask overrides by casts.
     */
    private class LoadTask extends AsyncTask {
        protected Void runLoad(Void... params) {
            LoadingScene.this.extractDataZip(LoadingScene.this.activity);
            LoadingScene.this.startLoading();
            return null;
        }

        protected void finishLoad(Void result) {
            LoadingScene.this.notifyLoaded();
        }

        protected void reportProgress(Void... values) {
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return this.runLoad((Void[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            this.finishLoad((Void) result);
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onProgressUpdate(Object[] values) {
            this.reportProgress((Void[]) values);
        }
    }
}
