package ixvinex.game.score;

import android.content.Context;

/**
 * Holds the one ScoreClient of the process. init runs from the Application; getApi returns that
 * client afterwards, or null before init.
 */
public class ScoreManager {
	private static ScoreClient client;

	public static ScoreCallback init(Context context) {
		client = new ScoreClient(context);
		return client;
	}

	public static ScoreCallback getApi() {
		return client;
	}
}
