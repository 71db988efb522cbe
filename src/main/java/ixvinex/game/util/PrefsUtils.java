/*
 * Reads and writes string settings in one private SharedPreferences file shared by both methods.
 */
package ixvinex.game.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsUtils {
	public static String getPref(Context context, String pref_key){
		String pref_name = "game_pref_config";
		SharedPreferences pref = context.getSharedPreferences(pref_name, Context.MODE_PRIVATE);
		return pref.getString(pref_key, null);		
	}
	
	public static void setPref(Context context, String pref_key, String pref_value){
		String pref_name = "game_pref_config";
		SharedPreferences pref = context.getSharedPreferences(pref_name, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		// A null value deletes the key, so getPref then returns null. commit writes synchronously
		// before returning.
		if(pref_value != null) {
			editor.putString(pref_key, pref_value);
		}else {
			editor.remove(pref_key);
		}
		editor.commit();
	}
}
