package ixvinex.game.score;

/**
 * Set-up calls of the score service: list size and mode names.
 */
public interface ScoreCallback {

	/**
	 * Sets how many scores each mode's list keeps.
	 */
	void setLocalListSize(int size);

	/**
	 * Registers the mode names; each mode's id is its index.
	 */
	void setModeNames(String[] names);

}
