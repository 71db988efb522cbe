package ixvinex.game.score;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;

import ixvinex.game.score.ScoreContract.ScoreColumns;

/**
 * Content provider for the "score" table in score.db. It serves the collection URI .../score and
 * single rows at .../score/<id>.
 */
public class ScoreClientProvider extends ContentProvider {

	private static class ScoreDatabaseHelper extends SQLiteOpenHelper {

		ScoreDatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		private void createTable(SQLiteDatabase database) {

			// Column names here must match the entries in projectionMap, or queries on the
			// collection URI reject them.
			database.execSQL("CREATE TABLE score (_id INTEGER PRIMARY KEY,"
					+ "score_value FLOAT," + "mode_id INTEGER,"
					+ "user_name TEXT," + "date TEXT" + ");");
		}

		@Override
		public void onCreate(SQLiteDatabase db) {

			this.createTable(db);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

			Log.w("ScoreClientProvider", "Upgrading database from version "
					+ oldVersion + " to " + newVersion
					+ ", which will destroy all old data");

			db.execSQL("DROP TABLE IF EXISTS score");
			this.onCreate(db);
		}
	}

	// The incoming URI matches the ScoreClientProvider URI pattern
	private static final int SCORES = 1;
	// The incoming URI matches the ScoreClientProvider URI pattern for a
	// single row
	private static final int SCORE = 2;

	private static HashMap<String, String> projectionMap;
	/**
	 * A UriMatcher instance
	 */
	private static UriMatcher uriMatcher;
	private static final String DATABASE_NAME = "score.db";
	private static final int DATABASE_VERSION = 1;

	/*
	 * Constructs a UriMatcher object, sets up pattern matches for the
	 * incoming URI, and creates a map for a column-to- alias mapping
	 */
	public static void initialize() {

		// The matcher and map are static and null until this runs. It must be called before the
		// provider serves any request, or match() throws NullPointerException.
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI("ixvinex.game.score.ScoreClientProvider", "score", SCORES);
		// "#" matches only numeric segments, so a non-numeric id gets NO_MATCH and the request
		// throws.
		uriMatcher.addURI("ixvinex.game.score.ScoreClientProvider", "score/#", SCORE);

		/*
		 * Creates and initializes a projection map that returns all columns
		 */

		// Creates a new projection map instance. The map returns a column
		// name
		// given a string. The two are usually equal.
		projectionMap = new HashMap<String, String>();

		// Maps the string "_id" to the column name "_id"
		projectionMap.put(ScoreColumns._ID, ScoreColumns._ID);

		projectionMap.put("mode_id", "mode_id");
		projectionMap.put("score_value", "score_value");
		projectionMap.put("mode_id", "mode_id");
		projectionMap.put("user_name", "user_name");
		projectionMap.put("date", "date");

	}

	private ScoreDatabaseHelper dbHelper;

