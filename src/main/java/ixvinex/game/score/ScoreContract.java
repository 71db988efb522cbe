package ixvinex.game.score;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Defines a contract between the ScoreClientProvider content provider
 * and other classes for the score table and its columns
 */
public final class ScoreContract {

	// the authority is the public identifier for the content provider
	public static String authority = "ixvinex.game.score.ScoreClientProvider";

	// The ScoreColumns class defines a constant for the content URI
	// of the score table
	public static final class ScoreColumns implements BaseColumns {
		/*
		 * The content URI for this table. The URI is prefixed with the
		 * scheme "content://" followed by the content provider's authority
		 * (name), followed by the table's name.
		 */
		public static final Uri contentUri = Uri
				.parse("content://ixvinex.game.score.ScoreClientProvider/score");
	}
}
