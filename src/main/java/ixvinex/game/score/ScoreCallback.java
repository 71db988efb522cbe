package ixvinex.game.score;

/**
 * Callback interface used to deliver score results and user names.
 */
public interface ScoreCallback {

	/**
	 * Will be called when a score has been loaded.
	 */
	void onScoreChanged(int distance);

	/**
	 * Will be called when user names have been loaded.
	 */
	void onNamesLoaded(String[] user);

}
