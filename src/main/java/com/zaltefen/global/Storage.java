/*
 * Wraps one app-private SharedPreferences file behind static load, save and remove calls.
 * initStorage must run before any other method, because until then the static preferences and
 * editor are null. Every write goes through the one shared editor and is committed with apply,
 * which saves in the background. Loads return false, 0 or null for keys that were never saved.
 */
package com.zaltefen.global;

import android.content.Context;
import android.content.SharedPreferences;

public class Storage {
	private static SharedPreferences sharedPreferences = null;
	private static SharedPreferences.Editor editor = null;

	public static boolean contains(String key) {
		return sharedPreferences.contains(key);
	}

	public static void initStorage(Context context) {
		if (sharedPreferences == null) {
			// The file name is the package name with dots replaced, so com.a.b becomes com_a_b;
			// later calls keep the first instance.
			sharedPreferences = context.getSharedPreferences(context.
					getApplicationInfo().packageName.replace(".", "_"), Context.MODE_PRIVATE);
			editor = sharedPreferences.edit();
		}
	}

	public static boolean loadBoolean(String key) {
		return sharedPreferences.getBoolean(key, false);
	}

	public static int loadInt(String key) {
		return sharedPreferences.getInt(key, 0);
	}

	public static String loadString(String key) {
		return sharedPreferences.getString(key, null);
	}

	public static void remove(String key) {
		if (sharedPreferences.contains(key)) {
			editor.remove(key);
			editor.apply();
		}
	}

	public static void save(String key, int value) {
		editor.putInt(key, value);
		editor.apply();
	}

	public static void save(String key, String value) {
		if (sharedPreferences.contains(key))
			editor.remove(key);
		editor.putString(key, value);
		editor.apply();
	}

	public static void save(String key, boolean value) {
		if (sharedPreferences.contains(key))
			editor.remove(key);
		editor.putBoolean(key, value);
		editor.apply();
	}
}
