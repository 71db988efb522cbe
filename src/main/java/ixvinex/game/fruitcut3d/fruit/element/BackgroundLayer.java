/*
 * Builds one screen-filling sprite for each of three texture ids at construction, and on each draw
 * paints only the one whose index is stored under "config_choose_bg" in the "achievement_data"
 * preferences, defaulting to index 0. The preference is read on every draw, so a new choice shows
 * on the next frame without rebuilding anything; update does nothing.
 */
package ixvinex.game.fruitcut3d.fruit.element;

import android.content.Context;
import android.content.SharedPreferences;

import ixvinex.game.DisplayConfig;
import ixvinex.game.fruitcut3d.fruit.FruitGame;
import ixvinex.game.render.GLRenderer;
import ixvinex.game.render2.TextureRegion;
import ixvinex.game.sprites.BufferSprite;

public class BackgroundLayer extends ixvinex.game.render.GameObject {
	private BufferSprite [] backgrounds = null;
	/**
	 * Ids looked up in scene.textures; their order fixes which index in the preference selects
	 * which background.
	 */
	private int[] backgroundIds = {171,
								   172,
								   173};
	private SharedPreferences prefs;
	public BackgroundLayer(FruitGame g) {
		super(g);
		
		backgrounds = new BufferSprite[backgroundIds.length];
		for(int i=0; i<backgroundIds.length; i++){
			TextureRegion reg = scene.textures.getSprite(backgroundIds[i]);
			// Scales the region so its height becomes designHeight with its aspect ratio kept, then
			// widens it to at least designWidth so it covers the screen.
			float width = reg.width * (DisplayConfig.designHeight / reg.height);
			if(width < DisplayConfig.designWidth)
			{
				width= DisplayConfig.designWidth;
			}
			backgrounds[i] = new BufferSprite(reg, width, DisplayConfig.designHeight);
		}
		prefs = g.context.getSharedPreferences("achievement_data",
				 Context.MODE_PRIVATE);
	}

	public void update(FruitGame g) {
		
	}

	public void draw(GLRenderer gl){
		int choose_bg = prefs.getInt("config_choose_bg", 0);
		backgrounds[choose_bg].draw(gl);
	}
}
