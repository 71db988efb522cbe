package ixvinex.game.score;

import android.content.Context;

/**
 * Holds the one ScoreClient of the process. init runs from the Application; getApi returns the
 * same client afterwards, or null before init.
 */
public class ScoreManager {
	private static ScoreClient client;

	public static ScoreCallback init(Context context) {
		if (client == null) {
			client = new ScoreClient(context);
		}
		return client;
	}

	public static ScoreCallback getApi() {
		return client;
	}
}
