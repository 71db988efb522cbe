/*
 * Sets up the score system when the app process starts, registering four mode display names and a
 * local list size of 45.
 */
package ixvinex.game.fruitcut3d.fruit;

import ixvinex.game.score.ScoreCallback;
import ixvinex.game.score.ScoreManager;

public class FruitApplication extends android.support.multidex.MultiDexApplication {
	public static final String[] modeNames = { "Time", "Classic", "Pipeline", "One Shot" };
	
	@Override
	public void onCreate() {
		super.onCreate();
		ScoreCallback gs = ScoreManager.init(this);
		
		gs.setModeNames(modeNames);
		gs.setLocalListSize(45);
	}

}