	@Override
	public int delete(Uri uri, String where, String[] whereArgs) {

		SQLiteDatabase db = dbHelper.getWritableDatabase();
		String finalWhere = "";

		switch (uriMatcher.match(uri)) {

		// the URI represents a Score
		case SCORES:

			// The caller's where clause is passed unchanged. A null where deletes every row.
			finalWhere = where;
			break;

		// the URI represents a single record
		case SCORE:

			// construct a SQLite WHERE clause that selects the row by its
			// ID
			finalWhere = ScoreColumns._ID + "=" + uri.getLastPathSegment();
			if (!TextUtils.isEmpty(where)) {
				finalWhere = finalWhere + " AND (" + where + ")";
			}

			break;

		default:
			// if the URI pattern does not match any supported patterns,
			// throws an exception
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		// Performs the delete
		int count = db.delete("score", finalWhere, whereArgs);

		// Notifies any observer of changed URI
		getContext().getContentResolver().notifyChange(uri, null);

		return count;
	}

	@Override
	public String getType(Uri uri) {

		// Only the collection URI has a type; single-row URIs throw.
		switch (uriMatcher.match(uri)) {

		case SCORES:
			return "vnd.android.cursor.dir/vnd.sampleuser.notes";

		default:
			// if the URI pattern is not recognized, throw an exception
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	@Override
	public Uri insert(Uri uri, ContentValues initialValues) {

		// Rows are inserted only through the collection URI.
		if (uriMatcher.match(uri) != SCORES) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		// Creates a new row of values that will be inserted
		ContentValues values;

		// If the incoming values map is not null, assigns it to the
		// local
		// values
		if (initialValues != null) {
			values = new ContentValues(initialValues);
		}

		// Otherwise, create a new value map
		else {

			values = new ContentValues();
		}

		// gets a writeable database
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		// creates a row and gets its id
		long rowId = db.insert("score", null, values);

		// if the insert succeeded the row Id exists
		if (rowId > 0) {

			// creates a URI with the id pattern and the new row id
			// appended to it
			Uri rowUri = ContentUris.withAppendedId(
					ScoreContract.ScoreColumns.contentUri, rowId);

			// notifies observer of changes to the table's data
			getContext().getContentResolver().notifyChange(rowUri, null);

			// returns the URI
			return rowUri;
		}

		// If the insert didn't succeed, then the rowId is <= 0. Throws an
		// exception
		throw new SQLException("Failed to insert row into " + uri);
	}

	// This is called when creating the ContentProvider object, and
	// contentResolver
	// object
	@Override
	public boolean onCreate() {

		// creates helper object, database automatically created on first
		// call
		this.dbHelper = new ScoreDatabaseHelper(getContext());

		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String where,
			String[] whereArgs, String sortOrder) {

		// Constructs a new query builder and sets its table name
		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();

		// Sets the tables to be queried
		builder.setTables("score");

		// If a WHERE clause is specified, sets the selection to that,
		// otherwise the selection is selecting all records
		String selection;

		// Modifies the selection based on the input URI pattern
		switch (uriMatcher.match(uri)) {

		case SCORES:

			// Chooses the projection to return all the main columns.
			builder.setProjectionMap(projectionMap);

			selection = where;

			break;

		case SCORE:

			/*
			 * the incoming URI pattern is for a single row. Modifies the
			 * selection clause to restrict the selection to a single row.
			 */

			// Adds the _ID to the incoming WHERE clause
			selection = ScoreColumns._ID + "=" + uri.getLastPathSegment();
			if (!TextUtils.isEmpty(where)) {
				selection = selection + " AND (" + where + ")";
			}

			// Chooses the projection that returns all columns
			builder.setProjectionMap(projectionMap);
			break;

		default:
			// if the URI pattern doesn't match any valid pattern, throws
			// an exception
			throw new IllegalArgumentException("Unknown URI " + uri);

		}

		// Does the query against the database
		Cursor cursor = builder.query(dbHelper.getReadableDatabase(),
				projection, selection, whereArgs, null, null, sortOrder);

		// Tells the cursor what uri to watch, so it knows when its source
		// data changes
		cursor.setNotificationUri(getContext().getContentResolver(), uri);

		return cursor;
	}

	/**
	 * Updates rows of the score table, then notifies observers of the URI.
	 */
	@Override
	public int update(Uri uri, ContentValues initialValues, String where,
			String[] whereArgs) {

		SQLiteDatabase db = dbHelper.getWritableDatabase();

		// Constructs an update query
		int count;

		// Only the collection URI is updated; a single-row URI throws. Observers are notified even
		// when no row changed.
		switch (uriMatcher.match(uri)) {

		// If the incoming pattern matches the general pattern for
		// scores, does a general update based on the incoming data
		case SCORES:

			count = db
					.update("score", initialValues, where, whereArgs);

			break;

		default:
			// if it doesn't match any expected pattern, throws an
			// exception
			throw new IllegalArgumentException("Unknown URI " + uri);

		}

		getContext().getContentResolver().notifyChange(uri, null);

		return count;
	}
}
