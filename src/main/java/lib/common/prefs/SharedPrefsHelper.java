/*
 * Holds a Context and writes one int or float per call into a private SharedPreferences file
 * chosen by name. prefsName builds the default file name from the package name.
 */
package lib.common.prefs;

import android.content.Context;

/**
 * Writes single values into a named SharedPreferences file.
 */
public class SharedPrefsHelper {
    private final Context context;

    private SharedPrefsHelper(Context context) {
        this.context = context;
    }

    public static SharedPrefsHelper editorFor(Context context) {
        return new SharedPrefsHelper(context);
    }

    /**
     * The app's default preferences file.
     */
    public static String prefsName(Context context) {
        return context.getPackageName() + "_preferences";
    }

    public void putInt(String prefsName, String key, int value) {
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a crash right after may lose the value.
        context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }

    public void putFloat(String prefsName, String key, float value) {
        context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit().putFloat(key, value).apply();
    }
}
