/*
 * Persists string lists in a separate SharedPreferences file named after the package plus
 * ".lists". Each list is stored as one Gson JSON array under its key. Every method is static and
 * uses the preferences field that init sets.
 */
package android.support.v7;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * SharedPreferences-backed store of string lists, one JSON array per key, so PlaylistStore's
 * lists survive a restart. init(Context, mode) must run first (MyApplication does).
 */
public class ListPreferences {
    /**
     * This stays null until init runs, and any other call made before that throws
     * NullPointerException.
     */
    private static SharedPreferences preferences;

    public static void init(Context context, int mode) {
        preferences = context.getSharedPreferences(context.getPackageName() + ".lists", mode);
    }

    /**
     * A new empty list when the key holds nothing.
     */
    public static ArrayList<String> getList(String key) {
        String json = preferences.getString(key, null);
        if (json == null) return new ArrayList<>();
        // A new list is returned on every call, so a caller must call saveList after changing it.
        return new Gson().fromJson(json, new TypeToken<ArrayList<String>>() {}.getType());
    }

    public static void saveList(String key, ArrayList<String> list) {
        // apply writes to disk in the background, but the in-memory value is updated at once, so
        // the next getList already sees the change.
        preferences.edit().putString(key, new Gson().toJson(list)).apply();
    }

    public static void remove(String key) {
        preferences.edit().remove(key).apply();
    }
}
