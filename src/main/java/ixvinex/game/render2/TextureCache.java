/*
 * Loads sprite images into GL textures on first use and binds them by sprite index. setSprites
 * numbers the regions, and regenerateTextures makes fresh texture ids and marks every region as
 * not uploaded; the ids start as zero until it runs, so it must come before any upload.
 * uploadTexture decodes and uploads a region only once, each bind uploads first, and
 * uploadWithinBudget spreads the uploads over frames.
 */
package ixvinex.game.render2;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.khronos.opengles.GL10;

public abstract class TextureCache {
	protected int[] textureIds = null;

	protected TextureRegion[] sprites = null;
	protected Resources resources;
	protected String basePath;

	public TextureCache(Resources resources, String basePath, int size)
	{

		this.resources = resources;
		this.basePath = basePath;

		// size must be at least the number of sprites, since ids are indexed by sprite index.
		textureIds = new int [size];

	}
	protected abstract void onSpritesChanged(TextureRegion[] sprites);

	/**
	 * Any failure to open the local file falls back to the asset under basePath.
	 */
	protected Bitmap loadBitmap(AssetManager asset, TextureRegion spriteInfo) throws IOException {
		InputStream is;
		try {
			is = new FileInputStream("/data/data/com.vmb.gamefree.fruitcut3d/data/imgs/" + spriteInfo.fileName);
		}
		catch ( Exception ex)
		{
			is = asset.open(basePath + spriteInfo.fileName);
		}
		BufferedInputStream bisBitmap = new BufferedInputStream(is, 8192);
		Bitmap bitmap = BitmapFactory.decodeStream(bisBitmap);

		bisBitmap.close();

		return bitmap;
	}
	public TextureRegion getSprite(int spriteIndex) {
		return sprites[spriteIndex];
	}

	public void bindSprite(int spriteIndex, GL10 gl) {

		uploadTexture(spriteIndex, gl);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIds[spriteIndex]);

	}

	public void regenerateTextures(GL10 gl) {
		// mark all textures as unloaded
		for (TextureRegion sprite : this.sprites) {
			sprite.uploaded = false;
		}

		// create new texture IDs
		final int count = this.sprites.length;
		gl.glEnable(GL10.GL_TEXTURE_2D);
		// Old ids are deleted before new ones are generated, and the uploaded flags are already
		// cleared so each sprite is loaded again.
		gl.glDeleteTextures(count, textureIds, 0);
		gl.glGenTextures(count, textureIds, 0);
	}

	public void bindSprite(TextureRegion spriteInfo, GL10 gl) {
		uploadTexture(spriteInfo.index, gl);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIds[spriteInfo.index]);
	}



	/**
	 * A sprite that is already uploaded costs only a flag check, so calling this each frame
	 * carries on where it stopped. If the budget is passed on sprite 3 of 10, i is 3 and it
	 * returns false; if it is passed on the last sprite, it returns false once and true on the
	 * next call.
	 */
	public boolean uploadWithinBudget(Resources resources, GL10 gl) {
		final long uploadTimeBudget = 30000000L; // 30 ms
		final long start = System.nanoTime();
		int i = 0;
		for(i = 0; i< sprites.length;i++)
		{
			uploadTexture(i, gl);

			if (System.nanoTime() - start > uploadTimeBudget) {
				break;
			}
		}

		return i >= sprites.length;
	}

	protected void uploadTexture(int spriteIndex, GL10 gl) {

		final TextureRegion spriteInfo = sprites[spriteIndex];
		if (!spriteInfo.uploaded) {
			try {
				Bitmap bitmap = loadBitmap(resources.getAssets(), spriteInfo);
				TextureParams params = spriteInfo.params;

				final int textureId = textureIds[spriteIndex];
				gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
				gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, params.minFilter);
				gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, params.magFilter);
				gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, params.wrapS);
				gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, params.wrapT);
				GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
				// Clears any pending GL error; the value is not used.
				gl.glGetError();

				// The bitmap can be recycled because texImage2D has copied its pixels into GL.
				bitmap.recycle();

				spriteInfo.uploaded = true;
			} catch (IOException e) {
				// On failure the flag stays false, so the next bind or budget pass tries again.
				e.printStackTrace();
			}
		}
	}

	protected void setSprites(TextureRegion[] sprites) {
		final int count = sprites.length;
		this.sprites = sprites;


		for(int i = 0; i< count;i++)
		{
			// The index matches the array position, which bindSprite(TextureRegion) relies on.
			sprites[i].index = i;
		}
	}
}
