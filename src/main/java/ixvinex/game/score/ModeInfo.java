/*
 * Pairs a mode's numeric id with its name; both are set only in the constructor.
 */
package ixvinex.game.score;

public class ModeInfo {
	private int modeId;
	private String modeName;

	/**
	 * Construct class with inputs
	 */
	public ModeInfo(int modeId, String modeName) {
		this.modeId = modeId;
		this.modeName = modeName;
	}

}
