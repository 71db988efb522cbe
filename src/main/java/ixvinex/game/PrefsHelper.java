/*
 * Each call looks up the same private preferences by name and reads or writes one key, so the
 * class holds no state of its own.
 */
package ixvinex.game;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Int and boolean settings, kept in the app's "achievement_data" preferences.
 */
public class PrefsHelper {
	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("achievement_data", Context.MODE_PRIVATE);
	}

	public static int getInt(Context context, String key, int defValue) {
		return prefs(context).getInt(key, defValue);
	}

	public static void setInt(Context context, String key, int value) {
		// commit writes to disk before it returns, so a getInt right after sees the value, but the
		// calling thread waits on the write.
		prefs(context).edit().putInt(key, value).commit();
	}

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		return prefs(context).getBoolean(key, defValue);
	}

	public static void setBoolean(Context context, String key, boolean value) {
		prefs(context).edit().putBoolean(key, value).commit();
	}
}
