package ixvinex.game.score;

/**
 * One score entry. The score is a double, while the table stores score_value as FLOAT.
 */
public class ScoreRecord {

	private int rank;
	private double score;
	private int modeId;
	private String date;
	private String userName;

	/**
	 * Constructor sets the score, mode and date
	 */
	public ScoreRecord(double scoreValue, int modeId, String date) {

		this.score = scoreValue;
		this.modeId = modeId;
		this.date = date;
	}

	/**
	 * Constructor sets the score, mode, user name and date
	 */
	public ScoreRecord(double scoreValue, int modeId, String userName,
			String date) {

		this.score = scoreValue;
		this.modeId = modeId;
		this.userName = userName;
		this.date = date;
	}

	/**
	 * Constructor sets contains empty fields
	 */
	public ScoreRecord() {

	}

	/**
	 * Gets value of the field score
	 */
	public double getScore() {

		return score;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	/**
	 * Sets the alias name for the user
	 */
	public void setUserName(String userName) {
		this.userName = userName;
	}

	public int getModeId() {
		return modeId;
	}

	/**
	 * @return a alias name for the user
	 */
	public String getUserName() {
		return userName;
	}

	/**
	 * @return the Date when the record was set
	 */
	public String getDate() {
		return date;
	}
}
